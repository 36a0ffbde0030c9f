package com.fw.basemodules.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Stand-in for the base modules' system helpers. encode returns its input unchanged (no encoding).
 */
public class SystemUtils {

    /**
     * Whether the app runs as a debuggable build.
     */
    public static boolean hasFlag(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String encode(String text) {
        return text;
    }
}
