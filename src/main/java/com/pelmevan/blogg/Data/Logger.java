/*
 * Writes an info message under the MobilizeBlogReader tag only when the debug-mode preference is
 * on; the preference is read on each call and defaults to off.
 */
package com.pelmevan.blogg.Data;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.pelmevan.blogg.webactus_feed_nu.R;

public class Logger {
    private static boolean IsDebugMode(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(ctx.getString(R.string.settings_debugmode), false);
    }

    public static void Log(Context ctx, String msg) {
        if (IsDebugMode(ctx)) {
            Log.i("MobilizeBlogReader", msg);
        }
    }
}
