/*
 * Shows a photo fitted and centred in the view, above a mask bitmap of the photo's size that touch
 * strokes paint into or clear. Touch points are mapped from view pixels to photo pixels by undoing
 * the fit scale and offsets. Each stroke grows as a Path during the gesture and joins drawingList
 * on release, and the mask is rebuilt from that list on every move, on release and on undo.
 * setImageBitmap must be called before touches are handled, and updateScale only takes effect once
 * the view has a size.
 */
package west.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a photo and lets the user paint a mask over the part to keep (DRAW) or wipe it off
 * (ERASER). Strokes are kept in photo pixels, so the mask lines up with the photo pixel for pixel.
 */
public class PaletteView extends View {

    /**
     * DRAW makes the next stroke a PathItem with the pen width, ERASER an EraserItem with the
     * eraser width; a change takes effect at the next ACTION_DOWN.
     */
    public enum Mode {
        DRAW, ERASER
    }

    /**
     * Called from onTouchEvent and undo; the coordinates passed are view pixels, not photo pixels.
     */
    public interface PaletteListener {
        void onBrushMove(float x, float y);

        void onMagnify(float x, float y);

        void onMagnifyEnd();

        void onDrawingStateChanged(boolean drawing);

        void onUndoStateChanged(boolean isEnable);
    }

    /**
     * One stroke of the mask, with its width in photo pixels.
     */
    public abstract static class DrawingItem {
        /**
         * Points are in photo pixels and are added by onTouchEvent while the finger moves.
         */
        protected final Path path = new Path();
        protected final float size;

        DrawingItem(float size) {
            this.size = size;
        }

        /**
         * Items share one Paint and set its stroke width each time they draw, so each keeps the
         * width it was made with.
         */
        abstract void draw(Canvas canvas, Paint paint);
    }

    /**
     * A pen stroke: paints the mask.
     */
    public static class PathItem extends DrawingItem {
        PathItem(float size) {
            super(size);
        }

        public Path getPath() {
            return path;
        }

        @Override
        void draw(Canvas canvas, Paint paint) {
            // Clears the xfermode so a pen stroke paints normally, whatever the shared paint last
            // held.
            paint.setXfermode(null);
            paint.setStrokeWidth(size);
            canvas.drawPath(path, paint);
        }
    }

    /**
     * An eraser stroke: clears the mask under it.
     */
    public static class EraserItem extends DrawingItem {
        EraserItem(float size) {
            super(size);
        }

        @Override
        void draw(Canvas canvas, Paint paint) {
            // CLEAR makes the pixels under the path fully transparent, wiping earlier pen strokes
            // there; the xfermode is reset afterwards so the shared paint is left ready for pen
            // strokes.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            paint.setStrokeWidth(size);
            canvas.drawPath(path, paint);
            paint.setXfermode(null);
        }
    }

    /**
     * Finished strokes in order; the mask is always these replayed onto a transparent bitmap,
     * which is how undo works by removing the last one.
     */
    private final List<DrawingItem> drawingList = new ArrayList<>();
    /**
     * The stroke in progress between ACTION_DOWN and ACTION_UP or ACTION_CANCEL; null otherwise,
     * and not in drawingList until released.
     */
    private DrawingItem current;
    private PaletteListener listener;
    private Mode mode = Mode.DRAW;
    private Bitmap imageBitmap;
    /**
     * Same width and height as the photo, created in setImageBitmap; maskCanvas draws into it.
     */
    private Bitmap maskBitmap;
    private Canvas maskCanvas;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint overlayPaint = new Paint();
    private final Matrix drawMatrix = new Matrix();
    /**
     * View pixels per photo pixel; the photo is fitted into the view and centred.
     */
    private float mScaleFactor = 1f;
    /**
     * View-pixel margins left and above the fitted photo, used both in drawMatrix and when mapping
     * touches back to the photo.
     */
    private float offsetX;
    private float offsetY;
    /**
     * Pen and eraser widths in photo pixels.
     */
    private float mDrawSize = 50f;
    private float mEraserSize = 50f;

    public PaletteView(Context context) {
        this(context, null);
    }

    public PaletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setStyle(Paint.Style.STROKE);
        maskPaint.setStrokeCap(Paint.Cap.ROUND);
        maskPaint.setStrokeJoin(Paint.Join.ROUND);
        maskPaint.setColor(Color.WHITE);
        // the painted part shows as a translucent blue veil over the photo
        overlayPaint.setColorFilter(new PorterDuffColorFilter(0x801C72CA, PorterDuff.Mode.SRC_IN));
    }

    public void setAddListener(PaletteListener listener) {
        this.listener = listener;
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageBitmap = bitmap;
        // The bitmap must not be null. A new mask replaces the old one and the stroke list is
        // cleared, since old strokes belong to the previous photo's coordinates.
        maskBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(maskBitmap);
        drawingList.clear();
        // If the view has no size yet, updateScale returns early and onSizeChanged computes the
        // scale later.
        updateScale();
        invalidate();
    }

    /**
     * Sets the pen width from view pixels (seek bar units).
     */
    public void setPenRawSize(float size) {
        // For example, 40 at a scale of 0.5 gives a pen of 80 photo pixels, which is 40 view
        // pixels on screen; the value is fixed at the scale of the moment and not recomputed if
        // the scale changes.
        mDrawSize = size / mScaleFactor;
    }

    /**
     * Sets the eraser width from view pixels (seek bar units).
     */
    public void setEraserSize(float size) {
        mEraserSize = size / mScaleFactor;
    }

    public float getmDrawSize() {
        return mDrawSize;
    }

    public float getmEraserSize() {
        return mEraserSize;
    }

    public float getmScaleFactor() {
        return mScaleFactor;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public List<DrawingItem> getDrawingList() {
        return drawingList;
    }

    /**
     * Does nothing when there are no finished strokes; otherwise drops the last one, rebuilds the
     * mask and tells the listener whether any remain.
     */
    public void undo() {
        if (drawingList.size() > 0) {
            drawingList.remove(drawingList.size() - 1);
            redrawMask();
            if (listener != null) {
                listener.onUndoStateChanged(drawingList.size() > 0);
            }
        }
    }

    /**
     * The mask in photo pixels: opaque where painted, transparent elsewhere.
     */
    public Bitmap getMaskBitmap() {
        return maskBitmap;
    }

    /**
     * Starts from a transparent mask and replays every finished stroke; the stroke in progress is
     * not included, so callers draw it on top themselves.
     */
    private void redrawMask() {
        if (maskBitmap == null) {
            return;
        }
        maskBitmap.eraseColor(Color.TRANSPARENT);
        for (DrawingItem item : drawingList) {
            item.draw(maskCanvas, maskPaint);
        }
        invalidate();
    }

    private void updateScale() {
        if (imageBitmap == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // For example, a 1080x1440 view and a 2000x1000 photo give min(0.54, 1.44) = 0.54, so the
        // photo is drawn 1080x540 with offsetX 0 and offsetY (1440 - 540) / 2 = 450.
        mScaleFactor = Math.min((float) getWidth() / imageBitmap.getWidth(), (float) getHeight() / imageBitmap.getHeight());
        offsetX = (getWidth() - imageBitmap.getWidth() * mScaleFactor) / 2;
        offsetY = (getHeight() - imageBitmap.getHeight() * mScaleFactor) / 2;
        // Scale first, then translate, so a photo point p lands at p * scale + offset;
        // onTouchEvent inverts exactly this.
        drawMatrix.setScale(mScaleFactor, mScaleFactor);
        drawMatrix.postTranslate(offsetX, offsetY);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateScale();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (imageBitmap != null) {
            canvas.drawBitmap(imageBitmap, drawMatrix, null);
            // The mask is drawn with the same matrix so it lines up with the photo; the overlay
            // paint's filter recolours its opaque parts.
            canvas.drawBitmap(maskBitmap, drawMatrix, overlayPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (imageBitmap == null) {
            return false;
        }
        // With the example scale 0.54 and offsetY 450, a touch at (540, 720) maps to photo pixel
        // (1000, 500), the photo's centre.
        float x = event.getX();
        float y = event.getY();
        // touch point in photo pixels
        float px = (x - offsetX) / mScaleFactor;
        float py = (y - offsetY) / mScaleFactor;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The width is taken at stroke start, so a size change mid-gesture only affects
                // the next stroke.
                current = mode == Mode.DRAW ? new PathItem(mDrawSize) : new EraserItem(mEraserSize);
                current.path.moveTo(px, py);
                if (listener != null) {
                    listener.onDrawingStateChanged(true);
                    listener.onBrushMove(x, y);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // A move with no stroke in progress is not handled.
                if (current == null) {
                    return false;
                }
                current.path.lineTo(px, py);
                // The rebuild clears the mask first, so the growing path is drawn once over the
                // finished strokes rather than stacked on earlier copies of itself; the cost grows
                // with the number of strokes.
                redrawMask();
                current.draw(maskCanvas, maskPaint);
                if (listener != null) {
                    listener.onBrushMove(x, y);
                    listener.onMagnify(x, y);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (current == null) {
                    return false;
                }
                // UP and CANCEL both keep the stroke; after it joins the list, redrawMask draws it
                // with the others.
                drawingList.add(current);
                current = null;
                redrawMask();
                if (listener != null) {
                    listener.onMagnifyEnd();
                    listener.onDrawingStateChanged(false);
                    // Undo is always possible right after a stroke is added.
                    listener.onUndoStateChanged(true);
                }
                return true;
        }
        return false;
    }
}
