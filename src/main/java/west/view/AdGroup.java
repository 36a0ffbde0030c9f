package west.view;

import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for the full-screen ad group: ads never fill, so show puts nothing on screen and
 * reports false.
 */
public class AdGroup extends Dialog {

    public AdGroup(Context context) {
        super(context);
    }

    public boolean show(int placement) {
        return false;
    }
}
