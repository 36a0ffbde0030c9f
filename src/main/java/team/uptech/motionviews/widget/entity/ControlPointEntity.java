/*
 * Control handle drawn by its owning entity at a corner or edge midpoint of that entity's box. The
 * owner's drawControls handles indices 0 to 3 and drawMidControls handles 4 to 7. The handle
 * implements the press and release callbacks and passes them on to whichever listener is set, such
 * as a delete or flip handler.
 */
package team.uptech.motionviews.widget.entity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import team.uptech.motionviews.model.Layer;
import team.uptech.motionviews.widget.MotionView;
import team.uptech.motionviews.widget.handler.EntityActionListener;

/**
 * Control point entity for modifying the MotionEntity's settings.
 */

public class ControlPointEntity extends BitmapEntity implements EntityActionListener {

    /**
     * Gets the press and release calls from this handle. It may be null, and then both calls do
     * nothing.
     */
    private EntityActionListener listener;
    /**
     * Touch size and padding are only stored here and read back through the getters.
     */
    private float touchSize = 30f;
    private boolean hidden;
    /**
     * Tells the owner where to place the handle. A value outside 0 to 7 means it is never moved or
     * drawn.
     */
    private int index = 0;
    private float touchPadding = 10f;

    public ControlPointEntity(Layer viewState, Bitmap bitmap, int index, int canvasLayoutWidth, int canvasLayoutHeight) {
        super(viewState, bitmap, canvasLayoutWidth, canvasLayoutHeight);
        this.index = index;
    }


    /**
     * Hidden skips only the bitmap. draw still rebuilds the matrix, so containsPoint keeps
     * following the handle's position.
     */
    @Override
    public void drawContent(Canvas canvas, Paint drawingPaint) {
        if (!hidden)
            super.drawContent(canvas, drawingPaint);
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public float getTouchSize() {
        return touchSize;
    }


    public void setTouchSize(float touchAreaSize) {
        this.touchSize = touchAreaSize;
    }

    public float getTouchPadding() {
        return touchPadding;
    }

    public void setTouchPadding(float touchPadding) {
        this.touchPadding = touchPadding;
    }


    public void setListener(EntityActionListener listener) {
        this.listener = listener;
    }

    /**
     * The entity passed in is reported as given, without checking that it is this handle.
     */
    @Override
    public void onPressed(MotionView motionView, MotionEntity controlPoint) {
        if (listener != null) listener.onPressed(motionView, controlPoint);
    }

    @Override
    public void onReleased(MotionView motionView, MotionEntity controlPoint) {
        if (listener != null) listener.onReleased(motionView, controlPoint);
    }

    public int getIndex() {
        return index;
    }

    /**
     * The center comes from the layer's translation times the canvas size, plus half the scaled
     * bitmap size.
     */
    @Override
    public String toString() {
        return "point " + this.index + " -->" + getCenter().toString();
    }
}
