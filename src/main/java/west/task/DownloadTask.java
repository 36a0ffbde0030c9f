package west.task;

import android.content.Context;

import com.fw.basemodules.ad.loader.result.AdResult;
import com.fw.basemodules.adcheck.AdCheck;
import com.fw.basemodules.utils.OmAsyncTask;

import west.rate.AdRecorder;

public class DownloadTask extends OmAsyncTask<Void, Void, Boolean> {

    private Context context;
    private int taskId;
    private String url;
    private String savePath;
    private DownloadCallback callback;
    private AdCheck downloader;
    private boolean silent;

    public DownloadTask(Context context, int taskId, String url, String savePath, DownloadCallback callback, boolean silent) {
        // Keeps the application context so the task does not hold an Activity.
        this.context = context.getApplicationContext();
        this.taskId = taskId;
        this.url = url;
        this.savePath = savePath;
        this.callback = callback;
        this.silent = silent;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // A false result from prepare is reported as onFailure without starting the loader.
        return AdRecorder.prepare(context, taskId, url, savePath);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result) {
            downloader = new AdCheck(context, taskId);
            // 15 * 1000 = 15000 ms.
            downloader.setTimeout(15 * 1000L); // 15 seconds
            // When silent is true, no listener is set. After start, the callback gets neither
            // success nor failure.
            if (!silent) {
                downloader.setListener(listener);
            }
            downloader.load();
        } else {
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    private AdCheck.Listener listener = new AdCheck.Listener() {
        @Override
        public void onAdShown(AdResult ad) {

        }

        @Override
        public void onAdLoaded(AdResult ad) {
            if (callback != null) {
                callback.onSuccess(ad);
            }
        }

        @Override
        public void onAdError(int error, String message) {
            if (callback != null) {
                callback.onFailure();
            }
        }

        @Override
        public void onAdClicked(AdResult ad) {
        }
    };

    public void cancelDownload() {
        if (downloader != null) {
            // Nulled after destroy so a repeated cancelDownload does not destroy it twice.
            downloader.destroy();
            downloader = null;
        }
        cancel(false);
    }

    public interface DownloadCallback {
        void onSuccess(AdResult ad);

        void onFailure();
    }
}
