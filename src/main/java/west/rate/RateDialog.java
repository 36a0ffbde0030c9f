/*
 * Runs an in-app rating flow through the rate preferences and two dialogs held in static fields.
 * recordTriggerEvent counts app events and raises a flag at certain counts, and
 * tryShowRatingOnTrigger uses up that flag by building the star dialog. Confirming a rating below
 * five opens a feedback email. Five stars, whether tapped or confirmed, open a second dialog that
 * leads to the store page. After a confirm or a five-star tap the counter is set to 12, so no more
 * flags are raised; the static fields let the click handlers dismiss and clear whichever dialog is
 * current.
 */
package west.rate;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fw.basemodules.events.TrackEvent;
import com.fw.basemodules.utils.PackageUtils;
import com.perfect.collage.art.effects.R;

import de.greenrobot.event.EventBus;
import west.analytics.BehaviorTracker;
import west.view.ConfirmDialog;
import west.view.SimpleRatingBar;

public class RateDialog {

    /**
     * Current rating dialog; it is cleared on dismiss, so the buttons and the five-star handler
     * act at most once.
     */
    static ConfirmDialog ratingDialog;
    /**
     * Current store prompt; it is checked so that a repeated five-star change does not open a
     * second one.
     */
    static ConfirmDialog storePromptDialog;

    /**
     * Builds the dialog with the given cancelable flag and returns true; returns false only for a
     * null context.
     */
    public static boolean showRatingDialog(final Context context, boolean cancelable) {
        if (context == null) {
            return false;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.dm, null);

        final View ratingLayout = ButterKnife.findById(dialogView, R.id.nv);
        TextView cancelTv = (TextView) ButterKnife.findById(dialogView, R.id.m7);
        final SimpleRatingBar ratingBar = (SimpleRatingBar) ButterKnife.findById(dialogView, R.id.nu);

        final TextView confirmTv = (TextView) ButterKnife.findById(dialogView, R.id.m8);
        final RelativeLayout container = (RelativeLayout) ButterKnife.findById(dialogView, R.id.nw);

        // Runs after layout, when the dialog view has a measured height, and gives the container
        // that height; getHeight would return 0 before then.
        dialogView.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container
                        .getLayoutParams();
                params.height = dialogView.getHeight();
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                container.setLayoutParams(params);
            }
        });
        ratingBar.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
                // The extra 0.1 keeps a float just under a whole star from truncating down: 2.9999
                // becomes 3.0999 and truncates to 3, while 2.5 gives 2.
                int rateInt = (int) (rating + 0.1);
                // rateInt is whole, so this holds for 0 to 4 and shows the rating layout.
                if (rateInt < 4.9) {
                    ratingLayout.setVisibility(View.VISIBLE);
                }
                // Zero stars keep confirm disabled; one to four stars enable it.
                if (rateInt == 0) {
                    confirmTv.setEnabled(false);
                } else if (rateInt == 1) {
                    confirmTv.setEnabled(true);
                } else if (rateInt == 2) {
                    confirmTv.setEnabled(true);

                } else if (rateInt == 3) {
                    confirmTv.setEnabled(true);

                } else if (rateInt == 4) {
                    confirmTv.setEnabled(true);
                } else if (rateInt == 5) {
                    // A full rating goes straight to the store prompt
                    if (storePromptDialog == null || !storePromptDialog.isShowing()) {
                        // A null dialog means it was already dismissed, so the change is ignored.
                        if (ratingDialog == null) {
                            return;
                        }
                        confirmTv.setEnabled(true);
                        showStorePrompt(context);
                        ratingDialog.dismiss();
                        ratingDialog = null;
                        // As confirm does, a rated user is asked no more (see below).
                        context.getSharedPreferences("rate", Context.MODE_PRIVATE).edit().putInt("trigger_event_times", 12).apply();
                        EventBus.getDefault().post(new TrackEvent("fb_mobile_rate"));
                    }
                }
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ratingDialog != null) {
                    ratingDialog.dismiss();
                    ratingDialog = null;
                }
            }
        });

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ratingDialog != null) {
                    ratingDialog.dismiss();
                    ratingDialog = null;
                    // Truncates the rating to whole stars: below 5 sends feedback by email, and 5
                    // opens the store prompt.
                    final int rate = (int) ratingBar.getRating();
                    BehaviorTracker.trackRating(context, String.valueOf(rate), null);
                    if (rate < 5) {
                        String rateStr = context.getString(R.string.e4,PackageUtils.getAppName(context));
                        // Brand, model, OS release and app version are added in parentheses to the
                        // subject text.
                        String info = "(" + Build.BRAND + " " + Build.MODEL + "_" + Build
                                .VERSION.RELEASE + "_" + AppUtils.getAppVersion(context) + ")";
                        AppUtils.sendFeedbackEmail(context, rateStr + info);
                    } else {
                        showStorePrompt(context);
                    }
                    // Writing 12 puts the counter past the limit of 11 in recordTriggerEvent, so
                    // no further trigger flags are ever set. Confirming and a full rating write it;
                    // cancelling does not.
                    context.getSharedPreferences("rate", Context.MODE_PRIVATE).edit().putInt("trigger_event_times", 12).apply();
                }
            }
        });

        ratingDialog = DialogFactory.createDialog(context, dialogView, -1, null, -1, null);
        ratingDialog.setCancelable(cancelable);
        return true;
    }

    /**
     * Builds the store prompt and keeps it in storePromptDialog. Both buttons close it, and
     * confirm opens the store page first.
     */
    private static void showStorePrompt(final Context context) {

        if (context == null) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dn, null);
        TextView cancelTv = (TextView) ButterKnife.findById(dialogView, R.id.m7);
        TextView confirmTv = (TextView) ButterKnife.findById(dialogView, R.id.m8);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (storePromptDialog != null) {
                    storePromptDialog.dismiss();
                    storePromptDialog = null;
                }
            }
        });

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMarketPage(context);
                if (storePromptDialog != null) {
                    storePromptDialog.dismiss();
                    storePromptDialog = null;
                }
            }
        });
        storePromptDialog = DialogFactory.createDialog(context, dialogView, -1, null, -1, null);
    }


    /**
     * Starts the store app's activity by class name with a market details URI for this package. If
     * that activity can't be started, the exception is ignored and nothing opens.
     */
    private static void openMarketPage(Context context) {
        if (context == null) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
            intent.setData(Uri.parse("market://details" + "?id=" + context.getPackageName()));
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Counts only up to 11, so a value of 11 or more, including the 12 written after rating, stays
     * unchanged. Example: the third call moves 2 to 3 and sets the flag; the fourth moves 3 to 4
     * without it.
     */
    public static void recordTriggerEvent(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("rate", Context.MODE_PRIVATE);
        int times = sp.getInt("trigger_event_times", 0);
        if (times < 11) {
            SharedPreferences.Editor editor = sp.edit();
            times += 1;
            editor.putInt("trigger_event_times", times);
            // The rating dialog is offered on the 3rd, 6th and 10th trigger
            if (times == 3 || times == 6 || times == 10) {
                editor.putBoolean("show_rating_on_trigger", true);
            }
            editor.apply();
        }
    }

    /**
     * Builds the dialog only when the flag is set, then clears the flag so each flagged count
     * offers the dialog once. If building throws, the flag stays set and the result is false.
     */
    public static boolean tryShowRatingOnTrigger(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences("rate", Context.MODE_PRIVATE);
        boolean show = sp.getBoolean("show_rating_on_trigger", false);
        if (show) {
            try {
                boolean isShow = RateDialog.showRatingDialog(context, true);
                sp.edit().putBoolean("show_rating_on_trigger", false).apply();
                return isShow;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

}
