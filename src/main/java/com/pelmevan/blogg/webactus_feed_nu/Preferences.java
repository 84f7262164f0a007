/*
 * Shows the settings screen built from R.xml.preferences and keeps the background sync alarm in
 * step with the automatic-sync and interval settings while the screen is open.
 */
package com.pelmevan.blogg.webactus_feed_nu;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * The settings screen. A change to automatic sync or its interval sets the background alarm
 * anew, or removes it when automatic sync is off.
 */
public class Preferences extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is registered only while the screen is in front, so settings changed
        // elsewhere while it is paused do not reset the alarm from here.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if (key.equals(getString(R.string.settings_itemAutomaticSync)) || key.equals(getString(R.string.settings_itemInterval))) {
            // Cancels and then schedules; SyncTest expects exactly one alarm after the interval
            // changes, and none once automatic sync is unchecked.
            Alarms.cancel(this);
            Alarms.scheduleRSSSync(this);
        }
    }
}
