package com.fw.basemodules.ad.source;

import android.content.Context;

/**
 * Stand-in for the base modules' ad source provider: there is no ad source.
 */
public class AdSourceProvider {

    public static AdSource get(Context context) {
        return null;
    }
}
