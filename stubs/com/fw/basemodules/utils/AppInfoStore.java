package com.fw.basemodules.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Stand-in for the base modules' install-info store: install version and times from the package
 * manager, the device token from the preferences.
 */
public class AppInfoStore {

    private static AppInfoStore instance;

    private final Context context;

    private AppInfoStore(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppInfoStore getInstance(Context context) {
        if (instance == null) {
            instance = new AppInfoStore(context);
        }
        return instance;
    }

    private PackageInfo info() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The version code seen on the first call, kept as the installed version.
     */
    public int getInstallVersion() {
        SharedPreferences sp = context.getSharedPreferences("basemodules", Context.MODE_PRIVATE);
        int version = sp.getInt("install_version", -1);
        if (version == -1) {
            PackageInfo info = info();
            version = info == null ? 0 : info.versionCode;
            sp.edit().putInt("install_version", version).apply();
        }
        return version;
    }

    public long getInstallTime() {
        PackageInfo info = info();
        return info == null ? 0 : info.firstInstallTime;
    }

    public long getUpdateTime() {
        PackageInfo info = info();
        return info == null ? 0 : info.lastUpdateTime;
    }

    public String getDeviceToken() {
        return context.getSharedPreferences("basemodules", Context.MODE_PRIVATE).getString("device_token", "");
    }
}
