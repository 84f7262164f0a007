/*
 * Drives the post list screen under Robolectric against a fresh database, checking row order,
 * dates, the read and unread look, the empty-list messages, the refresh, delete and mark menu
 * items, the hide-read setting and the ad banner's title check.
 */
package com.pelmevan.blogg.webactus_feed_nu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmevan.blogg.Data.DataHelper;

import java.text.SimpleDateFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeedListTest {
    private Context context;
    private DataHelper dh;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Each test starts on an empty database, so ids are given from 1 in the order posts are
        // stored.
        dh = TestSupport.freshDataHelper(context);
    }

    /**
     * Day d is dated 2026-11-(10+d) 08:15; day 1 gives 2026-11-11 and day 11 gives 2026-11-21, so
     * a later day is a newer post.
     */
    private void storePost(int day) throws Exception {
        dh.addOrUpdatePost("Post " + day, "About " + day, "http://blog/" + day, null,
                new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2026-11-" + (10 + day) + " 08:15"), "");
    }

    private FeedList start() {
        return Robolectric.buildActivity(FeedList.class).setup().get();
    }

    private static View row(FeedList list, int position) {
        // A row is built with no view to reuse, so it reflects the adapter's current data.
        ListView view = list.getListView();
        return view.getAdapter().getView(position, null, view);
    }

    private static boolean shownUnread(View row) {
        TextView label = row.findViewById(R.id.label);
        int icon = shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId();
        // Every check of the read state also asserts that the label is bold exactly when the icon
        // is the unread one; a null typeface counts as not bold.
        assertEquals(label.getTypeface() != null && label.getTypeface().getStyle() == Typeface.BOLD, icon == R.drawable.unread);
        return icon == R.drawable.unread;
    }

    private static boolean visible(FeedList list, int id) {
        return list.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void setHideRead(boolean hide) {
        // The setting must be committed before start(), since the list reads it when it is built.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.settings_hidereaditems), hide).commit();
    }

    @Test
    public void listShowsTenNewestPostsWithDateAndReadState() throws Exception {
        // Eleven posts but only ten rows: newest first, so row 0 is Post 11, row 9 is Post 2 and
        // Post 1 is left out.
        for (int day = 1; day <= 11; day++) {
            storePost(day);
        }
        // Id 10 is the tenth post stored, Post 10, which appears in row 1 as read.
        dh.updateIsReadFromId(10, true);
        FeedList list = start();

        assertEquals(10, list.getListView().getAdapter().getCount());
        View newest = row(list, 0);
        assertEquals("Post 11", ((TextView) newest.findViewById(R.id.label)).getText().toString());
        assertEquals("2026-11-21 08:15", ((TextView) newest.findViewById(R.id.date)).getText().toString());
        assertTrue(shownUnread(newest));
        assertFalse(shownUnread(row(list, 1)));
        assertEquals("Post 2", ((TextView) row(list, 9).findViewById(R.id.label)).getText().toString());
        assertFalse(visible(list, R.id.no_items_at_all) || visible(list, R.id.no_unread_items));
    }

    @Test
    public void refreshReloadsFromTheDatabase() throws Exception {
        FeedList list = start();
        // With no posts at all the no-items message shows.
        assertTrue(visible(list, R.id.no_items_at_all));

        storePost(1);
        // The post stored after the screen started appears only once refresh reads the database
        // again.
        shadowOf(list).clickMenuItem(R.id.refresh_item);

        assertEquals(1, list.getListView().getAdapter().getCount());
        assertFalse(visible(list, R.id.no_items_at_all));
    }

    @Test
    public void deleteAllLeavesTheNoPostsMessage() throws Exception {
        storePost(1);
        storePost(2);
        FeedList list = start();

        // Deleting empties both the table and the list, and the no-items message is shown instead
        // of the no-unread one.
        shadowOf(list).clickMenuItem(R.id.delete_item);

        assertEquals(0, dh.countAllItems());
        assertEquals(0, list.getListView().getAdapter().getCount());
        assertTrue(visible(list, R.id.no_items_at_all));
        assertFalse(visible(list, R.id.no_unread_items));
    }

    @Test
    public void markAllAsReadChangesIconsAndType() throws Exception {
        storePost(1);
        storePost(2);
        FeedList list = start();
        assertTrue(shownUnread(row(list, 0)) && shownUnread(row(list, 1)));

        // Despite its id, this menu item stores every post as read; both rows then show the read
        // icon and plain type.
        shadowOf(list).clickMenuItem(R.id.mark_unread_item);

        assertEquals(0, dh.countUnreadItems());
        assertFalse(shownUnread(row(list, 0)) || shownUnread(row(list, 1)));
    }

    @Test
    public void hideReadShowsUnreadOnlyThenTheNoUnreadMessage() throws Exception {
        storePost(1);
        storePost(2);
        // Post 1 is read and hidden, leaving only Post 2 in the list.
        dh.updateIsReadFromId(1, true);
        setHideRead(true);
        FeedList list = start();

        assertEquals(1, list.getListView().getAdapter().getCount());
        assertEquals("Post 2", ((TextView) row(list, 0).findViewById(R.id.label)).getText().toString());

        // Once every post is read, the hidden-read list is empty and shows the no-unread message
        // rather than the no-items one.
        shadowOf(list).clickMenuItem(R.id.mark_unread_item);

        assertEquals(0, list.getListView().getAdapter().getCount());
        assertTrue(visible(list, R.id.no_unread_items));
        assertFalse(visible(list, R.id.no_items_at_all));
    }

    @Test
    public void adBannerLoadsTheAdPageAndShowsOnlyAnAd() {
        FeedList list = start();
        WebView ad = list.findViewById(R.id.webview);

        // Port 8089 is BlogServer.PORT, the stub server's /ad page.
        assertEquals("http://localhost:8089/ad", shadowOf(ad).getLastLoadedUrl());
        // A page title containing mobilize-ad keeps the banner shown; any other title, such as an
        // error page's, hides it.
        shadowOf(ad).getWebChromeClient().onReceivedTitle(ad, "Today's mobilize-ad");
        assertEquals(View.VISIBLE, ad.getVisibility());
        shadowOf(ad).getWebChromeClient().onReceivedTitle(ad, "Page not found");
        assertEquals(View.GONE, ad.getVisibility());
    }
}
