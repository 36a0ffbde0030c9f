package west.notify;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import make.ptoer.nt.NotificationActionReceiver;
import west.rate.PreferenceHelper;

/**
 * Which of the app's notifications are showing, kept in the default preferences.
 */
public class NotificationState {

    /**
     * Sent when the user swipes the notification away: NotificationActionReceiver then clears the
     * showing flag of this id.
     */
    public static PendingIntent createDeleteIntent(Context context, int notificationId) {
        Intent intent = new Intent(context, NotificationActionReceiver.class);
        intent.setAction("notification_cancelled");
        intent.putExtra("notification_id", notificationId);
        // The id as request code keeps one PendingIntent per notification.
        return PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void setShowing(Context context, int notificationId, boolean showing) {
        PreferenceHelper.setBoolean(context, "notification_showing_" + notificationId, showing);
    }
}
