package make.ui.animal;

import android.graphics.Path;
import android.graphics.PathMeasure;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyPath;
import org.robolectric.shadows.ShadowPath;

import java.util.ArrayList;
import java.util.List;

/**
 * Legacy graphics give PathMeasure no positions; this one measures the straight segments that a
 * painted stroke is made of.
 */
@Implements(PathMeasure.class)
public class ShadowLinePathMeasure {
    private List<ShadowPath.Point> points = new ArrayList<>();

    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected void setPath(Path path, boolean forceClosed) {
        points = ((ShadowLegacyPath) Shadow.extract(path)).getPoints();
    }

    @Implementation
    protected float getLength() {
        return walk(Float.MAX_VALUE, null);
    }

    @Implementation
    protected boolean getPosTan(float distance, float[] pos, float[] tan) {
        walk(distance, pos);
        return true;
    }

    /**
     * Walks the segments for the distance, putting the point reached in pos; returns the distance
     * walked.
     */
    private float walk(float distance, float[] pos) {
        float walked = 0;
        for (int i = 1; i < points.size(); i++) {
            ShadowPath.Point a = points.get(i - 1);
            ShadowPath.Point b = points.get(i);
            float length = (float) Math.hypot(b.getX() - a.getX(), b.getY() - a.getY());
            if (walked + length >= distance) {
                float f = length == 0 ? 0 : (distance - walked) / length;
                pos[0] = a.getX() + (b.getX() - a.getX()) * f;
                pos[1] = a.getY() + (b.getY() - a.getY()) * f;
                return distance;
            }
            walked += length;
        }
        return walked;
    }
}
