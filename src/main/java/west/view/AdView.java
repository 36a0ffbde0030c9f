package west.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad container: ads never fill, so it stays empty and show reports false.
 */
public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public void setAutoShow(boolean autoShow) {
    }

    /**
     * Whether an ad of the placement was shown; never, as no ad fills.
     */
    public boolean show(int placement) {
        return false;
    }
}
