package make.ptoer.nt;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import west.rate.PreferenceHelper;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StickerTutorialNotifyReceiverTest {

    @Test
    public void tutorialIsShownOnceToWhoEnteredButNeverSaved() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        app.getSharedPreferences("remote_config", Context.MODE_PRIVATE).edit().putInt("stkTutorialNotify", 1).commit();
        PreferenceHelper.setBoolean(app, "ENTER_STICKER", true);
        PreferenceHelper.setBoolean(app, "SAVE_STICKER", true);
        Intent intent = new Intent(app, StickerTutorialNotifyReceiver.class).putExtra("notify_id", 125);

        new StickerTutorialNotifyReceiver().onReceive(app, intent);
        assertNull(shadowOf(nm).getNotification(125));

        PreferenceHelper.setBoolean(app, "SAVE_STICKER", false);
        new StickerTutorialNotifyReceiver().onReceive(app, intent);
        assertNotNull(shadowOf(nm).getNotification(125));

        // Shown once only.
        nm.cancelAll();
        new StickerTutorialNotifyReceiver().onReceive(app, intent);
        assertNull(shadowOf(nm).getNotification(125));
    }
}
