/*
 * Lets startup continue only when the screen is off: with the screen on, start returns after
 * storing the callback and never calls proceed.
 */
package west.notify;

import android.content.Context;

import com.fw.basemodules.core.listener.StartupCallback;

import west.rate.AppUtils;

public class StartupChecker{

    private Context context;
    StartupCallback callback;
    public StartupChecker() {
    }

    public void start(Context context, StartupCallback callback) {
        this.context = context;
        this.callback = callback;

        if (AppUtils.isScreenOn(context)) {
            return;
        }
        callback.proceed();
    }

}
