package com.fw.basemodules.config;

import android.content.Context;

/**
 * Stand-in for the base modules' remote config: no remote side, values come from the
 * "remote_config" preferences (0 when unset).
 */
public class RemoteConfig {

    public static int getInt(Context context, String key) {
        return context.getSharedPreferences("remote_config", Context.MODE_PRIVATE).getInt(key, 0);
    }
}
