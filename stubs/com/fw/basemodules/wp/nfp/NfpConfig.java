package com.fw.basemodules.wp.nfp;

import android.content.Context;

/**
 * Stand-in for the base modules' notification-page config: keeps the last click time.
 */
public class NfpConfig {

    public static void setLastClickTime(Context context, long time) {
        context.getSharedPreferences("basemodules", Context.MODE_PRIVATE).edit().putLong("nfp_last_click_time", time).apply();
    }
}
