/*
 * Checks the sticker tutorial reminder: with the remote config value stkTutorialNotify at 1,
 * opening HeronEd schedules an alarm one day ahead. Firing it posts notification 125 only while
 * SAVE_STICKER is false, and only the first time.
 */
package make.ptoer.nt;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import make.ui.animal.HeronEd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import west.rate.PreferenceHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StickerTutorialNotifyReceiverTest {

    @Test
    public void enteringTheStickerEditorSetsADayLaterReminderShownOnceToWhoNeverSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Written before HeronEd is built; commit writes it synchronously.
        app.getSharedPreferences("remote_config", Context.MODE_PRIVATE).edit().putInt("stkTutorialNotify", 1).commit();
        // Taken just before setup; the 60000 ms tolerance absorbs the time the activity takes to
        // build.
        long entered = System.currentTimeMillis();
        Robolectric.buildActivity(HeronEd.class, new Intent(app, HeronEd.class)).setup();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm reminder = alarms.peekNextScheduledAlarm();
        assertEquals(entered + AlarmManager.INTERVAL_DAY, reminder.getTriggerAtMs(), 60000);

        PreferenceHelper.setBoolean(app, "SAVE_STICKER", true);
        // A user who has saved a sticker gets no notification.
        fire(reminder);
        assertNull(shadowOf(nm).getNotification(125));

        PreferenceHelper.setBoolean(app, "SAVE_STICKER", false);
        fire(reminder);
        assertNotNull(shadowOf(nm).getNotification(125));

        // Shown once only.
        nm.cancelAll();
        // After cancelAll a new firing still posts nothing, so a stored state, not the
        // notification still being shown, is what blocks it.
        fire(reminder);
        assertNull(shadowOf(nm).getNotification(125));
    }

    private static void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        // operation is the alarm's PendingIntent; send delivers it and idle lets the receiver run
        // before the caller checks.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
