package me.iwf.photopicker.d;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;

/**
 * Stand-in for the photo picker's lifecycle check (obfuscated name kept): images may be loaded
 * unless the activity is finishing or destroyed.
 */
public class a_2 {

    public static boolean a(Fragment fragment) {
        return fragment == null || a(fragment.getActivity());
    }

    public static boolean a(Context context) {
        if (!(context instanceof Activity)) {
            return true;
        }
        Activity activity = (Activity) context;
        boolean destroyed = Build.VERSION.SDK_INT >= 17 && activity.isDestroyed();
        return !destroyed && !activity.isFinishing();
    }
}
