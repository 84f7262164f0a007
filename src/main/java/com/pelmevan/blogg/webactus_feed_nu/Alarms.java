package com.pelmevan.blogg.webactus_feed_nu;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.Toast;

public class Alarms {
    /**
     * Schedules only when auto sync is on. The interval is stored as text seconds, default "3600"
     * (one hour); non-numeric text throws NumberFormatException.
     */
    static void scheduleRSSSync(Context ctx) {
        Boolean isEnableAutoSync = PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(ctx.getString(R.string.settings_itemAutomaticSync), false);
        if (isEnableAutoSync)
        {
            String intervalString = PreferenceManager.getDefaultSharedPreferences(ctx).getString(ctx.getString(R.string.settings_itemInterval),"3600");
            Integer interval = Integer.parseInt(intervalString);
            setRepeatAlarm(ctx,interval, "backgroundsync");
        }
    }
    /**
     * Fires about one second from now with message "syncnow".
     */
    static void scheduleUpdateNowSync(Context ctx) {
        setOneTimeAlarm(ctx,1, "syncnow");
    }


    static void cancel(Context ctx)
    {
        AlarmManager aMgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        aMgr.cancel(createPendingIntent(ctx,"backgroundsync"));
    }

    /**
     * inSeconds*1000 is int arithmetic, so values above 2147483 overflow.
     */
    public static void setOneTimeAlarm(Context ctx,int inSeconds, String message) {
        // Builds a pending intent that will trigger a time alert.

        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = createPendingIntent(ctx, message);
        //
        // In x seconds, fire the pending intent that will trigger a time alert.
        //
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (inSeconds*1000), pendingIntent);
    }

    public static void setRepeatAlarm(Context ctx,int inSeconds, String message) {
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = createPendingIntent(ctx, message);
        //
        // Now, set a repeating timer that will send the same, above pending
        // intent after inSeconds.
        //
        //android will set the wake for me to reduce the number of thread wakes and save battery life.

        long rptTIme = System.currentTimeMillis() + (inSeconds*1000);
        // First fires one interval from now, then every interval. Inexact, so Android may shift it
        // to batch wakeups.
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                rptTIme, inSeconds*1000,
                pendingIntent);
        //Only debug
        if (PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(ctx.getString(R.string.settings_debugmode), false)) {
            Toast.makeText(ctx, "Repeating alarm set", Toast.LENGTH_SHORT).show();
        }
    }

    private static PendingIntent createPendingIntent(Context context, String message)
    {
        Intent intent = new Intent(context, FeedSyncReceiver.class);
        intent.putExtra("message", message);
        // Extras are ignored when matching PendingIntents, so both messages share one
        // PendingIntent. Setting either alarm replaces the other, cancel removes whichever is set,
        // and FLAG_UPDATE_CURRENT overwrites the message extra.
        return  PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
