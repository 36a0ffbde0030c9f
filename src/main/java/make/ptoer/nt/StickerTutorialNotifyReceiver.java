/*
 * Answers a broadcast whose "notify_id" extra is 125 by showing a generic notification at most
 * once. It shows only when remote config "stkTutorialNotify" equals 1. The user must also have
 * entered the sticker screen and not yet saved a sticker. onReceive stores the context and intent
 * in fields before handleNotify runs, because the helper methods read those fields.
 */
package make.ptoer.nt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fw.basemodules.config.RemoteConfig;

import west.notify.NotificationHelper;
import west.rate.PreferenceHelper;

/**
 * 贴纸图文引导提醒
 */

public class StickerTutorialNotifyReceiver extends BroadcastReceiver {

    /**
     * With a null intent this keeps its earlier value. On a fresh instance that is 0, which falls
     * to the default case and shows nothing.
     */
    int notifyId;
    Context context;
    Intent intent;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.intent = intent;
        this.context = context;
        if (intent != null) {
            notifyId = intent.getIntExtra("notify_id", 0);
        }
        handleNotify();
    }

    private void handleNotify() {
        // Only 125 triggers anything; every other id is ignored.
        switch (notifyId) {
            case 125:          //贴纸图文引导提醒
                showStickerTutorial();
                break;
            default:
                break;
        }
    }

    private void showStickerTutorial() {
        int tutorialNotify = RemoteConfig.getInt(context, "stkTutorialNotify");
        if (tutorialNotify != 1) {
            // 未开启时不提示
            return;
        }
        if (PreferenceHelper.getBoolean(context, "shown_stk_tutorial_notify", false)) {
            return;
        }
        // Goes on only when ENTER_STICKER is true and SAVE_STICKER is false. For example,
        // entered=true with saved=true returns here, and entered=false returns whatever saved is.
        if (!PreferenceHelper.getBoolean(context, "ENTER_STICKER", false) || PreferenceHelper.getBoolean(context, "SAVE_STICKER", false)) {
            return;
        }
        NotificationHelper.showGenericNotification(context);
        // Set after showing, so later broadcasts stop at the earlier check and the notice is never
        // repeated.
        PreferenceHelper.setBoolean(context, "shown_stk_tutorial_notify", true);

    }
}
