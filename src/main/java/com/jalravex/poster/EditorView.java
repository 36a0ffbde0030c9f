package com.jalravex.poster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a StickerManager and hands it the touches. After setModel or setFitPending(true) the model is
 * fitted to this view's width on the next draw.
 */
public class EditorView extends View {

    private StickerManager model;
    private boolean fitPending;

    public EditorView(Context context) {
        super(context);
    }

    public void setModel(StickerManager model) {
        this.model = model;
        model.setView(this);
        fitPending = true;
        invalidate();
    }

    public StickerManager getModel() {
        return model;
    }

    public void setFitPending(boolean fitPending) {
        this.fitPending = fitPending;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (model != null && getWidth() > 0) {
            if (fitPending) {
                model.resize(getWidth());
                fitPending = false;
            }
            model.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (model == null) {
            return false;
        }
        model.onTouchEvent(event);
        invalidate();
        return true;
    }

    /**
     * The poster as shown, without selection marks, at this view's size.
     */
    public Bitmap getResult() {
        reset();
        Bitmap result = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(result));
        return result;
    }

    public void reset() {
        if (model != null) {
            model.resetStickers();
        }
        invalidate();
    }
}
