package com.anim.text;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the floating text: a short text that rises from above a view and fades out, drawn
 * over the activity's window.
 */
public class FloatingText {

    private static final long DURATION = 800;

    private final Activity activity;
    private String text;
    private int color;
    private int sizeSp;

    public FloatingText(Activity activity) {
        this.activity = activity;
    }

    public void setText(String text, int color, int sizeSp) {
        this.text = text;
        this.color = color;
        this.sizeSp = sizeSp;
    }

    public void show(View anchor) {
        show(anchor, DURATION);
    }

    public void show(View anchor, long duration) {
        final ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        final TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] anchorAt = new int[2];
        int[] rootAt = new int[2];
        anchor.getLocationInWindow(anchorAt);
        root.getLocationInWindow(rootAt);
        root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setTranslationX(anchorAt[0] - rootAt[0] + (anchor.getWidth() - view.getMeasuredWidth()) / 2f);
        view.setTranslationY(anchorAt[1] - rootAt[1] - view.getMeasuredHeight());
        view.animate().translationYBy(-2f * view.getMeasuredHeight()).alpha(0f).setDuration(duration)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        root.removeView(view);
                    }
                });
    }
}
