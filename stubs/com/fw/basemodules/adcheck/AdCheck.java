package com.fw.basemodules.adcheck;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.fw.basemodules.ad.loader.result.AdResult;

/**
 * Stand-in for the base modules' ad loader (the one AdCheck for every caller). No ad is ever
 * filled: load reports onAdError on the main thread and show returns false.
 */
public class AdCheck {

    public static final int ERROR_NO_FILL = 3;

    /**
     * Callbacks; override those needed.
     */
    public static abstract class Listener {
        public void onAdLoaded(AdResult ad) {
        }

        public void onAdError(int errorCode, String message) {
        }

        public void onAdClicked(AdResult ad) {
        }

        public void onAdShown(AdResult ad) {
        }

        public void onAdClosed(AdResult ad) {
        }
    }

    private Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AdCheck(Context context, int placement) {
    }

    public AdCheck(Context context, int type, int placement) {
        this(context, placement);
    }

    public void setTimeout(long millis) {
    }

    public void setRequestCount(int count) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdError(ERROR_NO_FILL, "no fill");
                }
            }
        });
    }

    /**
     * Shows a loaded ad into the container; there never is one, so false.
     */
    public boolean show(ViewGroup container, Object extra, AdResult.Listener closeListener) {
        return false;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
