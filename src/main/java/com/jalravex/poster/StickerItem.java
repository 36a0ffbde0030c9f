/*
 * Represents one photo slot: a rotated rectangle outline built from given coordinates, and a
 * bitmap scaled to cover it, drawn clipped to that outline and moved, zoomed, rotated or mirrored
 * by touch. Setup must run in order: construct, buildOutline to create the open path, prepare to
 * close it and create the paints, then resize to compute bounds and build the displayed bitmap
 * before draw or touch handling can work. The displayed bitmap is rebuilt by resize and zoom from
 * secondBitmap when present, otherwise from sourceBitmap. Selection changes go out through
 * StickerListener and LayerSelectListener.
 */
package com.jalravex.poster;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;

public class StickerItem {

    private Bitmap sourceBitmap;//资源
    /**
     * Derived copy owned by this item; zoom recycles it before replacing it.
     */
    private Bitmap bitmap;//操作后的bitmap
    private Bitmap secondBitmap;

    /**
     * Degrees applied in draw about the scaled bitmap's center; two-finger rotation changes it.
     */
    private int rotation = 0;

    /**
     * Current factor from source pixels to displayed pixels; zoom keeps it between minScale and
     * maxScale, which resize sets to one and two times the fit ratio.
     */
    private float scale = 1f;
    private float fitScale = 1;
    /**
     * Largest drag distance from baseX/baseY on each axis, set by resize to 90% of the bitmap
     * size.
     */
    private int limitX, limitY;
    private float maxScale, minScale;
    private float baseX, baseY;//初始位置，由所镶嵌的图层决定

    private Paint bitmapPaint;
    private Paint outlinePaint;
    private PaintFlagsDrawFilter drawFilter;
    private static final int OUTLINE_COLOR = Color.parseColor("#539EEB");

    private float transX, transY;
    private float pivotX, pivotY;//资源中心
    private int bitmapWidth, bitmapHeight;//bitmap图片宽高
    private float centerX, centerY;//旋转中心，初始为源图片中心点

    /**
     * Read by StickerManager.draw to leave a dragged item out of its first drawing pass.
     */
    public boolean dragging = false;//拖动状态
    private boolean tapped = false;
    private boolean selected = false;

    private boolean visible = true;

    private float lastTouchX, lastTouchY;//上次触碰x,y
    private float offsetX = 0, offsetY = 0;
    private boolean touching = false;//触碰状态
    private boolean multiTouch = false;//多点触碰
    private long downTime;

    private PointF downPoint = new PointF();//第一个按下的点
    private PointF midPoint = new PointF();
    private PointF secondPoint = new PointF();
    private float startRotation;//初始角度
    private float startSpan;//初始两指距离
    private float spanRatio;
    /**
     * True while the displayed bitmap is mirrored horizontally; only flip toggles it.
     */
    private boolean flipped;
    //图层间联动点击
    LayerSelectListener touchCallback;

    private StickerListener listener;

    private Path path;
    /**
     * Axis-aligned box of the scaled outline, null until the first resize; used for hit tests and
     * overlay placement.
     */
    public RectF bounds;

    public StickerItem(Bitmap bitmap, int rotation) {

        sourceBitmap = bitmap;
        this.rotation = rotation;

    }

    /**
     * 创建选区
     *
     * @param rotation 旋转角度
     * @param scaleX   缩放比例；原图比例
     */
    public StickerItem buildOutline(int width, int height, int centerX, int centerY, int rotation, float scaleX) {

        // Coordinates are scaled by scaleX, and the four corners of the scaled rectangle are
        // rotated about the scaled center. Example: width 100, height 50, center (200,100) and
        // scaleX 0.5 give center (100,50) and unrotated corners from (75,37.5) to (125,62.5).
        this.centerX = centerX * scaleX;
        this.centerY = centerY * scaleX;

        float scaledWidth = width * scaleX;
        float scaledHeight = height * scaleX;

        //path
        float[] src = new float[10];
        float[] dst = new float[10];

        src[0] = this.centerX - scaledWidth / 2f;
        src[1] = this.centerY - scaledHeight / 2f;

        src[2] = this.centerX + scaledWidth / 2f;
        src[3] = this.centerY - scaledHeight / 2f;

        src[4] = this.centerX + scaledWidth / 2f;
        src[5] = this.centerY + scaledHeight / 2f;

        src[6] = this.centerX - scaledWidth / 2f;
        src[7] = this.centerY + scaledHeight / 2f;

        Matrix matrix = new Matrix();
        // This rotation argument only shapes the outline; the rotation field set in the
        // constructor is left unchanged.
        matrix.setRotate(rotation, this.centerX, this.centerY);
        matrix.mapPoints(dst, src);

        // The path is left open here and closed by prepare, so prepare must follow.
        path = new Path();
        path.moveTo(dst[0], dst[1]);
        path.lineTo(dst[2], dst[3]);
        path.lineTo(dst[4], dst[5]);
        path.lineTo(dst[6], dst[7]);

        return this;
    }

    public StickerItem prepare() {
        path.close();
        // The sizes start as the source size so the first resize fits from source pixels.
        bitmapWidth = sourceBitmap.getWidth();
        bitmapHeight = sourceBitmap.getHeight();

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);

        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setColor(OUTLINE_COLOR);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(3);

        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        return this;
    }

    /**
     * 缩放Bitmap，以适应放置区域
     */
    public void resize(float scaleX) {

        // Only the first call scales the path and computes bounds; later calls keep them and only
        // refit the bitmap, so a different scaleX passed later does not move the outline.
        if (bounds == null) {
            Matrix scaleMatrix = new Matrix();
            scaleMatrix.postScale(scaleX, scaleX);
            path.transform(scaleMatrix);
            bounds = new RectF();
            path.computeBounds(bounds, true);
            //记录初始矩形中心
            pivotX = bounds.centerX();
            pivotY = bounds.centerY();
        }

        //将Bitmap缩放适应矩形
        float ratio = GestureMath.fitScale(bitmapWidth, bitmapHeight, (int) bounds.width(), (int) bounds.height());
        scale = ratio;
        fitScale = ratio;
        if (secondBitmap != null) {
            bitmap = BitmapUtil.scaleBitmap(secondBitmap, flipped ? -ratio : ratio, ratio);
        } else {
            bitmap = BitmapUtil.scaleBitmap(sourceBitmap, flipped ? -ratio : ratio, ratio);
        }
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();

        //更新bitmap的layout坐标
        float px = bounds.left - (bitmapWidth - bounds.width()) / 2;
        float py = bounds.top - (bitmapHeight - bounds.height()) / 2;
        setTransX(px);
        setTransY(py);

        maxScale = 2 * ratio;
        minScale = 1 * ratio;
        // The fitted position becomes the anchor that moveBy clamps against.
        baseX = transX;
        baseY = transY;

        limitX = (int) (bitmap.getWidth() * 0.9f);
        limitY = (int) (bitmap.getHeight() * 0.9f);

    }

    public void draw(Canvas canvas) {

        // Nothing is drawn before resize has built a bitmap or after it has been recycled.
        if (bitmap != null) {
            if (bitmap.isRecycled()) {
                return;
            }
        } else {
            return;
        }

        //遮罩
        int count = canvas.save(Canvas.ALL_SAVE_FLAG);
        // During a drag that is neither a tap nor a selection the image is drawn unclipped at
        // about half opacity, so the whole picture shows; otherwise it is opaque and clipped to
        // the outline.
        if (!dragging || tapped || selected) {
            canvas.clipPath(path);
            bitmapPaint.setAlpha(255);
        } else {
            bitmapPaint.setAlpha(125);
        }

        canvas.translate(transX, transY);
        if (sourceBitmap != null) {
            // The pivot is the center of the source scaled by scale, which matches the displayed
            // bitmap's size when it was built from sourceBitmap at the current scale.
            canvas.rotate(rotation, scale * sourceBitmap.getWidth() / 2, scale * sourceBitmap.getHeight() / 2);
        }
        canvas.drawBitmap(bitmap, 0f, 0f, bitmapPaint);
        canvas.setDrawFilter(drawFilter);

        canvas.restoreToCount(count);

        // The outline is drawn after the restore, so it is not clipped, translated or rotated;
        // StickerManager turns it off through setVisible while two stickers are paired.
        if ((touching || tapped || selected) && visible) {
            canvas.drawPath(path, outlinePaint);
        }

    }

    public boolean onTouchEvent(MotionEvent event) {

        float x = event.getX(0);
        float y = event.getY(0);
        getScale();
        switch (event.getActionMasked()) {
            // Every down clears this item's selection flags and reports deselection to both
            // listeners, even when the touch lands elsewhere; only a touch inside bounds starts
            // tracking.
            case MotionEvent.ACTION_DOWN:
                this.selected = false;
                this.tapped = false;
                this.dragging = false;
                if (listener != null) {
                    listener.onDeselected(this);
                }
                if (touchCallback != null) {
                    touchCallback.onLayerDeselected(this);
                }
                if (containsPoint(x, y)) {
                    startRotation = 0;
                    lastTouchX = x;
                    lastTouchY = y;
                    downPoint.set(x, y);
                    touching = true;
                    downTime = event.getEventTime();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touching) {

                    // Movement beyond 5px on either axis from the down point turns the touch into
                    // a drag and reports the item as selected.
                    if (Math.abs(x - downPoint.x) > 5 || Math.abs(y - downPoint.y) > 5) {
                        this.dragging = true;
                        if (listener != null) {
                            listener.onSelected(this);
                        }
                    }
                    if (multiTouch && event.getPointerCount() > 1) {

                        secondPoint.set(event.getX(1), event.getY(1));
                        //双指控制放大，旋转
                        float angle = GestureMath.angleBetweenPoints(downPoint, secondPoint, midPoint);
                        rotation += (int) ((startRotation - angle) * 0.7F);
                        startRotation = angle;
                        Log.i("Layer", "  rotate     " + rotation);

                        // span is the spread relative to the start, and dividing by the previous
                        // span gives the step since the last move: spacings 120 then 150 from a
                        // start of 100 zoom by 1.2 then 1.25, 1.5 overall.
                        float span = GestureMath.spacing(event) / startSpan;
                        zoom(span / spanRatio, span / spanRatio, false);
                        spanRatio = span;
                    } else {
                        moveBy(event.getX(0) - lastTouchX, event.getY(0) - lastTouchY);
                        lastTouchX = x;
                        lastTouchY = y;
                    }
                }
                break;
            // A second finger counts only if the first one started inside this item; it records
            // the baseline spacing, midpoint and angle used by later moves.
            case MotionEvent.ACTION_POINTER_DOWN:
                float x2 = event.getX(1);
                float y2 = event.getY(1);
                if (touching) {
                    this.dragging = true;
                    if (listener != null) {
                        listener.onSelected(this);
                    }
                    multiTouch = true;
                    startSpan = GestureMath.spacing(event);
                    spanRatio = 1;
                    secondPoint.set(x2, y2);
                    midPoint = GestureMath.midPoint(event);
                    startRotation = GestureMath.angleBetweenPoints(downPoint, secondPoint, midPoint);
                }
                break;
            // A release inside bounds within 200ms of the down is a tap and selects the item
            // through both listeners; a longer press reports deselection to the
            // LayerSelectListener, and a release outside bounds does neither.
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onDeselected(this);
                }
                if (containsPoint(x, y)) {
                    if (event.getEventTime() - downTime < 200) {
                        tapped = true;
                        if (listener != null) {
                            listener.onSelected(this);
                        }
                        if (touchCallback != null) {
                            touchCallback.onLayerSelected(this);
                        }
                    } else {
                        tapped = false;
                        if (touchCallback != null) {
                            touchCallback.onLayerDeselected(this);
                        }
                    }
                }
                touching = false;
                dragging = false;
                multiTouch = false;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any one finger ends tracking, so the remaining finger moves nothing
                // until a new down.
                multiTouch = false;
                touching = false;
                break;
        }
        // True while this item owns the gesture; StickerManager stops offering the event to later
        // stickers at the first true.
        return touching;
    }

    public boolean containsPoint(float x, float y) {
        // Tests the axis-aligned bounds, not the rotated outline, and gives false before the first
        // resize.
        if (bounds != null) {
            if (bounds.contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 按比例缩放或镜像
     *
     * @param mirrored 是否镜像
     */
    public void zoom(float xScale, float yScale, boolean mirrored) {

        float scaleX, scaleY;
        // Mirrored calls build from the current scale times the given factors without changing
        // scale, so zoom(-1, 1, true) yields a horizontally mirrored copy; other calls multiply
        // scale by xScale and take the sign from flipped.
        if (mirrored) {//镜像
            scaleX = scale * xScale;
            scaleY = scale * yScale;
        } else {
            scale = scale * xScale;
            scaleX = 1;
            scaleY = 1;
        }

        // Tested against the magnitude, and the clamp assigns a positive value.
        if (Math.abs(scale) > maxScale) {
            scale = maxScale;
        }
        if (Math.abs(scale) < minScale) {
            scale = minScale;
        }
        Bitmap newBitmap;

        if (mirrored) {
            if (secondBitmap != null) {
                newBitmap = BitmapUtil.scaleBitmap(secondBitmap, scaleX, scaleY);
            } else {
                newBitmap = BitmapUtil.scaleBitmap(sourceBitmap, scaleX, scaleY);
            }
        } else {
            if (secondBitmap != null) {
                if (flipped) {
                    newBitmap = BitmapUtil.scaleBitmap(secondBitmap, -scale, scale);

                } else {
                    newBitmap = BitmapUtil.scaleBitmap(secondBitmap, scale, scale);
                }
            } else {
                if (flipped) {
                    newBitmap = BitmapUtil.scaleBitmap(sourceBitmap, -scale, scale);

                } else {
                    newBitmap = BitmapUtil.scaleBitmap(sourceBitmap, scale, scale);

                }

            }
        }

        // The previous derived bitmap is recycled before it is replaced.
        BitmapUtil.recycleBitmap(bitmap);
        bitmap = newBitmap;

        // Shifting by half the size change keeps the image centered: growing from 300 to 360 wide
        // moves transX left by 30. The halving is integer division.
        setTransX(transX - (bitmap.getWidth() - bitmapWidth) / 2);
        setTransY(transY - (bitmap.getHeight() - bitmapHeight) / 2);

        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
    }

    protected void moveBy(float dx, float dy) {
        transX += dx;
        transY += dy;
        pivotX += dx;
        pivotY += dy;
        // Clamps each axis to base plus or minus limit: with baseX 50 and limitX 270, transX stays
        // within -220 to 320. pivotX and pivotY are not clamped.
        if (transX >= limitX + baseX) {
            transX = limitX + baseX;
        }
        if (transX <= baseX - limitX) {
            transX = baseX - limitX;
        }
        if (transY >= limitY + baseY) {
            transY = limitY + baseY;
        }
        if (transY <= baseY - limitY) {
            transY = baseY - limitY;
        }
    }

    protected void setTransX(float transX) {
        this.transX = transX;
    }

    protected void setTransY(float transY) {
        this.transY = transY;
    }

    public void setBitmaps(Bitmap first, Bitmap second) {
        // Swaps in new content and clears gesture flags without rebuilding the displayed bitmap,
        // so a resize must follow, as swapStickers does; first must be non-null.
        sourceBitmap = first;
        secondBitmap = second;
        bitmapWidth = first.getWidth();
        bitmapHeight = first.getHeight();

        tapped = false;
        dragging = false;
        touching = false;
        multiTouch = false;
        selected = false;
    }

    public void setSecondBitmap(Bitmap secondBitmap) {
        this.secondBitmap = secondBitmap;
        // Rebuilds the displayed bitmap from the new content at the current scale.
        zoom(1, 1, false);
    }

    public void releaseSecondBitmap() {
        // The second bitmap is recycled here, so callers must not keep drawing it.
        BitmapUtil.recycleBitmap(secondBitmap);
        this.secondBitmap = null;
        zoom(1, 1, false);

    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        // Without a listener the call is ignored and selected keeps its value.
        if (listener != null) {
            this.selected = selected;
            if (this.selected) {
                listener.onHighlighted(this);
            } else {
                listener.onUnhighlighted(this);
            }
        }
    }

    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    public Bitmap getSecondBitmap() {
        return secondBitmap;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public float getScale() {
        return scale;
    }

    public void setListener(StickerListener listener) {
        this.listener = listener;
    }

    public void setTouchCallback(LayerSelectListener touchCallback) {
        this.touchCallback = touchCallback;
    }

    /**
     * Clears every interaction flag and reports deselection to both listeners.
     */
    public void reset() {
        tapped = false;
        dragging = false;
        touching = false;
        multiTouch = false;
        selected = false;

        if (touchCallback != null) {
            touchCallback.onLayerDeselected(this);
        }
        if (listener != null) {
            listener.onDeselected(this);
        }
    }

    public void flip() {
        // flipped is toggled after the zoom, which in mirrored mode uses the given sign directly.
        if (!flipped) {
            zoom(-1, 1, true);
            flipped = true;
        } else {
            zoom(1, 1, true);
            flipped = false;
        }

    }
}
