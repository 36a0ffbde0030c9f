/*
 * Checks that a new-picture notification is posted with id 115 for a saved PNG, and that each of
 * its three action broadcasts opens the right screen. The image loads asynchronously, so the test
 * polls the shadow NotificationManager while moving the main looper on until the notification
 * appears. For each action, act looks up the broadcast PendingIntent, hands its saved intent to
 * NotificationActionReceiver and returns the activity that was started. Last, the clock is
 * advanced and the notification must be gone.
 */
package west.notify;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import make.ptoer.nt.NotificationActionReceiver;
import make.ui.animal.TigerDisplay;
import make.ui.animal.TigerShare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    @Test
    public void newPictureNotificationHasThreeActionsThatOpenTheFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), "saved.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        String path = file.getAbsolutePath();

        assertTrue(NotificationHelper.showPicNotification(app, path));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Picasso loads the file on its own threads and hands the result to the main looper in
        // batches 200 ms apart, so the clock is moved on as well.
        Notification n = null;
        // Tries up to 500 rounds of 10 ms real sleep plus 50 ms of looper time, about 5 s real and
        // 25 s simulated, before the assert fails.
        for (int i = 0; i < 500 && n == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            n = shadowOf(nm).getNotification(115);
        }
        assertNotNull(n);
        // Tapping the notification body is expected to open TigerDisplay, and the notification
        // must carry an expanded layout.
        assertEquals(TigerDisplay.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertNotNull(n.bigContentView);

        // Each button's broadcast carries the file; the receiver opens the screen for it: sharing,
        // the viewer (with its edit and delete buttons).
        Intent share = act(app, "new_pic_share", path);
        assertEquals(TigerShare.class.getName(), share.getComponent().getClassName());
        assertEquals(path, share.getStringExtra("image_path"));
        Intent edit = act(app, "new_pic_edit", path);
        assertEquals(TigerDisplay.class.getName(), edit.getComponent().getClassName());
        assertEquals(path, edit.getStringExtra("image_path"));
        Intent delete = act(app, "new_pic_delete", path);
        assertEquals(TigerDisplay.class.getName(), delete.getComponent().getClassName());
        assertEquals(path, delete.getStringExtra("image_path"));

        // The notification is cancelled a second after an action.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(null, shadowOf(nm).getNotification(115));
    }

    private Intent act(Application app, String action, String path) throws Exception {
        // FLAG_NO_CREATE returns the matching PendingIntent or null. The assert below therefore
        // checks that the notification registered a broadcast with request code 0 for this
        // receiver and action, and it uses the action name as its message.
        PendingIntent pi = PendingIntent.getBroadcast(app, 0,
                new Intent(app, NotificationActionReceiver.class).setAction(action), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        assertNotNull(action, pi);
        Intent sent = shadowOf(pi).getSavedIntent();
        assertEquals(path, sent.getStringExtra("image_path"));
        // The receiver is called directly instead of through a real broadcast; the activity it
        // starts is read back from the shadow application.
        new NotificationActionReceiver().onReceive(app, sent);
        return shadowOf(app).getNextStartedActivity();
    }
}
