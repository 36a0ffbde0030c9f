package make;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import make.ptoes.SyncService;
import west.api.interceptor.CacheInterceptorBuilder;

/**
 * The app's Application: keeps the application instance for code that has no Context at hand.
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The launch's report; refused (Android 8+) when a broadcast woke the app in the background.
        try {
            startService(new Intent(this, SyncService.class));
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the client of the Retrofit services. With useCache, responses are kept in a 10 MB
     * cache under the app's cache dir, and requests made while offline are answered from it.
     */
    public static OkHttpClient getHttpClient(boolean useCache) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);
        if (useCache && instance != null) {
            builder.cache(new Cache(new File(instance.getCacheDir(), "http"), 10 * 1024 * 1024));
            builder = CacheInterceptorBuilder.create(builder)
                    .setNetworkChecker(new CacheInterceptorBuilder.NetworkChecker() {
                        @Override
                        public boolean isNetworkAvailable() {
                            NetworkInfo info = ((ConnectivityManager) instance
                                    .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                            return info != null && info.isAvailable();
                        }
                    }).build();
        }
        return builder.build();
    }
}
