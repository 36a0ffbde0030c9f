package com.fw.basemodules.ptoer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the base modules' id store: {advertising id, device token} as kept in the
 * preferences, "" when none was stored (callers then compute their own).
 */
public class CuEBR {

    public static String[] getIds(Context context) {
        SharedPreferences sp = context.getSharedPreferences("basemodules", Context.MODE_PRIVATE);
        return new String[]{sp.getString("gaid", ""), sp.getString("device_token", "")};
    }
}
