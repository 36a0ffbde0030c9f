package com.e.c;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

/**
 * Stand-in for the view property animator (NineOldAndroids style, obfuscated name kept), handing
 * on to the platform's ViewPropertyAnimator, which starts by itself.
 */
public class b_2 {

    private final ViewPropertyAnimator animator;

    private b_2(View view) {
        animator = view.animate();
    }

    /**
     * Animates the view.
     */
    public static b_2 a(View view) {
        return new b_2(view);
    }

    /**
     * Sets the interpolator.
     */
    public b_2 a(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
        return this;
    }

    /**
     * Sets the duration.
     */
    public b_2 a(long duration) {
        animator.setDuration(duration);
        return this;
    }

    /**
     * Animates the vertical translation to the value.
     */
    public b_2 a(float value) {
        animator.translationY(value);
        return this;
    }
}
