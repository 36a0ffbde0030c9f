/*
 * Checks that the install-referrer broadcast stores its referrer string under INST_SRC_BP in the
 * default shared preferences, and that a second broadcast in the same process leaves the stored
 * value unchanged.
 */
package make.ptoer;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppsflyerReceiverTest {

    @Test
    public void firstReferrerBroadcastIsStored() {
        Application app = RuntimeEnvironment.getApplication();
        // The static flag lives for the whole process, so it is reset to start as if no broadcast
        // had yet been handled.
        AppsflyerReceiver.referrerHandled = false;
        // Delivered through the manifest's receiver entry.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.getPackageName()).putExtra("referrer", "utm_source=test"));
        // Broadcasts are delivered through the main looper, so idle runs the receiver before the
        // assert.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("utm_source=test", PreferenceManager.getDefaultSharedPreferences(app).getString("INST_SRC_BP", null));

        // Only the first broadcast of the process is handled.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.getPackageName()).putExtra("referrer", "utm_source=other"));
        shadowOf(Looper.getMainLooper()).idle();
        // Still the first referrer, proving the second broadcast was ignored.
        assertEquals("utm_source=test", PreferenceManager.getDefaultSharedPreferences(app).getString("INST_SRC_BP", null));
    }
}
