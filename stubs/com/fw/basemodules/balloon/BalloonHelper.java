package com.fw.basemodules.balloon;

import android.content.Context;
import android.view.Menu;

import com.fw.basemodules.view.AudiBlV;

/**
 * Stand-in for the base modules' balloon (floating ad) helper. No ad is ever filled: the balloon
 * view stays hidden, no menu item is added and the listener is never called.
 */
public class BalloonHelper {

    public interface BalloonListener {
        void onBalloonShown();

        boolean shouldInterceptBack();

        void onBalloonHidden();
    }

    public BalloonHelper(Context context, int placement, AudiBlV view, boolean autoShow, BalloonListener listener,
                         boolean showInMenu, int position, boolean animate) {
    }

    public void setIcon(int drawableRes) {
    }

    public void inflateMenu(Menu menu) {
    }

    public void refresh() {
    }

    public void release() {
    }
}
