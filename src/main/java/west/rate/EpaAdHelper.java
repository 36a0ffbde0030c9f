package west.rate;

import android.content.Context;

import com.fw.basemodules.ad.loader.result.AdResult;

import west.task.DownloadTask;
import west.view.AdGroup;

/**
 * Loads an interstitial for a placement within its daily cap and shows it when it fills.
 */
public class EpaAdHelper {
    private final Context context;
    private final int placementId;
    private final String dateKey;
    private final String countKey;
    private DownloadTask task;

    public EpaAdHelper(Context context, int placementId, String dateKey, String countKey) {
        this.context = context;
        this.placementId = placementId;
        this.dateKey = dateKey;
        this.countKey = countKey;
    }

    public void load() {
        task = new DownloadTask(context, placementId, dateKey, countKey, new DownloadTask.DownloadCallback() {
            @Override
            public void onSuccess(AdResult ad) {
                AdGroup group = new AdGroup(context);
                group.setCancelable(true);
                if (group.show(placementId)) {
                    AdRecorder.recordShow(context.getApplicationContext(), dateKey, countKey);
                }
            }

            @Override
            public void onFailure() {
            }
        }, false);
        task.execute();
    }

    public void release() {
        if (task != null) {
            task.cancelDownload();
            task = null;
        }
    }
}
