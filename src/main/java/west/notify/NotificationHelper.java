/*
 * Posts two kinds of status-bar notification through static methods. showPicNotification decodes
 * the image at a file path with Picasso into the static target. Only when the bitmap arrives does
 * it build notification 115, with an activity intent, a delete intent and, from API 16, an
 * expanded view whose share, edit and delete buttons send broadcasts carrying the path.
 * showGenericNotification builds notification 125 at once, records it as showing in
 * NotificationState and logs a tutorial event. Each method replaces any earlier notification with
 * the same id.
 */
package west.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.perfect.collage.art.effects.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;

import make.ptoer.nt.NotificationActionReceiver;
import make.ui.animal.TigerDisplay;
import west.analytics.BehaviorTracker;

public class NotificationHelper {
    /**
     * Picasso holds a Target only weakly; this keeps the newest one until its image arrives.
     */
    private static Target picTarget;

    public static Boolean showPicNotification(final Context context, final String path) {
        // A null or empty path returns false before any load starts, so true only means the image
        // load was requested, not that a notification was posted.
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        // The same pixel size is passed as both width and height at the load call, so the large
        // icon comes out cropped to a square.
        int largeSize = context.getResources().getDimensionPixelSize(R.dimen.jt);
        // Each call overwrites the field, so if a second call comes before the first image
        // arrives, the first target may be collected and its notification never posted.
        picTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                builder.setSmallIcon(R.drawable.nw);
                builder.setLargeIcon(bitmap);
                builder.setAutoCancel(true);
                // title
                builder.setContentTitle(context.getString(R.string.gk));
                // text
                builder.setContentText(context.getString(R.string.gj));
                // content intent
                Intent intent = TigerDisplay.createNotifyIntent(context, path, "notification_bar");
                // Request code 0 with FLAG_UPDATE_CURRENT means a later call replaces the extras
                // of the existing PendingIntent. Only the newest path is delivered. Android 12 and
                // later refuse a PendingIntent without FLAG_IMMUTABLE or FLAG_MUTABLE for the
                // app's target SDK, so each one here is immutable.
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                builder.setContentIntent(contentIntent);
                // The delete intent carries the same id 115 that the notify call below uses.
                builder.setDeleteIntent(NotificationState.createDeleteIntent(context, 115));

                Notification notification = builder.build();
                // Or-ing keeps the flags the builder has already set.
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    notification.priority = Notification.PRIORITY_MAX;
                    // expanded view with share, edit and delete actions
                    RemoteViews bigView = new RemoteViews(context.getPackageName(), R.layout.g2);
                    bigView.setImageViewBitmap(R.id.p1, bitmap);
                    // The three broadcasts share request code 0 and the same receiver but differ
                    // in action, so Intent.filterEquals tells them apart and each gets its own
                    // PendingIntent, while FLAG_UPDATE_CURRENT still swaps in the newest path.
                    Intent shareIntent = new Intent(context, NotificationActionReceiver.class);
                    shareIntent.setAction("new_pic_share");
                    shareIntent.putExtra("image_path", path);
                    bigView.setOnClickPendingIntent(R.id.s9, PendingIntent.getBroadcast(context, 0, shareIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                    Intent editIntent = new Intent(context, NotificationActionReceiver.class);
                    editIntent.setAction("new_pic_edit");
                    editIntent.putExtra("image_path", path);
                    bigView.setOnClickPendingIntent(R.id.s_, PendingIntent.getBroadcast(context, 0, editIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                    Intent deleteIntent = new Intent(context, NotificationActionReceiver.class);
                    deleteIntent.setAction("new_pic_delete");
                    deleteIntent.putExtra("image_path", path);
                    bigView.setOnClickPendingIntent(R.id.gg, PendingIntent.getBroadcast(context, 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                    notification.bigContentView = bigView;
                }
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                        .notify(115, notification);
                // The event is logged only after posting, so a failed load, where onBitmapFailed
                // does nothing, produces neither a notification nor an event.
                BehaviorTracker.trackNotificationSimple(context, "new_pic", "notification_bar_show");
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        // onlyScaleDown keeps an image smaller than largeSize at its own size instead of enlarging
        // it. The load finishes asynchronously, and the method returns true at once.
        Picasso.with(context).load(new File(path)).resize(largeSize, largeSize).onlyScaleDown().centerCrop().into(picTarget);
        return true;
    }

    public static boolean showGenericNotification(final Context context) {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.o0);
        builder.setAutoCancel(true);
        builder.setContentTitle(context.getString(R.string.p7));
        builder.setContentText(context.getString(R.string.p6));
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.o7));
        // Tapping this notification sends a broadcast to the receiver rather than launching an
        // activity.
        builder.setContentIntent(PendingIntent.getBroadcast(context, 0, NotificationActionReceiver.createStickerGuideIntent(context), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        builder.setDeleteIntent(NotificationState.createDeleteIntent(context, 125));

        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.priority = Notification.PRIORITY_MAX;
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(125, notification);

        // Only the generic notification is recorded here; the picture path posts 115 without
        // calling setShowing.
        NotificationState.setShowing(context, 125, true);

        BehaviorTracker.trackTutorial(context, "none", "show_notify");
        return true;
    }
}
