/*
 * Draws a rounded progress bar: a grey track across the whole view, a green fill whose width is
 * progress over the total, and the progress number with a percent sign centred on it. The setters
 * store their value and call invalidate, so onDraw repaints from the fields; setPrograss also
 * turns the optional rotate view.
 */
package west.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * A horizontal progress bar with its percentage written on it. The rotate view, if set, turns
 * with the progress, one full turn from 0 to the total.
 */
public class LeafLoadView extends View {
    /**
     * The divisor for both the fill width and the rotation; at 0 or less, onDraw leaves the fill
     * out and setPrograss leaves the rotation unchanged.
     */
    private int totalProgress = 100;
    private int progress;
    private ImageView rotateView;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public LeafLoadView(Context context) {
        this(context, null);
    }

    public LeafLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.LTGRAY);
        fillPaint.setColor(Color.rgb(0x4C, 0xAF, 0x50));
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTotalProgress(int totalProgress) {
        this.totalProgress = totalProgress;
        invalidate();
    }

    public void setRotateView(ImageView rotateView) {
        this.rotateView = rotateView;
    }

    /**
     * For example, a total of 100 and a progress of 25 turn the rotate view to 90 degrees;
     * progress is not clamped here, so values above the total turn it past 360.
     */
    public void setPrograss(int progress) {
        this.progress = progress;
        if (rotateView != null && totalProgress > 0) {
            rotateView.setRotation(360F * progress / totalProgress);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 2F;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        if (totalProgress > 0 && progress > 0) {
            // Clamped to the total, so the fill never runs past the track; for example, width 400
            // with progress 30 of 100 puts the right edge at 120.
            rect.right = getWidth() * Math.min(progress, totalProgress) / (float) totalProgress;
            canvas.drawRoundRect(rect, radius, radius, fillPaint);
        }
        // Ascent is negative and descent positive, so subtracting their mean from the centre line
        // puts the middle of the text at the middle of the view.
        float baseline = getHeight() / 2F - (textPaint.descent() + textPaint.ascent()) / 2F;
        // The text is the raw progress followed by %, so it matches the filled share only when the
        // total is 100.
        canvas.drawText(progress + "%", getWidth() / 2F, baseline, textPaint);
    }
}
