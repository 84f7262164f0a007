package com.pelmevan.blogg.RSS;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Fills an RSSFeed from an RSS 2.0 document: the channel's title and date, and an RSSItem for
 * each item.
 */
public class RSSHandler extends DefaultHandler {
	private RSSFeed _feed = new RSSFeed();
	private RSSItem _item = null;
	private StringBuilder _text = new StringBuilder();
	private boolean _hasTitle = false;

	/**
	 * Reads the whole document before returning, so a broken one throws and yields no items.
	 */
	public static RSSFeed parse(InputStream in) throws Exception {
		RSSHandler handler = new RSSHandler();
		SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
		return handler._feed;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (qName.equals("item")) {
			_item = new RSSItem();
		}
		_text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		_text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String text = _text.toString().trim();
		_text.setLength(0);
		if (_item == null) {
			// Only the channel's own title and date; an image's title comes after the first one.
			if (qName.equals("title") && !_hasTitle) {
				_feed.setTitle(text);
				_hasTitle = true;
			} else if (qName.equals("pubDate")) {
				_feed.setPubDate(RSSItem.parseDate(text));
			}
			return;
		}
		if (qName.equals("item")) {
			_feed.addItem(_item);
			_item = null;
		} else if (qName.equals("title")) {
			_item.setTitle(text);
		} else if (qName.equals("link")) {
			_item.setLink(text);
		} else if (qName.equals("description")) {
			_item.setDescription(text);
		} else if (qName.equals("category")) {
			_item.setCategory(text);
		} else if (qName.equals("pubDate")) {
			_item.setPubDate(text);
		} else if (qName.equals("content:encoded")) {
			_item.addFullContent(text);
		}
	}
}
