/*
 * A frame layout whose content is the R.layout.e6 layout, which every constructor inflates and
 * adds through inflateLayout.
 */
package make.ui.traffic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.perfect.collage.art.effects.R;

public class GeelyIpav extends FrameLayout {

    public GeelyIpav(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    public GeelyIpav(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public GeelyIpav(Context context) {
        super(context);
        inflateLayout();
    }

    private void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent, so the root's XML layout parameters are not applied, and
        // addView gives the child this frame's default parameters.
        addView(inflater.inflate(R.layout.e6, null, false));
    }
}
