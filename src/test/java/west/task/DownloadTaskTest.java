/*
 * Checks that DownloadTask calls onFailure once the display count stored for today reaches the
 * cap. With count 2 no failure is reported, and with count 3 exactly one is. Each task is started,
 * waited on with get, and then the main looper is idled, so anything it posts to the main thread
 * has run before failures is checked.
 */
package west.task;

import android.app.Application;
import android.os.Looper;

import com.fw.basemodules.ad.loader.result.AdResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import west.rate.PreferenceHelper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    /**
     * Counts onFailure calls over both runs; the second assert expects exactly one failure.
     */
    private int failures;

    @Test
    public void stopsAtTheDailyCap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Today's date in yyyyMMdd form is saved under the date key, so the stored count belongs
        // to today.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        DownloadTask.DownloadCallback callback = new DownloadTask.DownloadCallback() {
            @Override
            public void onSuccess(AdResult ad) {
            }

            @Override
            public void onFailure() {
                failures++;
            }
        };
        // Silent: once the ad is requested the callback hears nothing, so onFailure can only come
        // from the cap.
        PreferenceHelper.setString(app, "t_show_date", today);
        PreferenceHelper.setInt(app, "t_display_num", 2);
        run(new DownloadTask(app, 46, "t_show_date", "t_display_num", callback, true));
        assertEquals(0, failures);

        // Count 2 passes and count 3 fails, so for these arguments the cap is reached at 3.
        PreferenceHelper.setInt(app, "t_display_num", 3);
        run(new DownloadTask(app, 46, "t_show_date", "t_display_num", callback, true));
        assertEquals(1, failures);
    }

    private void run(DownloadTask task) throws Exception {
        task.execute();
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
