package com.pelmevan.blogg.RSS;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One post, as the feed gives it or as a row of the "posts" table holds it. Text fields start
 * empty rather than null, since DataHelper binds them with bindString.
 */
public class RSSItem {
	// The database's text form first, then the feed's RFC 822 form.
	private static final String[] DATE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "EEE, dd MMM yyyy HH:mm:ss Z"};

	private Integer _id = 0;
	private String _title = "";
	private String _description = "";
	private String _link = "";
	private String _category = null;
	private Date _pubdate = null;
	private StringBuilder _fullcontent = new StringBuilder();
	private Boolean _isread = false;

	/**
	 * Reads either date form; null when the text is neither.
	 */
	static Date parseDate(String text) {
		for (String pattern : DATE_PATTERNS) {
			try {
				return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(text.trim());
			} catch (ParseException e) {
				// try the next form
			}
		}
		return null;
	}

	public Integer getId() {
		return _id;
	}

	public void setId(Integer id) {
		_id = id;
	}

	public String getTitle() {
		return _title;
	}

	public void setTitle(String title) {
		_title = title;
	}

	public String getDescription() {
		return _description;
	}

	public void setDescription(String description) {
		_description = description;
	}

	public String getLink() {
		return _link;
	}

	public void setLink(String link) {
		_link = link;
	}

	public String getCategory() {
		return _category;
	}

	public void setCategory(String category) {
		_category = category;
	}

	public Date getPubDate() {
		return _pubdate;
	}

	public void setPubDate(String pubdate) {
		_pubdate = parseDate(pubdate);
	}

	public String getFullContent() {
		return _fullcontent.toString();
	}

	/**
	 * Appends, as a parser gets the text in pieces.
	 */
	public void addFullContent(String fullcontent) {
		_fullcontent.append(fullcontent);
	}

	public Boolean isRead() {
		return _isread;
	}

	public void setIsRead(Boolean isread) {
		_isread = isread;
	}
}
