package com.google.android.gms.common.util;

import android.os.Build;

/**
 * Stand-in for the Play-services platform-version checks (obfuscated name kept).
 */
public final class k {

    /**
     * Android 4.4 (KitKat) or later.
     */
    public static boolean g() {
        return Build.VERSION.SDK_INT >= 19;
    }

    /**
     * Android 8.0 (O) or later.
     */
    public static boolean l() {
        return Build.VERSION.SDK_INT >= 26;
    }
}
