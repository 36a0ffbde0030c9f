/*
 * Runs AdRecorder.prepare in the background with the placement and the date and count keys, and
 * only if that returns true loads an ad through AdCheck with a 15 second timeout. The listener
 * forwards a loaded ad to onSuccess and an error to onFailure, and a false result from prepare
 * also calls onFailure. In silent mode no listener is attached, so after a successful prepare the
 * callback hears nothing. cancelDownload destroys any AdCheck and cancels the task.
 */
package west.task;

import android.content.Context;

import com.fw.basemodules.ad.loader.result.AdResult;
import com.fw.basemodules.adcheck.AdCheck;
import com.fw.basemodules.utils.OmAsyncTask;

import west.rate.AdRecorder;

public class DownloadTask extends OmAsyncTask<Void, Void, Boolean> {

    private Context context;
    private int placementId;
    private String dateKey;
    private String countKey;
    private DownloadCallback callback;
    private AdCheck adCheck;
    private boolean silent;

    public DownloadTask(Context context, int placementId, String dateKey, String countKey, DownloadCallback callback, boolean silent) {
        // The application context is kept so that the task holds no reference to the caller's
        // activity.
        this.context = context.getApplicationContext();
        this.placementId = placementId;
        this.dateKey = dateKey;
        this.countKey = countKey;
        this.callback = callback;
        this.silent = silent;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return AdRecorder.prepare(context, placementId, dateKey, countKey);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result) {
            adCheck = new AdCheck(context, placementId);
            adCheck.setTimeout(15 * 1000L); // 15 seconds
            if (!silent) {
                adCheck.setListener(listener);
            }
            adCheck.load();
        } else {
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    /**
     * Clicks and shows are ignored; only a loaded ad or an error reaches the callback.
     */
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
        if (adCheck != null) {
            adCheck.destroy();
            adCheck = null;
        }
        cancel(false);
    }

    public interface DownloadCallback {
        void onSuccess(AdResult ad);

        void onFailure();
    }
}
