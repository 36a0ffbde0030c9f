package team.uptech.motionviews.widget.entity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import team.uptech.motionviews.model.Layer;

/**
 * Entity presenting {@link android.graphics.Bitmap} image.
 */

public class BitmapEntity extends MotionEntity {

    /**
     * Image bitmap.
     */
    protected final Bitmap bitmap;

    /**
     * Creates new entity from a {@link Bitmap}.
     *
     * @param bitmap             image of entity, must not be null
     * @param canvasLayoutWidth  base layer width for entity to be aligned to
     * @param canvasLayoutHeight base layer height for entity to be aligned to
     */
    public BitmapEntity(Layer state, final Bitmap bitmap, final int canvasLayoutWidth,
                        final int canvasLayoutHeight) {
        super(state, canvasLayoutWidth, canvasLayoutHeight);
        this.bitmap = bitmap;

        final float widthBitmap = bitmap.getWidth();
        final float heightBitmap = bitmap.getHeight();

        // This fits the bitmap width to the base layer. For example, a 1080-wide layer and a
        // 540-wide bitmap give 2. A zero-width bitmap gives an infinite scale.
        final float bitmapScaleX = canvasLayoutWidth * 1.0F / widthBitmap;
        final float bitmapScaleY = canvasLayoutHeight * 1.0F / heightBitmap;

        /**
         * at start image is scaled to the width of the canvas base layer
         */
        this.scale = bitmapScaleX;
        // These are corners in bitmap pixels, clockwise from top-left: (0,0), (w,0), (w,h), (0,h).
        // updateCorners maps them through the matrix.
        points[0] = 0;
        points[1] = 0;

        points[2] = widthBitmap;
        points[3] = 0;

        points[4] = widthBitmap;
        points[5] = heightBitmap;

        points[6] = 0;
        points[7] = heightBitmap;

        points[8] = 0;
        points[8] = 0;
    }

    @Override
    public void drawContent(final Canvas canvas, final Paint drawingPaint) {
        // The matrix was set by updateMatrix, which draw runs before this.
        canvas.drawBitmap(bitmap, matrix, drawingPaint);
    }

    @Override
    public int getContentWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getContentHeight() {
        return bitmap.getHeight();
    }

    /**
     * The bitmap is not recycled here.
     */
    @Override
    public void release() {
    }
}
