package west.rate;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Daily frequency cap of an ad placement. Each placement keeps, under its own two preference
 * keys, the day of its last show ("yyyyMMdd") and how many shows that day had.
 */
public class AdRecorder {
    static final int MAX_SHOWS_PER_DAY = 3;

    /**
     * Whether the placement may show another ad today.
     */
    public static boolean prepare(Context context, int placementId, String dateKey, String countKey) {
        if (!today().equals(PreferenceHelper.getString(context, dateKey))) {
            return true;
        }
        return PreferenceHelper.getInt(context, countKey, 0) < MAX_SHOWS_PER_DAY;
    }

    /**
     * Counts one show for today; the first show of a day starts the count again at 1.
     */
    public static void recordShow(Context context, String dateKey, String countKey) {
        String today = today();
        int count = today.equals(PreferenceHelper.getString(context, dateKey))
                ? PreferenceHelper.getInt(context, countKey, 0) : 0;
        PreferenceHelper.setString(context, dateKey, today);
        PreferenceHelper.setInt(context, countKey, count + 1);
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }
}
