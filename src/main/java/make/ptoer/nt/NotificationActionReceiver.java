/*
 * Routes taps on notification buttons by intent action. Share, edit and delete each open a screen
 * for the "image_path" extra, collapse the notification shade, and cancel notification 115 one
 * second later. The cancelled action marks the given notification id as no longer showing in
 * NotificationState. The sticker-guide action is accepted and does nothing here. Any other action
 * is ignored.
 */
package make.ptoer.nt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import make.ui.animal.TigerDisplay;
import make.ui.animal.TigerShare;

import west.notify.NotificationState;
import west.rate.AppUtils;

/**
 * 处理通知栏点击
 */

public class NotificationActionReceiver extends BroadcastReceiver {

    public static final String ACTION_NEW_PIC_SHARE = "new_pic_share";
    public static final String ACTION_NEW_PIC_EDIT = "new_pic_edit";
    public static final String ACTION_NEW_PIC_DELETE = "new_pic_delete";
    public static final String ACTION_CLICK_STICKER_GUIDE = "click_sticker_guide";

    private static final String ACTION_NOTIFICATION_CANCELLED = "notification_cancelled";
    /**
     * Int extra read for the cancelled action. The value -1 stands for "absent".
     */
    private static final String EXTRA_NOTIFICATION_ID = "notification_id";

    /**
     * Builds an explicit intent to this receiver carrying the sticker-guide action, which
     * onReceive accepts without doing anything further.
     */
    public static Intent createStickerGuideIntent(Context context) {
        Intent intent = new Intent(context, NotificationActionReceiver.class);
        intent.setAction(ACTION_CLICK_STICKER_GUIDE);
        return intent;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        String imagePath = intent.getStringExtra("image_path");
        switch (action) {
            case ACTION_CLICK_STICKER_GUIDE:
                break;
            case ACTION_NEW_PIC_SHARE:
                Intent shareIntent = TigerShare.createIntent(context, imagePath, "notification_bar");
                // A receiver context is not an activity, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK. CLEAR_TASK also clears any task already there before the
                // share screen opens.
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(shareIntent);
                // Sent after startActivity so the notification shade collapses and the opened
                // screen is visible.
                sendCloseSystemDialogs(context);
                // The same three steps follow each of the three picture actions: open a screen,
                // collapse the shade, then cancel the notification after a delay.
                cancelPicNotificationLater(context);
                break;
            case ACTION_NEW_PIC_EDIT:
                // Opens the picture like the delete button, where the edit button is.
                context.startActivity(
                        TigerDisplay.createClickIntent(context, imagePath, "notification_bar",
                                "clickedit"));
                sendCloseSystemDialogs(context);
                cancelPicNotificationLater(context);
                break;
            case ACTION_NEW_PIC_DELETE:
                context.startActivity(
                        TigerDisplay.createClickIntent(context, imagePath, "notification_bar",
                                "clickdelete"));
                sendCloseSystemDialogs(context);
                cancelPicNotificationLater(context);
                break;
            case ACTION_NOTIFICATION_CANCELLED:
                // An intent with no id gets the default -1 and leaves NotificationState untouched.
                int notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1);
                if (notificationId == -1) {
                    break;
                }
                NotificationState.setShowing(context, notificationId, false);
                break;
            default:
                break;
        }
    }

    private void sendCloseSystemDialogs(Context context) {
        // The platform's CLOSE_SYSTEM_DIALOGS action collapses the status bar shade and other
        // system dialogs.
        Intent closeSystemDialog = new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        context.sendBroadcast(closeSystemDialog);
    }

    private void cancelPicNotificationLater(final Context context) {
        // onReceive runs on the main thread, so this Handler posts to the main looper. The cancel
        // of id 115 runs about 1000 ms after the tap.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtils.cancelNotification(context, 115);
            }
        }, 1000);
    }
}
