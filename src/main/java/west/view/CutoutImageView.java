package west.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * The image view of a saved cut-out in the my-works grid.
 */
public class CutoutImageView extends AppCompatImageView {

    public CutoutImageView(Context context) {
        super(context);
    }

    public CutoutImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CutoutImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
