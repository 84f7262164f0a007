/*
 * Collects the parsed items of one feed in order, with a running count returned by addItem; its
 * setters and constructor are package-private, so it is built from inside the RSS package.
 */
package com.pelmevan.blogg.RSS;

import java.util.ArrayList;
import java.util.Date;

public class RSSFeed {
	private String _title = null;
	private Date _pubdate = null;
	private int _itemcount = 0;
	private ArrayList<RSSItem> _itemlist;

	RSSFeed() {
		_itemlist = new ArrayList<RSSItem>();
	}

	int addItem(RSSItem item) {
		_itemlist.add(item);
		_itemcount++;
		return _itemcount;
	}

    void setTitle(String title){
		_title = title;
	}

    void setPubDate(Date pubdate){
		_pubdate = pubdate;
	}

    public ArrayList<RSSItem> getAllItems(){
		return _itemlist;
	}

}
