package com.fw.basemodules.impression.exposure;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the base modules' exposure tracker: reports each tracked key once, the first time
 * its view is seen on screen after being bound.
 */
public class ExposureTracker {

    public interface TrackListener {
        void onExposed(Object item);
    }

    private final Set<String> exposed = new HashSet<>();
    private TrackListener listener;
    private boolean released;

    public ExposureTracker(Context context) {
    }

    public void setListener(TrackListener listener) {
        this.listener = listener;
    }

    public void track(final String key, final Object item, final View view) {
        view.post(new Runnable() {
            @Override
            public void run() {
                if (released || exposed.contains(key) || !view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
                    return;
                }
                exposed.add(key);
                if (listener != null) {
                    listener.onExposed(item);
                }
            }
        });
    }

    public void release() {
        released = true;
        listener = null;
    }
}
