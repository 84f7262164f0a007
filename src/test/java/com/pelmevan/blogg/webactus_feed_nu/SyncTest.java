/*
 * Runs the sync path end to end against the stub server on a temporary copy of its feed: Sync now,
 * the repeating alarm set from the settings screen, updating a changed post, a failed fetch and
 * the debug-mode log and toast.
 */
package com.pelmevan.blogg.webactus_feed_nu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.widget.TextView;

import com.pelmevan.blogg.Data.DataHelper;
import com.pelmevan.blogg.RSS.RSSItem;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.BlogServer;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    /**
     * One feed item whose title is filled in by String.format; link and date stay fixed, so two
     * feeds built from it differ only in title.
     */
    private static final String ITEM = "<item><title>%s</title><link>http://blog/1</link><description>d</description>"
            + "<pubDate>Mon, 14 Dec 2026 09:30:00 +0000</pubDate></item>";

    private Application context;
    private DataHelper dh;
    private Path feed;
    private BlogServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        dh = TestSupport.freshDataHelper(context);
        // A temporary copy lets a test rewrite the feed without touching stubs/feed.xml; the
        // server reads the file on each request.
        feed = Files.createTempFile("feed", ".xml");
        Files.copy(Path.of("stubs/feed.xml"), feed, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        server = new BlogServer(BlogServer.PORT, feed);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        Files.delete(feed);
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) context.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    private void backgroundSync() {
        // Calls the receiver directly with "backgroundsync", so unlike Sync now it does not reopen
        // the list.
        new FeedSyncReceiver().onReceive(context, new Intent(context, FeedSyncReceiver.class).putExtra("message", "backgroundsync"));
    }

    @Test
    public void syncNowStoresTheFeedAndReopensTheList() {
        FeedList list = Robolectric.buildActivity(FeedList.class).setup().get();
        shadowOf(list).clickMenuItem(R.id.syncnow_item);
        // Asking for the sync closes the list; the receiver opens it again after storing the feed.
        assertTrue(list.isFinishing());

        // Delivers the alarm set by Sync now, which runs FeedSyncReceiver with message "syncnow".
        assertTrue(TestSupport.fireNextAlarm(context));

        Intent reopened = shadowOf(context).getNextStartedActivity();
        assertEquals(FeedList.class.getName(), reopened.getComponent().getClassName());
        FeedList again = Robolectric.buildActivity(FeedList.class, reopened).setup().get();
        // The stub feed holds two posts.
        assertEquals(2, again.getListView().getAdapter().getCount());
        TextView first = again.getListView().getAdapter().getView(1, null, again.getListView()).findViewById(R.id.label);
        assertEquals("Välkommen till bloggen", first.getText().toString());

        RSSItem stored = dh.getPostById(1);
        assertEquals("http://localhost:8089/posts/1", stored.getLink());
        assertEquals("News", stored.getCategory());
        assertEquals("<p>The first post, with <b>full</b> content: å ä ö.</p>", stored.getFullContent());
        assertEquals(1797240600000L, stored.getPubDate().getTime());
        assertEquals("Uncategorized", dh.getPostById(2).getCategory());
    }

    @Test
    public void automaticSyncSetsTheRepeatingAlarmAndOffRemovesIt() {
        FeedList list = Robolectric.buildActivity(FeedList.class).setup().get();
        shadowOf(list).clickMenuItem(R.id.settings_item);
        Preferences settings = Robolectric.buildActivity(Preferences.class, shadowOf(context).getNextStartedActivity()).setup().get();
        CheckBoxPreference auto = (CheckBoxPreference) settings.findPreference(context.getString(R.string.settings_itemAutomaticSync));

        auto.setChecked(true);
        // Checking automatic sync sets one alarm; with no interval chosen yet it repeats every
        // 3600 seconds.
        assertEquals(1, alarms().size());
        assertEquals(3600 * 1000L, alarms().get(0).getIntervalMs());

        ((ListPreference) settings.findPreference(context.getString(R.string.settings_itemInterval))).setValue("900");
        // The interval setting is in seconds: "900" becomes 900000 ms, still with a single alarm.
        assertEquals(1, alarms().size());
        assertEquals(900 * 1000L, alarms().get(0).getIntervalMs());

        assertTrue(TestSupport.fireNextAlarm(context));
        // A fired background alarm stores the stub's two posts but starts no activity.
        assertEquals(2, dh.countAllItems());
        assertNull(shadowOf(context).getNextStartedActivity());

        auto.setChecked(false);
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void aChangedPostIsUpdatedNotAdded() throws Exception {
        Files.writeString(feed, "<rss><channel><title>t</title>" + String.format(ITEM, "Old title") + "</channel></rss>");
        backgroundSync();
        Files.writeString(feed, "<rss><channel><title>t</title>" + String.format(ITEM, "New title") + "</channel></rss>");
        backgroundSync();

        // The second sync updates the one stored post instead of adding another, so there is one
        // post with the new title.
        assertEquals(1, dh.countAllItems());
        assertEquals("New title", dh.getPostById(1).getTitle());
    }

    @Test
    public void anUnreachableServerLeavesThePostsAsTheyWere() {
        // The first sync stores the two posts; the second fails to connect, and the receiver's
        // catch leaves them unchanged.
        backgroundSync();
        server.stop();
        backgroundSync();

        assertEquals(2, dh.countAllItems());
        assertEquals("Second post", dh.getPostById(2).getTitle());
    }

    @Test
    public void debugModeLogsAndToastsOnlyWhenOn() {
        // With debug mode off, neither setting the alarm nor syncing writes to the log tag or
        // shows a toast.
        Alarms.setRepeatAlarm(context, 60, "backgroundsync");
        backgroundSync();
        assertTrue(ShadowLog.getLogsForTag("MobilizeBlogReader").isEmpty());
        assertNull(ShadowToast.getLatestToast());

        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.settings_debugmode), true).commit();
        // Debug mode is committed first, so this alarm and sync both log and toast.
        Alarms.setRepeatAlarm(context, 60, "backgroundsync");
        backgroundSync();
        assertFalse(ShadowLog.getLogsForTag("MobilizeBlogReader").isEmpty());
        assertEquals("Repeating alarm set", ShadowToast.getTextOfLatestToast());
    }
}
