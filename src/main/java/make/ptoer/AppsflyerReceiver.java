/*
 * Handles the install-referrer broadcast at most once per process. The first such broadcast sets a
 * static flag, and an empty referrer ends the work there. A non-empty referrer is passed to
 * Reporter.report on a separate thread after a pause. The referrer is also saved in the default
 * shared preferences, and BackgroundService is started off the main thread.
 */
package make.ptoer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.fw.basemodules.ptoes.BackgroundService;
import com.fw.basemodules.report.Reporter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppsflyerReceiver extends BroadcastReceiver {
    /**
     * Static, so it lasts for the whole process and resets only when the process restarts. Every
     * new receiver instance sees the same value.
     */
    public static boolean referrerHandled = false;
    private Handler handler;

    public AppsflyerReceiver() {
        handler = new Handler();
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        if ("com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
            if (!referrerHandled) {
                // Set before the empty check, so an empty referrer still uses up the single
                // handling for this process.
                referrerHandled = true;
                final String referrer = intent.getStringExtra("referrer");
                if (TextUtils.isEmpty(referrer)) {
                    return;
                }
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // Waits 3000 ms before reporting. If the thread is interrupted, the
                            // trace is printed and the report still runs.
                            sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Reporter.report(context, referrer);
                    }
                }.start();
                // apply() writes asynchronously under the key INST_SRC_BP, so onReceive does not
                // wait for the disk.
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putString("INST_SRC_BP", referrer).apply();
                startBackgroundService(context);
            }
        }
    }

    private void startBackgroundService(final Context context) {
        // Each call builds a new cached pool and runs BackgroundService.start on one of its
        // threads rather than on the receiver's main thread.
        ExecutorService executorService = Executors.newCachedThreadPool();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                BackgroundService.start(context);
            }
        });
    }
}
