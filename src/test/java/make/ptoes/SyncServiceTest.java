/*
 * Checks that the app's start queues SyncService and that running it writes "reported_online" to
 * the "basemodules" preferences, while a second start's run leaves the cleared preferences without
 * that key.
 */
package make.ptoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

    @Test
    public void aLaunchReportsOnlineOnceAndASecondLaunchWithinTenMinutesDoesNot() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences reported = app.getSharedPreferences("basemodules", Context.MODE_PRIVATE);
        // Robolectric created the application before the test, so the start its onCreate queued is
        // waiting here.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SyncService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(SyncService.class, started).create().get().onHandleIntent(started);
        assertTrue(reported.contains("reported_online"));

        // commit clears synchronously, so only the second run could put the key back.
        reported.edit().clear().commit();
        // A second onCreate call acts as a second launch and queues another start.
        app.onCreate();
        started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(SyncService.class, started).create().get().onHandleIntent(started);
        assertFalse(reported.contains("reported_online"));
    }
}
