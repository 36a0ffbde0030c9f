package com.fw.basemodules.ad.loader.result;

/**
 * Stand-in for the base modules' loaded-ad result (the one AdResult for every caller). As no ad is
 * ever filled, none is made.
 */
public class AdResult {

    public interface Listener {
        void onAdClosed(AdResult ad);
    }

    private int type;

    /**
     * 1 = shown directly, 2 = shown in the app's own ad dialog.
     */
    public int getType() {
        return type;
    }
}
