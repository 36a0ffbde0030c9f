/*
 * Draws an animated check mark, optionally inside a circle drawn as a growing progress arc, and
 * tells a listener once the mark is complete. Each onDraw adds 5 to progress and, once the circle
 * is done, lengthens the mark's two strokes by a fifth of their span. It then schedules the next
 * frame with postInvalidateDelayed, so the animation runs as a chain of redraws. The mark waits
 * for progress to reach 100 unless setIsDrawCircle(false) turns the circle off. Stroke widths come
 * from dimension resources, and the color comes from setColorRes or falls back to a default color
 * resource.
 */
package make.ui.traffic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.perfect.collage.art.effects.R;

public class YuTongDHV extends View {

    // Circle
    private int lineWidthOuter;
    private int lineWidthInner;
    private int lineOffset;
    /**
     * Percent of the circle drawn. It rises by 5 per frame and is not reset, so the arc is full
     * after 20 frames (20 × 5 = 100).
     */
    private int progress = 0;
    // Line
    private float firstLength = 0;
    /**
     * firstLength and firstDy are the long stroke's horizontal and vertical extent from its start.
     * secondLength and secondDy are the short stroke's; it rises, so secondDy becomes negative.
     */
    private float firstDy = 0;
    private float secondLength = 0;
    private float secondDy = 0;
    // Mark to Draw Circle
    private boolean isDrawCircle = true;
    /**
     * A color resource id. 0 means unset, and onDraw then uses the default color.
     */
    private int colorRes;

    private DrawHookListener drawHookListener;


    public YuTongDHV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimens();
    }

    public YuTongDHV(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimens();
    }

    public YuTongDHV(Context context) {
        super(context);
        initDimens();
    }

    public void setDrawHookListener(DrawHookListener drawHookListener) {
        this.drawHookListener = drawHookListener;
    }

    public void setIsDrawCircle(boolean isDrawCircle) {
        this.isDrawCircle = isDrawCircle;
    }

    public void setColorRes(int colorRes) {
        this.colorRes = colorRes;
    }

    private void initDimens() {
        lineWidthOuter = getResources().getDimensionPixelSize(R.dimen.hk);
        lineWidthInner = getResources().getDimensionPixelSize(R.dimen.hn);
        lineOffset = getResources().getDimensionPixelSize(R.dimen.hm);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {

            // progress also advances on redraws after the mark has finished.
            progress += 5;
            Paint circlePaint = new Paint();
            circlePaint.setColor(ContextCompat.getColor(getContext(), colorRes != 0 ? colorRes : R.color.gb));
            circlePaint.setStrokeWidth(lineWidthOuter);
            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setAntiAlias(true);


            Paint linePaint = new Paint();
            linePaint.setColor(ContextCompat.getColor(getContext(), colorRes != 0 ? colorRes : R.color.gb));
            linePaint.setStrokeWidth(lineWidthInner);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setAntiAlias(true);


            float centerX = getWidth() / 2.0f;
            // Both centre coordinates come from the width, so the circle and the mark sit in the
            // top width-by-width square of the view.
            float centerY = getWidth() / 2.0f;

            // Without the circle, the mark starts further left, at a fifth of the width instead of
            // a quarter.
            float startDivisor = (isDrawCircle ? 4f : 5f);
            float startX = getWidth() / startDivisor;   // 起始X坐标
            float radius = getWidth() / 2.0f - lineWidthOuter; // X轴半径

            if (isDrawCircle) {
                // The arc starts at 265 degrees and sweeps progress × 360 / 100 degrees in integer
                // math. At progress 50 that is 180.
                canvas.drawArc(new RectF(centerX - radius - 1, centerY - radius - 1, centerX + radius + 1, centerY + radius + 1), 265, progress * 360 / 100, false, circlePaint); //绘制圆圈，进度条
            }

            if (isDrawCircle && progress < 100) {
                // 保证圆圈绘制完毕之后再绘制对号
                // 进行动画画线
            } else {
                if (firstLength + startX < (9 * radius / 10)) {  // 长线
                    // Grows in 5 steps of a fifth of the gap between startX and 0.9 × radius,
                    // dropping 1.2 px per px across. For example, width 400 and lineWidthOuter 10
                    // give radius 190, startX 100, end 171 and step 14.2.
                    float step = (9 * radius / 10 - startX) / 5;
                    firstLength += step;
                    firstDy += step * 1.2f;
                }
                canvas.drawLine(startX, centerY, startX + firstLength, centerY + firstDy, linePaint);

                if (firstLength + startX >= (9 * radius / 10) && (firstLength + startX + secondLength <= 3 * radius / 2)) {  // 短线
                    // Once the long stroke is complete, the short one grows in 5 steps of 0.6 ×
                    // radius / 5 toward 1.5 × radius, rising 1.2 px per px. With radius 190 each
                    // step is 22.8.
                    float step = (3 * radius / 2 - 9 * radius / 10) / 5;
                    secondLength += step;
                    secondDy -= step * 1.2f;
                }
                // The short stroke starts lineOffset pixels left of where the long stroke ends, at
                // the same height.
                canvas.drawLine(startX + firstLength - lineOffset, centerY + firstDy, startX + firstLength + secondLength, centerY + firstDy + secondDy, linePaint);
            }

            if (firstLength + startX + secondLength <= 3 * radius / 2) { // 控制刷新速度
                // The next frame is requested after 1 ms while the short stroke has not passed 1.5
                // × radius. After that, this method asks for no more frames.
                postInvalidateDelayed(1);
            } else {
                if (drawHookListener != null) {
                    // taken off first, so later redraws of the finished mark don't call it again
                    DrawHookListener listener = drawHookListener;
                    drawHookListener = null;
                    listener.onHookDrawn();
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Callback for the end of the animation, called from onDraw the first time the mark is
     * complete.
     */
    public interface DrawHookListener {
        void onHookDrawn();
    }
}
