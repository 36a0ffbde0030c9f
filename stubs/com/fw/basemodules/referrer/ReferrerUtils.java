package com.fw.basemodules.referrer;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Stand-in for the base modules' referrer lookup: the install referrer the app saved as INST_SRC_BP.
 */
public class ReferrerUtils {

    public static String getReferrer(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("INST_SRC_BP", "");
    }
}
