package com.fw.basemodules.ptoes;

import android.content.Context;

/**
 * Stand-in for the base modules' background service: the SDK's background work is not rebuilt, so
 * starting it does nothing.
 */
public class BackgroundService {

    public static void start(Context context) {
    }
}
