/*
 * Keeps one process-wide tracker, built from the application context, that passes events and page
 * names to the event logger taken from its client, and drops them if that logger is null.
 * trackLogin first sends a "reach" page when the last reach is over ten minutes old or on another
 * calendar day; the static lastReachTime, set by trackReach, holds that state.
 */
package west.analytics;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;

import onemobile.android.analytics.i;
import onemobile.android.analytics.o;

import west.rate.AppConfig;
import west.rate.DeviceInfo;

/**
 * 统计基类
 */
public class AnalyticsTracker {

    private Context appContext;
    private static AnalyticsTracker instance;
    private i analyticsClient;
    private o eventLogger;

    /**
     * Locks on i.class so only the first caller builds the instance, and later contexts are
     * ignored. A null context fails at getApplicationContext before the constructor's own check
     * runs.
     */
    public static AnalyticsTracker getInstance(Context context) {
        synchronized (i.class) {
            if (null == instance) {
                instance = new AnalyticsTracker(context.getApplicationContext());
                instance.appContext = context.getApplicationContext();
            }
        }
        return instance;
    }

    private AnalyticsTracker(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null");
        }
        analyticsClient = i.a(
                context.getApplicationContext(), 
                "155",
                AppConfig.APP_KEY,
                DeviceInfo.getDeviceId(context));
        eventLogger = analyticsClient.c();
        analyticsClient.a(false);
    }

    public  void trackEvent(String category,String action, String label) {
        trackEventFlagged(category, action, label, false);
    }
    public void trackEventFlagged(String category, String action, String label, boolean flagged) {
        if (null != eventLogger) {
            eventLogger.a(category, action, label, flagged);
        }
    }
    public void trackPage(String page) {
        if (null != eventLogger) {
            eventLogger.a(page);
        }
    }
    // 统计到访
    public static long lastReachTime = 0L;
    public void trackReach() {
        trackPage("reach");
        // Set only after a reach is sent, so the ten-minute window runs from the last reach, not
        // from the last login.
        lastReachTime = System.currentTimeMillis();
    }
    
    
    public void trackLogin(){
        if(isNewSession()){
            trackReach();
        }
        trackPage("login");
    }
    
    // 距上次到访超过10分钟或已不是同一天
    private static boolean isNewSession() {
        // 600000 ms is ten minutes. While lastReachTime is still 0 the gap is far larger, so the
        // first login in a process always counts. A reach at 23:58 and a login at 00:03 are five
        // minutes apart but on different days, so that login also counts.
        long time = System.currentTimeMillis();
        return ((time - lastReachTime > 600000) || !isSameDay(time, lastReachTime));
    }

    /**
     * Compares year and day of year in the default time zone; any exception yields false.
     */
    public static boolean isSameDay(long timeL, long timeR) {
        try {
            Calendar calendarL = Calendar.getInstance();
            calendarL.setTime(new Date(timeL));

            Calendar calendarR = Calendar.getInstance();
            calendarR.setTime(new Date(timeR));

            return (calendarL.get(Calendar.YEAR) == calendarR.get(Calendar.YEAR))
                    && (calendarL.get(Calendar.DAY_OF_YEAR) == calendarR.get(Calendar.DAY_OF_YEAR));
        }
        catch (Exception e) {
        }
        return false;
    }
}
