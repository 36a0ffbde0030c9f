/*
 * An ImageView whose measured size can be fixed from code and whose drawing is clipped to a
 * rounded rectangle. setDisplaySize stores the size and radius and requests a new layout;
 * onMeasure uses the fixed size only when both parts are positive, and onDraw clips before
 * ImageView draws.
 */
package west.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView measured to a size given in code, with corners rounded by a radius in dp.
 */
public class ScaleImageView extends ImageView {
    private int displayWidth;
    private int displayHeight;
    private float cornerRadius;
    private final Path clipPath = new Path();
    private final RectF clipRect = new RectF();

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A width or height of 0 or less leaves the measuring to the layout.
     */
    public void setDisplaySize(int width, int height, int cornerDp) {
        displayWidth = width;
        displayHeight = height;
        // For example, 8 dp at density 2 gives a 16 px radius.
        cornerRadius = cornerDp * getResources().getDisplayMetrics().density;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored when a fixed size is set, so the view keeps that
        // size whatever room it is offered.
        if (displayWidth > 0 && displayHeight > 0) {
            setMeasuredDimension(displayWidth, displayHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of 0 skips clipping; the path is rebuilt on every draw so it follows the
        // current size.
        if (cornerRadius > 0) {
            clipRect.set(0, 0, getWidth(), getHeight());
            clipPath.reset();
            clipPath.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }
}
