/*
 * Stores RSS posts in a single SQLite table named posts and reads them back as RSSItem objects.
 * One shared instance, handed out by getDataHelper, opens the writable database once and compiles
 * the insert and update statements that every later write reuses. Callers add posts through
 * addOrUpdatePost, which looks a post up by its link and then updates or inserts it. They read
 * posts through selectBlogs, getPostById and the count methods. Read state is kept as a 0 or 1
 * value in the read column, set by markAllAsRead and updateIsReadFromId and filtered on by
 * selectBlogs and countUnreadItems.
 */
package com.pelmevan.blogg.Data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.pelmevan.blogg.RSS.RSSItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DataHelper {
	/**
	 * Shared instance created on the first getDataHelper call; later calls return it and ignore
	 * their context argument.
	 */
	private  static  DataHelper dataHelper = null;

	public static DataHelper getDataHelper(Context context) {
		if (dataHelper==null) {
			dataHelper = new DataHelper(context);
		}
		return dataHelper;
	}
	/**
	 * Creates the posts table on first open; the schema version is fixed at 1, so onUpgrade only
	 * runs if that number is raised.
	 */
	private static class OpenHelper extends SQLiteOpenHelper {
		OpenHelper(Context context) {
			super(context, "blogdb.db", null, 1);
		}
		public void onCreate(SQLiteDatabase db) {
			Log.w("DataHelper", "creating table posts");
			// The read column starts at 0, so every inserted post is unread until marked; _id is
			// assigned by SQLite and is what getPostById and updateIsReadFromId look rows up by.
			db.execSQL("CREATE TABLE posts (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
					"title VARCHAR(255)," +
					"description LONGTEXT," +
					"link VARCHAR(255)," +
					"category VARCHAR(255)," +
					"pubdate datetime," +
					"fullContent LONGTEXT," +
					"read BOOLEAN default 0);"); 
		}
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w("DataHelper", "Upgrading database from version " + oldVersion
					+ " to " + newVersion + ", which will destroy all old data");
			// Upgrade discards every stored post and rebuilds the empty table rather than
			// migrating rows.
			db.execSQL("DROP TABLE IF EXISTS posts");
			onCreate(db);
		}
	}
	
	private SQLiteDatabase db;
	/**
	 * Both statements are compiled once in the constructor and shared by every call to updateBlog
	 * and insertNewBlog, which rebind all six parameters each time before executing.
	 */
	private SQLiteStatement insertNewBlogStmt;
	private SQLiteStatement updateBlogStmt;
	
	public DataHelper(Context context) {
		OpenHelper openHelper = new OpenHelper(context);
		this.db = openHelper.getWritableDatabase();
		this.insertNewBlogStmt = db.compileStatement("insert into posts(title,description,link,category,pubdate,fullContent) values (?,?,?,?,?,?)");
		// The update selects rows by link, which is bound last, at index 6, after the five new
		// column values.
		this.updateBlogStmt = db.compileStatement("update posts set title = ?, description = ?, category = ?, pubdate = ?, fullContent = ? where link=?");
	}
	
	public void updateBlog(String title, String description, String category, Date pubdate, String fullcontent, String link) {
		// Dates are written as zero-padded text with the largest unit first, so the text ordering
		// used by "pubdate DESC" in the queries matches time order.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		this.updateBlogStmt.bindString(1, title);
		this.updateBlogStmt.bindString(2, description);
		// A null category is stored as Uncategorized; the other strings are bound as given.
		this.updateBlogStmt.bindString(3, (category!=null)?category:"Uncategorized");
		this.updateBlogStmt.bindString(4, dateFormat.format(pubdate));
		this.updateBlogStmt.bindString(5, fullcontent);
		this.updateBlogStmt.bindString(6, link);

		this.updateBlogStmt.execute();
	}
	
	public long insertNewBlog(String title, String description, String link, String category, Date pubdate, String fullcontent) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		this.insertNewBlogStmt.bindString(1, title);
		this.insertNewBlogStmt.bindString(2, description);
		this.insertNewBlogStmt.bindString(3, link);
		this.insertNewBlogStmt.bindString(4, (category!=null)?category:"Uncategorized");
		this.insertNewBlogStmt.bindString(5, dateFormat.format(pubdate));
		this.insertNewBlogStmt.bindString(6, fullcontent);

		// Returns the new row ID, which is its _id, or -1 if SQLite reports the insert as failed.
		return this.insertNewBlogStmt.executeInsert();
	}
	public void deleteAllBlogs() {
		// Removes every row but keeps the table; with AUTOINCREMENT, later ids keep counting up
		// from the highest id used before.
		db.delete("posts", null, null);
	}
	
		
	/**
	 * Returns true when no row had this link beforehand and the insert succeeds. Insert and update
	 * failures are logged and report false.
	 */
	public Boolean addOrUpdatePost (String title, String description, String link, String category, Date pubdate, String fullcontent) {		
		Boolean IsNew = false;		
		if (isPostInDB(link)) {
			try {
				updateBlog(title, description, category, pubdate, fullcontent, link);
				IsNew = false;
			}
			catch (Exception e) {
				Log.e("MobilizeBlogReader", e.getMessage());
				IsNew = false;
			}			
		}
		else {
			try {
				// The row id returned by insertNewBlog is discarded; only success or an exception
				// decides IsNew.
				insertNewBlog(title, description, link, category, pubdate, fullcontent);		
				IsNew = true;
			}
			catch (Exception e) {
				Log.e("MobilizeBlogReader", e.getMessage());
			}
		}
		
		return IsNew;
	}
	
	

	public void markAllAsRead() {	
		ContentValues cv = new ContentValues();
		// Sets read to 1 on every row, as there is no where clause; this is the counterpart of the
		// 0 default that inserts start with.
		cv.put("read", true);		
		db.update("posts", cv, null, null);	
	}
	
	public void updateIsReadFromId(Integer id, Boolean isRead)
	{
		ContentValues cv = new ContentValues();
		cv.put("read", isRead);			
		// Only the row whose _id equals id is changed; if none matches, nothing is updated.
		db.update("posts", cv, "_id='" + id + "'", null);	
	}
	
	public boolean isPostInDB(String link) {
		boolean ret = false;
		// String.valueOf turns a null link into the text "null", so the lookup then matches only a
		// row whose link is that text.
		Cursor cursor = db.query("posts", null, "link=?", new String[] {String.valueOf(link)}, null, null, null);
		if (cursor != null && cursor.moveToNext()) {
			ret = true;
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close(); 
		}
		return ret;
	}
	
	public RSSItem getPostById(Integer postId) {
		RSSItem oneItem = new RSSItem();
		String[] result_columns = new String[] {"_id", "title", "description", "link", "category", "pubdate", "fullContent","read" };
		// The row is chosen by _id and limited to one, so the ordering has no effect on which row
		// comes back; if no row matches, the loop is skipped and a new RSSItem that none of the
		// setters below have touched is returned.
		Cursor cursor =  db.query("posts", result_columns, "_id=" + postId, null, null, null, "pubdate DESC", "1"); // read the post with the given id
		
		// Will take only the first but we need to iterate anyway (if there might be more lines fetched)
		if (cursor.moveToFirst()) {
	        do {
				int _idIndex = cursor.getColumnIndex("_id"); 
				int titleIndex = cursor.getColumnIndex("title"); 
				int descriptionIndex = cursor.getColumnIndex("description"); 
				int linkIndex = cursor.getColumnIndex("link");
				int categoryIndex = cursor.getColumnIndex("category");
				int pubDateIndex = cursor.getColumnIndex("pubdate");
				int FullContentIndex = cursor.getColumnIndex("fullContent");
				int readIndex = cursor.getColumnIndex("read");

				Integer id = cursor.getInt(_idIndex);
				String title = cursor.getString(titleIndex);
				String description = cursor.getString(descriptionIndex);
				String link = cursor.getString(linkIndex);
				String category = cursor.getString(categoryIndex);
				String pubdate = cursor.getString(pubDateIndex);
				String fullContent = cursor.getString(FullContentIndex);
				Integer intRead = cursor.getInt(readIndex);
				// read is stored as 0 or 1, so any positive value counts as read.
				Boolean read = (intRead > 0);
		
				// Fill the item with the values of the row
				oneItem.setId(id);
				oneItem.setTitle(title);
				oneItem.setDescription(description);
				oneItem.setLink(link);
				oneItem.setCategory(category);
				oneItem.setPubDate(pubdate);
				oneItem.addFullContent(fullContent);
				oneItem.setIsRead(read);
	        } while (cursor.moveToNext());
	    }
		
		
		
		if (cursor != null && !cursor.isClosed()) {
			cursor.close(); 
		}
		return oneItem;
	}
	
	public ArrayList<RSSItem> selectBlogs(Boolean hideRead, Integer limit) {
		
		// Array list to be returned
		ArrayList<RSSItem> oneBlog = new ArrayList<RSSItem>();

		// Only the columns the list rows need are fetched; description, category and fullContent
		// stay unset on the returned items.
		String[] result_columns = new String[] {"_id", "title", "read", "pubdate", "link" };
		String where;
		// With hideRead, only rows whose read value is 0 are kept; otherwise the where clause is
		// null and every row qualifies.
		if (hideRead) { where="read='" + 0 + "'";} else {where=null;}

		// Newest first by pubdate text, capped at limit rows, so FeedList's limit of 10 shows the
		// ten latest matching posts.
		Cursor cursor =  db.query("posts", result_columns, where, null, null, null, "pubdate DESC", limit.toString()); // read posts ordered by last update
		
		if (cursor.moveToFirst()) {
	        do {			
	        	// Helper variable
	        	RSSItem oneItem = new RSSItem();
		
				int _idIndex = cursor.getColumnIndex("_id"); 
				int titleIndex = cursor.getColumnIndex("title"); 
				int linkIndex = cursor.getColumnIndex("link");
				int readIndex = cursor.getColumnIndex("read");
				int pubDateIndex = cursor.getColumnIndex("pubdate");
	
				Integer id = cursor.getInt(_idIndex);
				String title = cursor.getString(titleIndex);
				String link = cursor.getString(linkIndex);
				Integer intRead = cursor.getInt(readIndex);
				Boolean read = (intRead > 0);
				String pubdate = cursor.getString(pubDateIndex);
				
		
				// Setup one newsItem and append it to the arrayList
				oneItem.setId(id);
				oneItem.setTitle(title);
				oneItem.setLink(link);
				oneItem.setPubDate(pubdate);
				oneItem.setIsRead(read);
		
				oneBlog.add(oneItem);
	        } while (cursor.moveToNext());
	    }
		// Close the cursor to avoid a resource leak.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close(); 
		}					
		return oneBlog;
		
	}

	public int countUnreadItems() {
		int items = 0;
		// count(title) counts only rows whose title is not null; for example, three unread rows,
		// one with a null title, give 2.
		String[] result_columns = new String[] {"count(title) as title"};

		Cursor cursor =  db.query("posts", result_columns, "read='" + 0 + "'", null, null, null, null);
		if (cursor.moveToFirst()) {
	        do {			
	        	
	        	// An aggregate without grouping yields exactly one row, so the loop runs once and
	        	// items takes that count.
	        	items = cursor.getInt(0);

	        } while (cursor.moveToNext());
	    }
		// Close the cursor to avoid a resource leak.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close(); 
		}
		
		return items;
	}
	
	public int countAllItems() {
		int items = 0;
		String[] result_columns = new String[] {"count(title) as title"};

		// Same count over all rows, read or not; FeedList uses it to tell an empty table from a
		// list emptied by hiding read posts.
		Cursor cursor =  db.query("posts", result_columns, null, null, null, null, null);
		if (cursor.moveToFirst()) {
	        do {			
	        	
	        	items = cursor.getInt(0);

	        } while (cursor.moveToNext());
	    }
		// Close the cursor to avoid a resource leak.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close(); 
		}
		
		return items;
	}
	

	
	
}
