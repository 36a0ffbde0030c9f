package west.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ad dialog: ads never fill, so showAd shows nothing and returns null.
 */
public class AdDialog extends Dialog {

    public AdDialog(Context context) {
        super(context);
    }

    /**
     * The view of the ad shown for the placement, or null when none is.
     */
    public View showAd(int placement) {
        return null;
    }
}
