package com.pelmevan.blogg.webactus_feed_nu;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import com.pelmevan.blogg.Data.DataHelper;

import java.lang.reflect.Field;

import org.robolectric.shadows.ShadowAlarmManager;

/** What the tests share: a fresh database each test, and the host's part in firing an alarm. */
class TestSupport {

    /** DataHelper keeps its first database for good; each test gets its own. */
    static DataHelper freshDataHelper(Context context) throws Exception {
        Field instance = DataHelper.class.getDeclaredField("dataHelper");
        instance.setAccessible(true);
        instance.set(null, null);
        return DataHelper.getDataHelper(context);
    }

    /** Fires the next alarm as the host would and delivers its broadcast; false when none is set. */
    static boolean fireNextAlarm(Context context) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        if (alarm == null) {
            return false;
        }
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }
}
