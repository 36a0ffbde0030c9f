/*
 * Static helpers that send events through the AnalyticsTracker singleton under fixed category
 * strings, and keep a local click path in the "track_user_behavior" preferences file.
 * recordBehavior appends ">key-value" entries to that path, and takeBehaviorSequence reads it,
 * wipes the file and prefixes any stored "ad_set" value. reportBehaviorSequence then sends the
 * result as a flagged "path" event. Most helpers ignore a null context and swallow exceptions;
 * trackCustomEvent and trackStayTime do neither.
 */
package west.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import west.rate.PreferenceHelper;

public class BehaviorTracker {
    private static final String TRACK_USER_BEHAVIOR = "track_user_behavior";
    private static final String TRACK_USER_BEHAVIOR_SEQUENCE = "track_user_behavior_sequence";
    /**
     * Written only while it reads 0, so it keeps the time of the first record until the file is
     * cleared.
     */
    private static final String USER_BEHAVIOR_START_TIME = "user_behavior_start_time";

    /**
     * Each call appends one entry that starts with '>'. From an empty path, ("home","open") gives
     * ">home-open", and a later ("edit","save") gives ">home-open>edit-save". apply writes in the
     * background; any exception, including one from a null context, is dropped and the entry is
     * lost.
     */
    public static void recordBehavior(Context context, String eventKey, String eventValue) {
        try {
            SharedPreferences trackPrefs = context.getSharedPreferences(TRACK_USER_BEHAVIOR, Context.MODE_PRIVATE);
            String oldValue = trackPrefs.getString(TRACK_USER_BEHAVIOR_SEQUENCE, "");

            SharedPreferences.Editor editor = trackPrefs.edit();
            long startTime = trackPrefs.getLong(USER_BEHAVIOR_START_TIME, 0L);

            if (startTime == 0L) {
                editor.putLong(USER_BEHAVIOR_START_TIME, System.currentTimeMillis());
            }

            editor.putString(TRACK_USER_BEHAVIOR_SEQUENCE, oldValue + ">" + eventKey + "-" + eventValue);
            editor.apply();
        }
        catch (Exception e) {
        }
    }

    /**
     * Returns "" when nothing is stored. Otherwise the whole file, both the path and the start
     * time, is cleared before returning, so each path is handed out once. With "ad_set" = "A1" and
     * path ">home-open" the result is "A1:>home-open".
     */
    public static String takeBehaviorSequence(Context context) {
        SharedPreferences trackPrefs = context.getSharedPreferences(TRACK_USER_BEHAVIOR, Context.MODE_PRIVATE);
        String behaviorSeq = trackPrefs.getString(TRACK_USER_BEHAVIOR_SEQUENCE, "");
        if (TextUtils.isEmpty(behaviorSeq)) {
            behaviorSeq = "";
        } else {
            clearBehaviorPrefs(trackPrefs);
            String adId = PreferenceHelper.getString(context, "ad_set");
            if (!TextUtils.isEmpty(adId)) {
                behaviorSeq = adId + ":" + behaviorSeq;
            }
        }
        return behaviorSeq;
    }
    
    /**
     * The path is cleared when it is read, before the send, so a send that throws does not put it
     * back.
     */
    public static void reportBehaviorSequence(Context context) {
        String behaviorSeq = takeBehaviorSequence(context);
        
        if (!TextUtils.isEmpty(behaviorSeq)) {
            BehaviorTracker.trackPath(context, behaviorSeq);  
        }
    }

    private static void clearBehaviorPrefs(SharedPreferences sp) {
        try {
            // commit writes synchronously, so a take that follows at once finds an empty path.
            sp.edit().clear().commit();
        }
        catch (Exception e) {
        }
    }
    
    /**
     * Sends the path as the action with no label and flagged set to true, unlike the unflagged
     * category helpers.
     */
    public static void trackPath(Context ctx, String pathValue) {
        if (null != ctx) {
            try {
                AnalyticsTracker.getInstance(ctx).trackEventFlagged("path",
                        pathValue, null, true);
            }
            catch (Exception e) {
            }
        }
    }
    
    public static void trackClick(Context ctx, String action,String label) {
        if (null != ctx) {
            try {
                AnalyticsTracker.getInstance(ctx).trackEvent("click",
                        action, label);
            }
            catch (Exception e) {
            }
        }
    }
    
    
    
    public static void trackFeedback(Context ctx, String action,String label) {
        if (null != ctx) {
            try {
                AnalyticsTracker.getInstance(ctx).trackEvent("feedback",
                        action, label);
            }
            catch (Exception e) {
            }
        }
    }

    
    /**
     * Has no try block, so exceptions from getInstance or trackEvent reach the caller.
     */
    public static void trackCustomEvent(Context ctx, String category, String action, String label) {
        if (null != ctx) {
                AnalyticsTracker.getInstance(ctx).trackEvent(category,action,
                        label);
        }
    }
    
    public static void trackNotificationSimple(final Context ctx, final String value, final String tag) {
        // Same as trackNotification with flagged set to false.
        trackNotification(ctx, value, tag, false);
    }  
    
    public static void trackNotification(final Context ctx, final String value, final String tag, final boolean flagged) {
        if (null != ctx) {
            try {
                AnalyticsTracker.getInstance(ctx).trackEventFlagged("notificaiton",
                        value, tag, flagged);
            }
            catch (Exception e) {
            }
        }
    }
    
    public final static void trackStore(Context ctx, String action, String value) {
        if (null != ctx) {
            try {
                AnalyticsTracker.getInstance(ctx).trackEvent("store",
                        action, value);
            }
            catch (Exception e) {
            }
        }
    }
    
    /**
     * The click is sent at once and also appended to the local path, so it shows up again in the
     * next reported path.
     */
    public static void trackClickPath(final Context ctx, final String eventKey, final String eventValue) {
        BehaviorTracker.trackClick(ctx, eventKey, eventValue);  
        recordBehavior(ctx, eventKey, eventValue);
    }
    
    /**
     * The path entry uses eventValue as its key and "network_error" as its value. With eventKey
     * "timeout" and eventValue "feed", the path gains ">feed-network_error" and the event action
     * is "feed timeout", with raw as the label.
     */
    public static void trackNetworkError(final Context ctx, final String eventKey, final String eventValue, String raw) {
        if (null != ctx) {
            recordBehavior(ctx, eventValue, "network_error");
            try {
                AnalyticsTracker.getInstance(ctx).trackEvent("network_error",
                        eventValue + " " + eventKey, raw);
            }
            catch (Exception e) {
            }
        }
    }
    
    
    public static void trackIgnored(final Context ctx, final String advId, final String sceneId,final boolean flagged) {
       
    }

    public static void trackRating(final Context ctx, final String action,final String label) {
        if (null != ctx) {
            try {
                AnalyticsTracker.getInstance(ctx).trackEvent("rating",
                        action, label);
            }
            catch (Exception e) {
            }
        }
    }
    
    /**
     * Reports whole seconds since startTime; integer division drops the remainder, so 90,500 ms
     * gives "90". A startTime of 0 or less sends nothing. There is no null check or try block
     * here.
     */
    public static void trackStayTime(final Context ctx, long startTime) {
        if (startTime > 0) {
            AnalyticsTracker.getInstance(ctx).trackEvent("stay_time",
                    String.valueOf((System.currentTimeMillis() - startTime ) / 1000 ),null);
        }
    }
    
    public static void trackTutorial(final Context ctx, final String action,final String label) {
        if (null != ctx) {
            try {
                AnalyticsTracker.getInstance(ctx).trackEvent("Tutorial",
                        action, label);
            }
            catch (Exception e) {
            }
        }
    }
    
    
    /**
     * The numeric id is sent as its decimal string in the action slot, with sceneId as the label.
     */
    public static void trackSceneTest(final Context ctx, final long advId, final String sceneId) {
        if (null != ctx) {
            try {
                AnalyticsTracker.getInstance(ctx).trackEvent("SceneTest",
                        String.valueOf(advId), sceneId);
            }
            catch (Exception e) {
            }
        }
    }
    
    
    public static void trackTopic(final Context ctx, final String action,final String label) {
        if (null != ctx) {
            try {
                AnalyticsTracker.getInstance(ctx).trackEvent("topic",
                        action, label);
            }
            catch (Exception e) {
            }
        }
    }
    
    public static void trackBigger(final Context ctx, final String action,final String label) {
        if (null != ctx) {
            try {
                AnalyticsTracker.getInstance(ctx).trackEvent("bigger",
                        action, label);
            }
            catch (Exception e) {
            }
        }
    }
    
    
    /**
     * Like trackBackgroundRes below, turns the numeric action into its decimal string before
     * sending.
     */
    public static void trackCourse(final Context ctx, final long action,final String label) {
        if (null != ctx) {
            try {
                AnalyticsTracker.getInstance(ctx).trackEvent("Course",
                        String.valueOf(action), label);
            }
            catch (Exception e) {
            }
        }
    }
    
    public static void trackBackgroundRes(final Context ctx, final long action,final String label) {
        if (null != ctx) {
            try {
                AnalyticsTracker.getInstance(ctx).trackEvent("BackgroundRes",
                        String.valueOf(action), label);
            }
            catch (Exception e) {
            }
        }
    }
}
