package com.fw.basemodules.report;

import android.content.Context;

/**
 * Stand-in for the base modules' install/online reporter: no report server, so it only keeps the
 * last referrer and the last online time in the preferences.
 */
public class Reporter {

    public static void report(Context context, String referrer) {
        if (referrer != null) {
            context.getSharedPreferences("basemodules", Context.MODE_PRIVATE).edit().putString("reported_referrer", referrer).apply();
        }
    }

    public static void reportOnline(Context context) {
        context.getSharedPreferences("basemodules", Context.MODE_PRIVATE).edit().putLong("reported_online", System.currentTimeMillis()).apply();
    }
}
