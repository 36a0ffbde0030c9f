/*
 * Each intent reports an online event through Reporter at most once per ten minutes and then
 * records a reach event with AnalyticsTracker. The ten-minute window is stored as a timestamp in
 * the private preferences file "mhp". Reporter.report(context, null) runs on every call, whether
 * or not the window has passed.
 */
package make.ptoes;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.fw.basemodules.report.Reporter;
import com.fw.basemodules.utils.PackageUtils;

import west.analytics.AnalyticsTracker;

/**
 * 上报服务
 */

public class SyncService extends IntentService {

    public SyncService() {
        super("SyncService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        reportOnlineIfDue(this);
        AnalyticsTracker.getInstance(getApplicationContext()).trackReach();
    }

    /**
     * 用于日表上报
     * 判断上报的时间间隔超过10分钟
     */
    public static void reportOnlineIfDue(final Context context) {
        SharedPreferences sp = context.getSharedPreferences("mhp", Context.MODE_PRIVATE);
        final long lastTime = sp.getLong("ONLINE_LOG_LAST_TIME", 0);
        // On the first run the stored time is 0, so the difference is always larger than 600000 ms
        // and the report goes ahead.
        if (System.currentTimeMillis() - lastTime > 10 * 60 * 1000) {
            // The new time is written before PackageUtils.check starts. A call within the window
            // therefore skips, even while the earlier check has not yet finished.
            sp.edit().putLong("ONLINE_LOG_LAST_TIME", System.currentTimeMillis()).apply();
            PackageUtils.check(context, new PackageUtils.Callback() {
                @Override
                public void onFinish() {
                    // reportOnline runs only after PackageUtils signals onFinish, so it waits for
                    // the check to complete.
                    Reporter.reportOnline(context);
                }
            });
        }
        // Sits outside the time check and runs on every call.
        Reporter.report(context, null);
    }
}
