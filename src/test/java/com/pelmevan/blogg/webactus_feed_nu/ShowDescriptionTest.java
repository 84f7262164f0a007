/*
 * Opens posts from the list and checks that each is shown in full and stored as read, and that the
 * list row turns read at once.
 */
package com.pelmevan.blogg.webactus_feed_nu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmevan.blogg.Data.DataHelper;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShowDescriptionTest {

    @Test
    public void openingAPostShowsItAndStoresItAsRead() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        DataHelper dh = TestSupport.freshDataHelper(context);
        // The first post is dated at time 0 and the second now, so the newest-first list puts
        // "Full post", id 2, in row 0.
        dh.addOrUpdatePost("Only a description", "<p>Short</p>", "http://blog/1", null, new Date(0), "");
        dh.addOrUpdatePost("Full post", "Short", "http://blog/2", null, new Date(), "<p>The whole text</p>");
        // visible() lays the list out, so getChildAt below finds a real row.
        FeedList list = Robolectric.buildActivity(FeedList.class).setup().visible().get();
        ListView rows = list.getListView();

        assertTrue(shadowOf(rows).performItemClick(0));

        // The clicked row shows the read icon without a reload.
        ImageView icon = rows.getChildAt(0).findViewById(R.id.icon);
        assertEquals(R.drawable.read, shadowOf(icon.getDrawable()).getCreatedFromResId());
        Intent open = shadowOf(context).getNextStartedActivity();
        assertEquals(2, open.getBundleExtra(Intent.EXTRA_INTENT).getInt("id"));
        ShowDescription shown = Robolectric.buildActivity(ShowDescription.class, open).setup().get();
        assertEquals("Full post", ((TextView) shown.findViewById(R.id.label)).getText().toString());
        // The second post has full content, so that is loaded instead of its short description.
        assertEquals("<p>The whole text</p>", shadowOf((WebView) shown.findViewById(R.id.content)).getLastLoadDataWithBaseURL().data);
        assertTrue(dh.getPostById(2).isRead());

        shadowOf(rows).performItemClick(1);
        shown = Robolectric.buildActivity(ShowDescription.class, shadowOf(context).getNextStartedActivity()).setup().get();
        // The first post's full content is empty, so its description is shown.
        assertEquals("<p>Short</p>", shadowOf((WebView) shown.findViewById(R.id.content)).getLastLoadDataWithBaseURL().data);
    }
}
