package west.view;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Endless attention animations for markers and guides.
 */
public class AnimationHelper {

    /**
     * Fades the view out and in again, forever, until stopBlink.
     */
    public static void startBlink(Context context, View view) {
        AlphaAnimation blink = new AlphaAnimation(1.0F, 0.2F);
        blink.setDuration(600);
        blink.setRepeatCount(Animation.INFINITE);
        blink.setRepeatMode(Animation.REVERSE);
        view.startAnimation(blink);
    }

    public static void stopBlink(View view) {
        view.clearAnimation();
    }

    /**
     * Moves the view 8dp down and back, forever, until stopGuideAnimation.
     */
    public static void startGuideAnimation(Context context, View view) {
        float distance = 8 * context.getResources().getDisplayMetrics().density;
        TranslateAnimation bounce = new TranslateAnimation(0, 0, 0, distance);
        bounce.setDuration(500);
        bounce.setRepeatCount(Animation.INFINITE);
        bounce.setRepeatMode(Animation.REVERSE);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(bounce);
    }

    public static void stopGuideAnimation(View view) {
        view.clearAnimation();
        view.setVisibility(View.GONE);
    }
}
