/*
 * Main list screen that shows up to ten stored posts, newest first, optionally hiding read ones,
 * above a web view that loads an ad page. Posts come from the shared DataHelper. populateBlogList
 * rebuilds the adapter and the list on create, on every resume, and after refresh, delete or
 * mark-all-read from the options menu. Tapping a row marks it read on screen and opens
 * ShowDescription with the post id. Sync now schedules a one-shot alarm and closes the screen.
 */
package com.pelmevan.blogg.webactus_feed_nu;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevan.blogg.Data.DataHelper;
import com.pelmevan.blogg.RSS.RSSItem;

import java.util.ArrayList;

public class FeedList extends ListActivity {
    private ArrayList<RSSItem> RSSItems = null;
    private DataHelper dh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.list);

        // The Chrome client shows or hides this view depending on the loaded page title.
        WebView webviewad = (WebView) findViewById(R.id.webview);
        WebSettings webSettingsAd = webviewad.getSettings();
        webSettingsAd.setSavePassword(false);
        webSettingsAd.setSaveFormData(false);
        webSettingsAd.setJavaScriptEnabled(true);
        webSettingsAd.setSupportZoom(false);
        webviewad.setWebChromeClient(new Chrome());
        String maindomain = getString(R.string.mobilize_domain);
        String startad = maindomain + getString(R.string.mobilize_adurl);
        webviewad.loadUrl(startad);

        // The application context is passed because the first call fixes the context that the
        // shared DataHelper keeps.
        dh = DataHelper.getDataHelper(getApplicationContext());
        populateBlogList();
        getListView().setOnItemClickListener(listlistener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs after onCreate, so the list is built twice on a fresh start; it also
        // picks up read-state changes made while another screen was shown.
        refresh_listview();
    }

    private AdapterView.OnItemClickListener listlistener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // change the icon
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            TextView name = (TextView) view.findViewById(R.id.label);
            // Only the tapped row's views change here; this listener does not touch the stored
            // read flag.
            if (icon != null) {
                icon.setImageResource(R.drawable.read);
            }
            if (name != null) {
                name.setTypeface(null, Typeface.NORMAL);
            }

            // call showdescription
            Intent intent = new Intent(getApplicationContext(), ShowDescription.class);
            Bundle bundle = new Bundle();
            // position indexes RSSItems, which holds the same posts in the same order as the
            // adapter.
            bundle.putInt("id", RSSItems.get(position).getId());
            // The id travels inside a Bundle stored under the EXTRA_INTENT key, so the receiving
            // screen must unpack it from there.
            intent.putExtra(Intent.EXTRA_INTENT, bundle);
            startActivity(intent);
        }
    };

    private void populateBlogList() {
        RSSItems = new ArrayList<RSSItem>();
        // The adapter starts on an empty list and is filled by add() below; RSSItems is then
        // reassigned to the query result, so the two lists hold the same items in the same order.
        FeedAdapter feed_adapter = new FeedAdapter(this, R.layout.row, RSSItems);
        setListAdapter(feed_adapter);

        Boolean hideRead = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.settings_hidereaditems), false);
        // hideRead defaults to false, so read posts show unless the setting is on.
        RSSItems = dh.selectBlogs(hideRead,10);

        if (RSSItems != null && RSSItems.size() > 0) {
            feed_adapter.notifyDataSetChanged();
            for (RSSItem item : RSSItems) {
                feed_adapter.add(item);
            }
            //Hide the no posts message as we have posts in the list
            hideEmptyListMessage();
        } else {
            displayEmptyListMessage();
        }
        feed_adapter.notifyDataSetChanged();
    }

    private void displayEmptyListMessage() {
        TextView no_items_at_all = (TextView) findViewById(R.id.no_items_at_all);
        TextView no_unread_items = (TextView) findViewById(R.id.no_unread_items);
        // An empty list while the table still has posts means the query filtered out every stored
        // post as read, which gets the no-unread message instead of the no-posts one.
        int allItemCount = dh.countAllItems();
        // Only display this message when there is no posts
        if (allItemCount > 0) {
            no_items_at_all.setVisibility(View.GONE);
            no_unread_items.setVisibility(View.VISIBLE);
        } else {
            no_items_at_all.setVisibility(View.VISIBLE);
            no_unread_items.setVisibility(View.GONE);
        }
    }

    private void hideEmptyListMessage() {
        TextView no_items_at_all = (TextView) findViewById(R.id.no_items_at_all);
        TextView no_unread_items = (TextView) findViewById(R.id.no_unread_items);
        no_items_at_all.setVisibility(View.GONE);
        no_unread_items.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnstate;
        switch (item.getItemId()) {
            case R.id.refresh_item:
                refresh_listview();
                returnstate = true;
                break;
            case R.id.syncnow_item:
                syncnow();
                returnstate = true;
                break;
            case R.id.settings_item:
                showSettings();
                returnstate = true;
                break;
            case R.id.delete_item:
                dh.deleteAllBlogs();
                refresh_listview();
                returnstate = true;
                break;
            // This menu item marks every post as read, then rebuilds the list.
            case R.id.mark_unread_item:
                dh.markAllAsRead();
                refresh_listview();
                returnstate = true;
                break;
            default:
                returnstate = super.onOptionsItemSelected(item);
                break;
        }
        return returnstate;
    }

    private void showSettings() {
        startActivity(new Intent(getBaseContext(), Preferences.class));
    }

    private void syncnow() {
        // The sync runs about one second later through the alarm's broadcast, and the activity
        // finishes right away.
        Alarms.scheduleUpdateNowSync(this);
        finish();
    }

    private void refresh_listview() {
        populateBlogList();
    }
}
