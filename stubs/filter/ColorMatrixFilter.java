package filter;

import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * Stand-in for the colour-matrix filter helper: puts a 4x5 colour matrix on an ImageView.
 */
public class ColorMatrixFilter {

    public static void apply(ImageView view, float[] matrix) {
        view.setColorFilter(new ColorMatrixColorFilter(matrix));
    }
}
