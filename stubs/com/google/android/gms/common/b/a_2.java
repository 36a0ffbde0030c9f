package com.google.android.gms.common.b;

import android.content.Context;
import android.os.Build;

/**
 * Stand-in for the Play-services instant-app check (obfuscated name kept).
 */
public class a_2 {

    /**
     * Whether this app runs as an instant app (only possible from Android 8.0 on).
     */
    public static boolean a(Context context) {
        return Build.VERSION.SDK_INT >= 26 && context.getPackageManager().isInstantApp();
    }
}
