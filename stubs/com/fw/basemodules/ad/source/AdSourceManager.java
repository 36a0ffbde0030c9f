package com.fw.basemodules.ad.source;

import android.content.Context;

/**
 * Stand-in for the base modules' ad source manager: it has no sources and shows nothing.
 */
public class AdSourceManager {

    private static AdSourceManager instance;

    public static synchronized AdSourceManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdSourceManager();
        }
        return instance;
    }

    public AdSource getSource(int placement) {
        return null;
    }

    public boolean show(AdSource source, Object extra) {
        return false;
    }
}
