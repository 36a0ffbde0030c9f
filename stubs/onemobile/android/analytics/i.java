package onemobile.android.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics client (obfuscated name kept): one client per process, which hands
 * out the event logger. Nothing is sent anywhere.
 */
public class i {

    private static i instance;

    private final o logger = new o();
    private boolean dispatch;

    private i() {
    }

    /**
     * Returns the one client; app id, key and device id are only accepted.
     */
    public static synchronized i a(Context context, String appId, String appKey, String deviceId) {
        if (instance == null) {
            instance = new i();
        }
        return instance;
    }

    /**
     * The event logger.
     */
    public o c() {
        return logger;
    }

    /**
     * Dispatch switch; kept only, since this stand-in never sends.
     */
    public void a(boolean dispatch) {
        this.dispatch = dispatch;
    }
}
