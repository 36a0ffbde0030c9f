package com.fw.basemodules.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Stand-in for the base modules' install-source lookup: the referrer the app saved as INST_SRC_BP.
 */
public class SourceManager {

    private static SourceManager instance;

    private final Context context;

    private SourceManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SourceManager getInstance(Context context) {
        if (instance == null) {
            instance = new SourceManager(context);
        }
        return instance;
    }

    public String getSource() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("INST_SRC_BP", "");
    }
}
