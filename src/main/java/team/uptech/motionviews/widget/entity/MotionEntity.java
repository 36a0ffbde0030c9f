package team.uptech.motionviews.widget.entity;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.List;

import team.uptech.motionviews.model.Layer;
import team.uptech.motionviews.utils.Geometry;

/**
 * All {@link MotionView} entities should derive from this class.
 */
public abstract class MotionEntity {

    /**
     * Matrix used to move, scale and rotate the entity.
     */
    protected final Matrix matrix = new Matrix();
    /**
     * Corner positions of the bounding box mapped through the matrix.
     */
    private final float[] mappedPoints = new float[10];
    private float[] pointBuffer = new float[10];
    /**
     * Base vertices of the entity.
     * <br>
     * Create entity with dimensions equal to the based image/canvas layer.
     */
    protected final float[] points = new float[10];
    /**
     * Layer holding the position, rotation and scale of the entity.
     */
    protected final Layer viewState;
    /**
     * Base view width.
     * Used to calculate absolute position of entity.
     */
    protected int canvasWidth;
    /**
     * Base view height.
     * Used to calculate absolute position of entity.
     */
    protected int canvasHeight;

    private Paint strokePaint = new Paint();
    private Paint controlPaint = new Paint();
    private List<ControlPointEntity> cornerControls;
    private List<ControlPointEntity> midControls;
    /**
     * updateCorners fills these. Hit tests and control placement read whatever the last call left
     * here.
     */
    private final PointF corner0 = new PointF();
    private final PointF corner1 = new PointF();
    private final PointF corner2 = new PointF();
    private final PointF corner3 = new PointF();

    /**
     * Scale of the content relative to the base layer.
     */
    protected float scale;
    private int strokeColor = Color.WHITE;
    private int strokeWidth = 1;
    private boolean selected;
    private boolean snapEnabled = true;
    private boolean enlarged;
    private boolean snapRotation;
    private boolean snapScale;

    /**
     * Creates base motion entity.
     *
     * @param state             initial state of entity
     * @param canvasLayoutWidth  base layer view width
     * @param canvasLayoutHeight base layer view height
     */
    public MotionEntity(Layer state,
                        int canvasLayoutWidth, int canvasLayoutHeight) {
        viewState = state;
        canvasWidth = canvasLayoutWidth;
        canvasHeight = canvasLayoutHeight;
        // Bounds start enlarged, drawn at 1.2 times the content size.
        enlarged = true;
    }

    public void setSnapRotation(boolean snapRotation) {
        this.snapRotation = snapRotation;
    }

    public boolean isSnapRotation() {
        return snapRotation;
    }

    public void setSnapScale(boolean snapScale) {
        this.snapScale = snapScale;
    }

    public boolean isSnapScale() {
        return snapScale;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * When set, the scale snaps to the default scale and bounds and controls are drawn.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * pre* calls apply to points in reverse order: base scale, then move to the preset position,
     * then layer scale and rotation about the center. Reordering them moves the pivot.
     */
    protected void updateMatrix() {
        // translate x and y to the canvas
        matrix.reset();

        /**
         * center of entity relative to it's size, without scale
         */
        final float presetCenterX = viewState.getTranslateX() * canvasWidth;

        // Translations are fractions of the base view size. For example, 0.25 of a 1080 width puts
        // the left edge at 270.
        final float presetCenterY = viewState.getTranslateY() * canvasHeight;

        /**
         * center of entity relative to it's size in it's scale
         */
        final float centerX = presetCenterX + getContentWidth() * scale * 0.5f;
        // This is the center of the scaled content. For example, 270 + 400 * 2 * 0.5 = 670.
        final float centerY = presetCenterY + getContentHeight() * scale * 0.5f;

        float angle = viewState.getAngle();

        // A near-right angle is written back to the layer, so the snap persists after this frame.
        if (isRotationSnapped(angle)) {
            angle = snapAngle(angle);
            viewState.setAngle(angle);
        }


        float layerScaleX = viewState.getScaleX();
        float layerScaleY = viewState.getScaleY();

        // This applies only when selected and both scales are within 0.01 of the default.
        // The expression reduces to layerScaleY, so X is made equal to Y.
        if (selected && isScaleNearExact(layerScaleX, layerScaleY)) {
            layerScaleX = viewState.getDefaultScale() * layerScaleY / viewState.getDefaultScale();
            viewState.setScaleX(layerScaleX);
            viewState.setScaleY(layerScaleY);
        }

        // The flip is applied only to the matrix. The stored X scale keeps its sign.
        if (viewState.isFlipped()) {
            layerScaleX = layerScaleX * -1;
        }

        matrix.preRotate(angle, centerX, centerY);
        matrix.preScale(layerScaleX, layerScaleY, centerX, centerY);
        matrix.preTranslate(presetCenterX, presetCenterY);
        matrix.preScale(scale, scale);
    }

    /**
     * This is the same formula as in updateMatrix, so keep the two in step. Layer scale and
     * rotation pivot on this point and do not move it.
     */
    public float getCenterX() {
        final float presetCenterX = viewState.getTranslateX() * canvasWidth;

        /**
         * center of entity relative to it's size in it's scale
         */
        final float centerX = presetCenterX + getContentWidth() * scale * 0.5f;
        return centerX;
    }

    public float getCenterY() {
        final float presetCenterY = viewState.getTranslateY() * canvasHeight;

        /**
         * center of entity relative to it's size in it's scale
         */
        final float centerY = presetCenterY + getContentHeight() * scale * 0.5f;

        return centerY;
    }

    public PointF getCenter() {
        /**
         * center of entity relative to it's size, without scale
         */
        final float presetCenterX = viewState.getTranslateX() * canvasWidth;

        final float presetCenterY = viewState.getTranslateY() * canvasHeight;


        /**
         * center of entity relative to it's size in it's scale
         */
        final float centerX = presetCenterX + getContentWidth() * scale * 0.5f;
        final float centerY = presetCenterY + getContentHeight() * scale * 0.5f;

        return new PointF(centerX, centerY);
    }

    public void centerInView() {
        moveCenterTo(new PointF(canvasWidth * 0.5F, canvasHeight * 0.5F));
    }

    /**
     * Converts the pixel offset back to fractions of the base view. A zero view size gives an
     * infinite or NaN translation.
     */
    public void moveCenterTo(final PointF moveToPoint) {
        final PointF oldCenter = getCenter();
        viewState.translate((moveToPoint.x - oldCenter.x) * 1.0F / canvasWidth, (moveToPoint.y
                - oldCenter.y) * 1.0F / canvasHeight);
    }

    /**
     * Splits the mapped quad into two triangles that share the corner0 to corner2 diagonal. It
     * uses the matrix from the last draw, including the 1.2 enlargement after a selected draw.
     */
    public boolean containsPoint(final PointF point) {
        updateCorners();
        return Geometry.isInTriangle(point, corner0, corner1, corner2)
                || Geometry.isInTriangle(point, corner0, corner3, corner2);
    }

    private void updateCorners() {
        matrix.mapPoints(mappedPoints, points);
        corner0.x = mappedPoints[0];
        corner0.y = mappedPoints[1];
        corner1.x = mappedPoints[2];
        corner1.y = mappedPoints[3];
        corner2.x = mappedPoints[4];
        corner2.y = mappedPoints[5];
        corner3.x = mappedPoints[6];
        corner3.y = mappedPoints[7];
    }

    /**
     * Draws entity with its internal components.
     */
    public final void draw(final Canvas canvas, final Paint drawingPaint) {
        // The matrix is rebuilt from the layer on every draw, which discards the enlargement
        // drawBounds added last time.
        updateMatrix();
        canvas.save();
        drawContent(canvas, drawingPaint);

        if (isSelected()) {
            // Borrows the drawing paint's alpha for the bounds, then restores it so strokePaint
            // keeps its own.
            int alpha = strokePaint.getAlpha();
            if (drawingPaint != null) strokePaint.setAlpha(drawingPaint.getAlpha());
            drawBounds(canvas);
            strokePaint.setAlpha(alpha);
        }

        canvas.restore();
    }

    /**
     * Corners must already be updated by drawBounds. Each control copies this entity's angle. When
     * flipped, the left and right pairs swap so each control keeps its side on screen.
     */
    private void drawControls(Canvas canvas) {
        boolean isFlipped = viewState.isFlipped();
        if (cornerControls != null) {
            for (ControlPointEntity point : cornerControls) {
                point.getViewState().setAngle(this.viewState.getAngle());
                switch (point.getIndex()) {
                    case 0: {
                        point.moveCenterTo(isFlipped ? corner1 : corner0);
                        point.draw(canvas, controlPaint);
                        break;
                    }
                    case 1: {
                        point.moveCenterTo(isFlipped ? corner0 : corner1);
                        point.draw(canvas, controlPaint);
                        break;
                    }
                    case 2: {
                        point.moveCenterTo(isFlipped ? corner2 : corner3);
                        point.draw(canvas, controlPaint);
                        break;
                    }
                    case 3: {
                        point.moveCenterTo(isFlipped ? corner3 : corner2);
                        point.draw(canvas, controlPaint);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
    }

    public void setCornerControls(List<ControlPointEntity> controls) {
        this.cornerControls = controls;
    }

    public void setMidControls(List<ControlPointEntity> controls) {
        this.midControls = controls;
    }

    /**
     * midControls must be set before a selected draw. Indices 4 to 7 go to the midpoints of the top,
     * bottom, left and right edges.
     */
    private void drawMidControls(Canvas canvas) {
        for (ControlPointEntity point : midControls) {
            point.getViewState().setAngle(this.viewState.getAngle());
            switch (point.getIndex()) {
                case 4: {
                    point.moveCenterTo(new PointF((corner1.x + corner0.x) / 2, (corner1.y + corner0.y) / 2));
                    point.draw(canvas, controlPaint);
                    break;
                }
                case 5: {
                    point.moveCenterTo(new PointF((corner2.x + corner3.x) / 2, (corner2.y + corner3.y) / 2));
                    point.draw(canvas, controlPaint);
                    break;
                }
                case 6: {
                    point.moveCenterTo(new PointF((corner0.x + corner3.x) / 2, (corner0.y + corner3.y) / 2));
                    point.draw(canvas, controlPaint);
                    break;
                }
                case 7: {
                    point.moveCenterTo(new PointF((corner1.x + corner2.x) / 2, (corner1.y + corner2.y) / 2));
                    point.draw(canvas, controlPaint);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    /**
     * Enables or disables snapping of the angle to nearby right angles.
     *
     * @param enabled
     */
    public void setSnapEnabled(boolean enabled) {
        this.snapEnabled = enabled;
    }

    /**
     * Draws entity's bounds
     *
     * @param canvas canvas to draw on
     */

    private void drawBounds(final Canvas canvas) {
        // A green 5px outline signals a snap: right angle or exact default scale under
        // snapRotation, or near-equal aspect under snapScale.
        if (snapRotation && (isRotationSnapped(viewState.getAngle()) || isScaleNearExact(viewState.getScaleX(), viewState.getScaleY()))) {
            strokePaint.setColor(Color.GREEN);
            strokePaint.setStrokeWidth(5F);
        } else if (snapScale && (isScaleNear(viewState.getScaleX(), viewState.getScaleY()))) {
            strokePaint.setColor(Color.GREEN);
            strokePaint.setStrokeWidth(5F);
        } else {
            strokePaint.setColor(strokeColor);
            strokePaint.setStrokeWidth(strokeWidth);
        }
        // postScale acts after the whole transform, so the box grows about its center: a 100-wide
        // box becomes 120. The content is already drawn and keeps its size.
        if (enlarged) matrix.postScale(1.2F, 1.2F, getCenterX(), getCenterY());
        updateCorners();
        // Each segment takes four floats. This call draws the top and bottom edges. The next,
        // offset by one point, draws the right and left edges, closing through the fifth point,
        // which is (0,0).
        canvas.drawLines(mappedPoints, 0, 8, strokePaint);
        canvas.drawLines(mappedPoints, 2, 8, strokePaint);
        drawControls(canvas);
        drawMidControls(canvas);
    }

    public void setEnlarged(boolean enlarge) {
        this.enlarged = enlarge;
    }

    /**
     * The angle is normalized and truncated. For example, -3.5 becomes 356 and snaps, while 94.9
     * becomes 94. With snapping off, only whole right angles match after truncation, so 90.7
     * counts.
     */
    private boolean isRotationSnapped(float angle) {
        boolean isSnap = false;
        int tempAngle = (int) ((angle + 360) % 360);
        if (snapEnabled) {
            if (tempAngle > 355 || tempAngle < 5) isSnap = true;
            if (tempAngle > 85 && tempAngle < 95) isSnap = true;
            if (tempAngle > 175 && tempAngle < 185) isSnap = true;
            if (tempAngle > 265 && tempAngle < 275) isSnap = true;
        } else {
            if (tempAngle == 0 || tempAngle == 90 || tempAngle == 180 || tempAngle == 270) isSnap = true;
        }
        return isSnap;
    }

    /**
     * Returns exactly 0, 90, 180 or 270 within 5 degrees of one. Otherwise, and always when
     * snapping is off, the angle comes back unchanged.
     */
    private float snapAngle(float angle) {
        int tempAngle = (int) ((angle + 360) % 360);
        if (snapEnabled) {
            if (tempAngle > 355 || tempAngle < 5) angle = 0f;
            if (tempAngle > 85 && tempAngle < 95) angle = 90f;
            if (tempAngle > 175 && tempAngle < 185) angle = 180f;
            if (tempAngle > 265 && tempAngle < 275) angle = 270f;
        }
        return angle;
    }

    /**
     * defaultScale divided by itself is 1, so this tests that x/y is within 1.8% of 1. For
     * example, 1.0/1.01 is about 0.990 and passes.
     */
    private boolean isScaleNear(float x, float y) {
        float defaultScale = viewState.getDefaultScale() / viewState.getDefaultScale();
        float currentScale = (x / y) * 1F;
        return (currentScale > 0.982F * defaultScale && currentScale < defaultScale * 1.018F);
    }

    /**
     * Both x and y must also lie within 0.01 of the default scale.
     */
    private boolean isScaleNearExact(float x, float y) {
        float defaultScale = viewState.getDefaultScale() / viewState.getDefaultScale();
        float currentScale = (x / y) * 1F;
        return (currentScale > 0.982F * defaultScale && currentScale < defaultScale * 1.018F
                && x <= viewState.getDefaultScale() + 0.01F && x >= viewState.getDefaultScale() - 0.01F
                && y <= viewState.getDefaultScale() + 0.01F && y >= viewState.getDefaultScale() - 0.01F);
    }

    /**
     * Returns current layer to which entity is attached.
     *
     * @return current layer
     */
    public Layer getViewState() {
        return viewState;
    }

    /**
     * Sets the outline color of the entity. Only visible when entity is selected.
     */
    public void setStrokeColor(int color) {
        // drawBounds resets the color on every selected draw, using strokeColor unless a snap shows
        // green.
        strokeColor = color;
        strokePaint.setColor(color);
    }

    /**
     * Sets the stroke width of the stroke line.
     *
     * @param width
     */
    public void setStrokeWidth(int width) {
        strokeWidth = width;
        strokePaint.setStrokeWidth(width);
    }

    /**
     * Sets the {@link Paint} for the control points.
     *
     * @param controlPaint Paint to draw the controls.
     */
    public void setControlPaint(Paint controlPaint) {
        this.controlPaint = controlPaint;
    }

    /**
     * Method for releasing entity contents.
     */
    public void release() {

    }

    /**
     * Releases the entity's contents when it is garbage collected.
     */
    @Override
    protected void finalize() throws Throwable {
        // Runs release when the entity is garbage collected. The superclass finalizer still runs
        // if release throws.
        try {
            release();
        } finally {
            super.finalize();
        }
    }

    /**
     * Called with the matrix already set for this frame.
     */
    protected abstract void drawContent(final Canvas canvas, final Paint drawingPaint);

    public abstract int getContentWidth();

    public abstract int getContentHeight();
}
