package com.anim.effect;

import android.app.Activity;
import android.view.View;

import com.anim.text.FloatingText;

/**
 * Stand-in for the floating text animator: plays a FloatingText above its anchor for a given time.
 */
public class FloatingTextAnimator {

    private final FloatingText text;
    private View anchor;

    public FloatingTextAnimator(Activity activity) {
        text = new FloatingText(activity);
    }

    public void setContent(String content, int color, int sizeSp) {
        text.setText(content, color, sizeSp);
    }

    public void setAnchor(View anchor) {
        this.anchor = anchor;
    }

    public void play(long duration) {
        if (anchor != null) {
            text.show(anchor, duration);
        }
    }
}
