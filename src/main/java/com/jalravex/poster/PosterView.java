/*
 * Stacks a full-size EditorView with two optional overlay views that pop up beside a sticker and
 * are hidden again. The overlays must be added with addTopView or addBottomView before their
 * position or hide methods run, since those read the stored view and params. Positioning centers a
 * 200dp-wide overlay on the sticker's bounds, keeps it inside a horizontal range derived from
 * centerX and this view's width, and plays a scale animation. Model, reset and result calls are
 * forwarded to the EditorView that initView creates in both constructors.
 */
package com.jalravex.poster;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

public class PosterView extends RelativeLayout {

    private final String tag;
    /**
     * Created once by initView and never reassigned in this class.
     */
    private EditorView modelView;
    private RelativeLayout.LayoutParams modelParams;

    private View topView;
    private View bottomView;
    private RelativeLayout.LayoutParams topParams;
    private RelativeLayout.LayoutParams bottomParams;
    /**
     * Shared by both overlays: whichever of addTopView or addBottomView ran last sets the value
     * both positioning methods use.
     */
    private int centerX;
    private int viewWidth;
    private int viewHeight;

    public PosterView(Context context) {
        super(context);
        tag = getClass().getSimpleName();
        initView();
    }

    public PosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tag = getClass().getSimpleName();
        initView();
    }

    private void initView() {

        modelView = new EditorView(getContext());
        modelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(modelView, modelParams);
    }

    public void addTopView(View topView, RelativeLayout.LayoutParams params, int centerX) {

        this.topView = topView;
        this.topParams = params;
        this.centerX = centerX;
        addView(topView, this.topParams);
        // Stays hidden until positionTopView places it.
        topView.setVisibility(View.GONE);

    }

    public void positionTopView(StickerItem layer) {

        if (layer != null && layer.bounds != null) {
            float layerLeft = layer.bounds.left;
            float layerTop = layer.bounds.top;
            float layerRight = layer.bounds.right;
            float layerBottom = layer.bounds.bottom;
            int left, top;

            // The layer's horizontal center minus 100dp becomes the left edge; if that passes the
            // left limit (centerX - width)/2 the overlay is pinned 20dp inside it, and if center
            // plus 100dp passes (centerX + width)/2 it is pinned 220dp before that limit. With
            // density 2, width 1080 and centerX 540 the limits are -270 and 810; a center at 900
            // gives 1100 > 810, so left = 810 - 440 = 370.
            if ((layerLeft + layerRight) / 2 - PosterView.dpToPx(getContext(), 100F) < (centerX - getWidth()) / 2) {
                left = (centerX - getWidth()) / 2 + dpToPx(getContext(), 20F);
            } else if ((layerLeft + layerRight) / 2 + PosterView.dpToPx(getContext(), 100F) > (centerX + getWidth()) / 2) {
                left = (centerX + getWidth()) / 2 - dpToPx(getContext(), 220F);
            } else {
                left = (int) (layerLeft + layerRight) / 2 - dpToPx(getContext(), 100F);
            }
            // The sum is cast to int before halving, so the vertical center is truncated; the
            // overlay's top sits 30dp above it.
            top = ((int) (layerTop + layerBottom) / 2) - dpToPx(getContext(), 30F);
            topParams.setMargins(left, top, 0, 0);

            topView.setLayoutParams(topParams);
            if (topView != null) {
                topView.setVisibility(View.VISIBLE);
                animateScale(topView, 0F, 1F, 0F, 1F, 200);
            }
        }
    }

    public void hideTopView() {

        if (topView != null) {
            animateScale(topView, 1F, 0F, 1F, 0F, 200);
            topView.setVisibility(View.GONE);
        }
    }

    public void addBottomView(View bottomView, RelativeLayout.LayoutParams params, int centerX) {

        this.bottomView = bottomView;
        this.bottomParams = params;
        this.centerX = centerX;
        addView(bottomView, this.bottomParams);
        bottomView.setVisibility(View.GONE);

    }

    /**
     * Same placement as positionTopView, but here layer and its bounds must be non-null.
     */
    public void positionBottomView(StickerItem layer) {

        float layerLeft = layer.bounds.left;
        float layerTop = layer.bounds.top;
        float layerRight = layer.bounds.right;
        float layerBottom = layer.bounds.bottom;
        int left, top;

        if ((layerLeft + layerRight) / 2 - PosterView.dpToPx(getContext(), 100F) < (centerX - getWidth()) / 2) {
            left = (centerX - getWidth()) / 2 + dpToPx(getContext(), 20F);
        } else if ((layerLeft + layerRight) / 2 + PosterView.dpToPx(getContext(), 100F) > (centerX + getWidth()) / 2) {
            left = (centerX + getWidth()) / 2 - dpToPx(getContext(), 220F);
        } else {
            left = (int) (layerLeft + layerRight) / 2 - dpToPx(getContext(), 100F);
        }
        top = ((int) (layerTop + layerBottom) / 2) - dpToPx(getContext(), 30F);
        bottomParams.setMargins(left, top, 0, 0);

        bottomView.setLayoutParams(bottomParams);
        if (bottomView != null) {
            animateScale(bottomView, 0F, 1F, 0F, 1F, 200);
            bottomView.setVisibility(View.VISIBLE);
        }
    }

    public void hideBottomView() {

        if (bottomView != null) {
            animateScale(bottomView, 1F, 0F, 1F, 0F, 200);
            bottomView.setVisibility(View.GONE);
        }
    }

    public void setModel(StickerManager model) {
        if (modelView != null) {
            modelView.setModel(model);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Cached after every layout pass from the final size.
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    public EditorView getModelView() {
        return modelView;
    }

    public Bitmap getResult() {
        return modelView.getResult();
    }

    public void resetModelView() {
        if (modelView != null) {
            modelView.reset();
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 20dp at density 2.75 gives
     * 55.5, so 55.
     */
    public static int dpToPx(Context context, float dp) {

        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);

    }

    /**
     * Each axis passes through three evenly spaced keyframes, the from value, 1, then the to
     * value, over duration milliseconds at constant speed; the hide calls therefore hold 1 for the
     * first half and shrink to 0 in the second.
     */
    public void animateScale(View target, float fromScaleX, float toScaleX, float fromScaleY, float toScaleY, int duration) {

        ObjectAnimator animX, animY;
        animX = ObjectAnimator.ofFloat(target, "scaleX", fromScaleX, 1F, toScaleX);
        animY = ObjectAnimator.ofFloat(target, "scaleY", fromScaleY, 1F, toScaleY);
        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.play(animX)
                .with(animY);
        animSetXY.setDuration(duration);
        animSetXY.setInterpolator(new LinearInterpolator());
        animSetXY.start();
    }
}
