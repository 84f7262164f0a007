package com.pelmevan.blogg.webactus_feed_nu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelmevan.blogg.Data.DataHelper;
import com.pelmevan.blogg.Data.Logger;
import com.pelmevan.blogg.RSS.RSSFeed;
import com.pelmevan.blogg.RSS.RSSHandler;
import com.pelmevan.blogg.RSS.RSSItem;

import java.io.InputStream;
import java.net.URL;

/**
 * Receives the alarms that Alarms sets: reads the blog's feed and stores each post. After
 * "syncnow" it opens the list again, since FeedList closed itself when it asked for the sync.
 */
public class FeedSyncReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("message");
        Logger.Log(context, "Sync started: " + message);
        try {
            String feedUrl = context.getString(R.string.mobilize_domain) + context.getString(R.string.mobilize_feedurl);
            InputStream in = new URL(feedUrl).openStream();
            RSSFeed feed;
            try {
                feed = RSSHandler.parse(in);
            } finally {
                in.close();
            }
            DataHelper dh = DataHelper.getDataHelper(context.getApplicationContext());
            int newPosts = 0;
            for (RSSItem item : feed.getAllItems()) {
                if (dh.addOrUpdatePost(item.getTitle(), item.getDescription(), item.getLink(), item.getCategory(), item.getPubDate(), item.getFullContent())) {
                    newPosts++;
                }
            }
            Logger.Log(context, "Synced " + feed.getAllItems().size() + " posts, " + newPosts + " new");
        } catch (Exception e) {
            // The stored posts stay as they were.
            Logger.Log(context, "Sync failed: " + e);
        }

        if ("syncnow".equals(message)) {
            Intent list = new Intent(context, FeedList.class);
            list.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(list);
        }
    }
}
