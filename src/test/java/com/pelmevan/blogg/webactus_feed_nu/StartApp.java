package com.pelmevan.blogg.webactus_feed_nu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.BlogServer;

/**
 * The app's start, with Robolectric as its host: launches FeedList as the launcher would, against
 * the stubs/ server, takes the first step, Sync now, fires the alarm as the host would, and prints
 * what the list screen shows. Run by name (see README); the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        BlogServer server = new BlogServer(BlogServer.PORT, Path.of("stubs/feed.xml"));
        try {
            FeedList list = Robolectric.buildActivity(FeedList.class,
                    context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup().get();
            print("Started", list);
            shadowOf(list).clickMenuItem(R.id.syncnow_item);
            TestSupport.fireNextAlarm(context);
            print("After Sync now", Robolectric.buildActivity(FeedList.class, shadowOf(context).getNextStartedActivity()).setup().get());
        } finally {
            server.stop();
        }
    }

    private static void print(String when, FeedList list) {
        System.out.println("== " + when + ":");
        ListAdapter rows = list.getListView().getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, list.getListView());
            int icon = shadowOf(((android.widget.ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId();
            System.out.println(((TextView) row.findViewById(R.id.label)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.date)).getText() + " | " + (icon == R.drawable.read ? "read" : "unread"));
        }
        for (int id : new int[] {R.id.no_items_at_all, R.id.no_unread_items}) {
            TextView message = list.findViewById(id);
            if (message.getVisibility() == View.VISIBLE) {
                System.out.println(message.getText());
            }
        }
    }
}
