package west.rate;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Locale;
import java.util.UUID;

/**
 * Device facts for analytics, request headers and feedback mails.
 */
public class DeviceInfo {

    /**
     * The Android id; where the system gives none, a random id made once and kept in the
     * preferences under "device_id".
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = PreferenceHelper.getString(context, "device_id");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                PreferenceHelper.setString(context, "device_id", id);
            }
        }
        return id;
    }

    /**
     * The package of the store that installed the app, or an empty string when unknown.
     */
    public static String getChannel(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer == null ? "" : installer;
    }

    /**
     * One line for the foot of a feedback mail, for example
     * "1.0.2|google Pixel 5|11|30|en_US|com.android.vending".
     */
    public static String describe(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version + "|" + Build.BRAND + " " + Build.MODEL + "|"
                + Build.VERSION.RELEASE + "|" + Build.VERSION.SDK_INT + "|"
                + Locale.getDefault().toString() + "|" + getChannel(context);
    }
}
