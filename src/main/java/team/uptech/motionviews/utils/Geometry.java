package team.uptech.motionviews.utils;

import android.graphics.PointF;

import java.math.BigDecimal;

/**
 * Geometry helpers for the motion views.
 */
public class Geometry {

    /**
     * Returns a / b rounded half up to the given number of decimal places, e.g. ratio(120, 100, 4)
     * is 1.2. A zero b gives 1, so the caller's scale step is zero.
     */
    public static double ratio(float a, float b, int scale) {
        if (b == 0) {
            return 1;
        }
        return new BigDecimal(a).divide(new BigDecimal(b), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * True when pt lies inside or on the edge of the triangle v1, v2, v3: pt is on the same side of
     * all three edges.
     */
    public static boolean isInTriangle(PointF pt, PointF v1, PointF v2, PointF v3) {
        float d1 = sign(pt, v1, v2);
        float d2 = sign(pt, v2, v3);
        float d3 = sign(pt, v3, v1);
        boolean hasNeg = d1 < 0 || d2 < 0 || d3 < 0;
        boolean hasPos = d1 > 0 || d2 > 0 || d3 > 0;
        return !(hasNeg && hasPos);
    }

    private static float sign(PointF p1, PointF p2, PointF p3) {
        return (p1.x - p3.x) * (p2.y - p3.y) - (p2.x - p3.x) * (p1.y - p3.y);
    }
}
