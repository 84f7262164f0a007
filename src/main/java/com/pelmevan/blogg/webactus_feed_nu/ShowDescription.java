package com.pelmevan.blogg.webactus_feed_nu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelmevan.blogg.Data.DataHelper;
import com.pelmevan.blogg.RSS.RSSItem;

/**
 * Shows one post, whose id FeedList hands on in a Bundle under Intent.EXTRA_INTENT, and stores it
 * as read.
 */
public class ShowDescription extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.description);

        Integer id = getIntent().getBundleExtra(Intent.EXTRA_INTENT).getInt("id");
        DataHelper dh = DataHelper.getDataHelper(getApplicationContext());
        RSSItem post = dh.getPostById(id);

        ((TextView) findViewById(R.id.label)).setText(post.getTitle());
        ((TextView) findViewById(R.id.date)).setText(DateFormat.format(getString(R.string.mobilize_dateformat), post.getPubDate()));
        // The feed's full content where it gave one, else its description.
        String content = post.getFullContent().length() > 0 ? post.getFullContent() : post.getDescription();
        ((WebView) findViewById(R.id.content)).loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

        dh.updateIsReadFromId(id, true);
    }
}
