/*
 * Geometry helpers for two-finger gestures and image fitting: pointer spacing and midpoint,
 * direction angles around a center, and a scale ratio that makes an image cover a target box.
 */
package com.jalravex.poster;

import android.graphics.PointF;
import android.view.MotionEvent;

public class GestureMath {

    /**
     * 计算两个触点的距离
     */
    public static float spacing(MotionEvent event) {
        // Reads pointers 0 and 1, so the event must carry at least two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    // 计算两个触点的中点
    public static PointF midPoint(MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        return new PointF(x / 2, y / 2);
    }

    //计算以midPoint为中心，firstPoint、secondPoint两点之间的夹角
    public static float angleBetweenPoints(PointF firstPoint, PointF secondPoint, PointF midPoint) {

        // Arguments are passed second-first, so the result is the first point's direction minus
        // the second's, in degrees.
        return angleBetweenCoords(secondPoint.x, secondPoint.y, firstPoint.x, firstPoint.y, midPoint.x, midPoint.y);

    }

    // 计算x1，y1与x2，y2两点之间的夹角，以x3，y3为原点
    public static float angleBetweenCoords(float x1, float y1, float x2, float y2, float x3, float y3) {
        double angle1 = angleOf(x1, y1, x3, y3);
        double angle2 = angleOf(x2, y2, x3, y3);
        return (float) ((angle2 - angle1) * 180.0 / Math.PI);

    }

    // 计算x1，y1相对x2，y2的方向角，[0......2Π]
    public static double angleOf(float x1, float y1, float x2, float y2) {
        // Direction in radians in [0, 2π), chosen by quadrant from atan of |dy/dx|: dx=1, dy=1
        // gives π/4, and dx=-1, dy=1 gives 3π/4. A zero dx returns 0 at once, and a zero dy
        // matches no branch, also leaving 0.
        double ax, az = 0.0;
        float delta_x, delta_y;
        delta_y = y1 - y2;
        delta_x = x1 - x2;
        if (delta_x != 0) {
            ax = Math.abs(delta_y / delta_x);
        } else {
            return 0;
        }
        if (delta_y > 0 && delta_x > 0) {
            az = Math.atan(ax);
        } else if (delta_y > 0 && delta_x < 0) {
            az = Math.PI - Math.atan(ax);
        } else if (delta_y < 0 && delta_x < 0) {
            az = Math.PI + Math.atan(ax);
        } else if (delta_y < 0 && delta_x > 0) {
            az = 2 * Math.PI - Math.atan(ax);
        }
        return az;
    }

    /**
     * 保持比例缩放Bitmap
     */
    public static float fitScale(int widthBase, int heightBase, int widthTarget, int heightTarget) {
        // Returns the larger of the two ratios so the scaled image covers the target: base 100x200
        // with target 300x300 gives 3 and 1.5, returning 3. A non-positive base dimension keeps
        // that axis's ratio at 1.
        float sx = 1F, sy = 1F;
        if (widthBase > 0) {
            sx = widthTarget * 1f / widthBase;
        }
        if (heightBase > 0) {
            sy = heightTarget * 1f / heightBase;
        }
        if (sx < sy) {
            return sy;
        } else {
            return sx;
        }
    }
}
