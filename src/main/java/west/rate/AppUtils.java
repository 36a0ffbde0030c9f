/*
 * Static helpers for the app's screens: date keys and same-day checks, support email, navigation
 * back to the main activity, media-store scanning and deletion, device and network state checks,
 * ad display for one ad source, layer JSON parsing, tab layout tweaks and locale checks. The
 * helpers keep no state of their own. The only shared data is the pair of preference keys that
 * shouldShowFeedback reads and recordFeedbackShown writes through PreferenceHelper.
 * recordFeedbackShown must be called each time the prompt appears, or the daily limit and the
 * two-prompt limit are not kept. Several helpers catch exceptions and return a default result
 * instead of throwing.
 */
package west.rate;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.hardware.display.DisplayManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fw.basemodules.ad.source.AdSource;
import com.fw.basemodules.ad.source.AdSourceManager;
import com.fw.basemodules.utils.PackageUtils;
import com.perfect.collage.art.effects.R;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import make.ui.animal.Panda;
import make.ui.animal.Robin;

import retrofit2.http.parcelable.LayerObj;
import west.analytics.BehaviorTracker;

public class AppUtils {

    /**
     * Formats the instant as an eight-digit yyyyMMdd key in the default time zone and locale, so
     * times on the same local calendar day share a key.
     */
    public static String formatDateKey(long timeMills) {
        return new SimpleDateFormat("yyyyMMdd").format(new Date(timeMills));
    }


    /**
     * The message becomes the email subject; sendEmail builds the body from device details.
     */
    public static void sendFeedbackEmail(Context context, String message) {
        sendEmail(context, new String[]{"support@mail.example"}, message);
    }

    /**
     * Opens a chooser for a mailto intent addressed only to the first entry of toEmails. An empty
     * array throws inside the try and is caught, so nothing is shown.
     */
    public static void sendEmail(Context context, String[] toEmails, String subject) {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:" + Uri.encode(toEmails[0])));
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            // The body starts with blank lines so the user can type above a dashed block holding
            // the DeviceInfo.describe text.
            String txt = "\n\n\n--------------------------\nC:" +
                    DeviceInfo.describe(context) +
                    "\n--------------------------";
            intent.putExtra(Intent.EXTRA_TEXT, txt);
            // Any exception from building or starting the intent is only logged below.
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.be)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the versionName of this package, or an empty string when the lookup throws.
     */
    public static String getAppVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * NEW_TASK together with CLEAR_TASK starts Panda in a fresh task and removes every activity
     * already in it, so no back stack remains.
     */
    public static void goToMainActivity(Activity activity) {
        Intent intent = new Intent(activity, Panda.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);

        // CLEAR_TASK only takes effect from API 11, so on older versions the calling activity
        // finishes itself instead, unless it is a Panda.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            if (activity != null && !(activity instanceof Panda)) {
                activity.finish();
            }
        }
    }

    /**
     * When nothing in the window has focus, getCurrentFocus returns null and the resulting
     * exception is ignored, so the call does nothing.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            try {
                imm.hideSoftInputFromWindow(activity.getWindow().getCurrentFocus()
                        .getWindowToken(), 0);
            } catch (NullPointerException e) {
            }
        }
    }

    /**
     * Both longs are boxed and formatted as yyyyMMdd strings in the default time zone, since
     * DateFormat accepts a Number as epoch milliseconds. So 23:59 and 00:01 of the next local day
     * differ although they are two minutes apart. Returns false if formatting throws.
     */
    public static boolean isSameDay(long time1, long time2) {
        boolean isSame = false;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            isSame = formatter.format(time1).equals(formatter.format(time2));
        } catch (Exception e) {
        }
        return isSame;
    }

    public static void cancelNotification(Context ctx, int notifyId) {
        NotificationManager nMgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancel(notifyId);
    }


    /**
     * From API 19 it asks MediaScannerConnection to index the path, with an empty completion
     * callback. Before that it broadcasts ACTION_MEDIA_MOUNTED for the file URI. Any exception is
     * ignored.
     */
    public static void scanMediaFile(String path, Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                MediaScannerConnection.scanFile(context, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String s, Uri uri) {
                    }
                });
            } else {
                File f = new File(path);
                Uri fileUri = Uri.fromFile(f);
                Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED, fileUri);
                context.sendBroadcast(scanFileIntent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Walks a directory tree depth-first and scans every file in it. A plain file, or a path that
     * does not exist, goes straight to scanMediaFile. Children that vanish during the walk are
     * skipped, and so is a directory whose listing comes back null.
     */
    public static void scanMediaRecursively(String path, Context context) {
        File file = new File(path);
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        File child = files[i];
                        if (child != null && child.exists()) {
                            if (child.isDirectory()) {
                                scanMediaRecursively(child.getAbsolutePath(), context);
                            } else {
                                scanMediaFile(child.getAbsolutePath(), context);
                            }
                        }
                    }
                }
            } else {
                scanMediaFile(path, context);
            }
        } else {
            scanMediaFile(path, context);
        }

    }

    /**
     * Removes media-store rows whose path column equals imagePath, first from the external images
     * table and then from the external files table. Nothing happens below API 11, and any
     * exception is ignored.
     */
    public static void deleteMediaFile(Context context, String imagePath, int
            mediaType) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                String MEDIA_DATA = "_data";
                // The path is bound as a selection argument, so quotes or other special characters
                // in it need no escaping.
                String CONDITION = MEDIA_DATA + " = ?";
                String[] conditionArgs = new String[]{imagePath};
                context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        CONDITION, conditionArgs);
                Uri fileUri = MediaStore.Files.getContentUri("external");
                context.getContentResolver().delete(fileUri, CONDITION, conditionArgs);
            }
        } catch (Exception e) {
        }
    }

    /**
     * True only when fewer than two prompts have been recorded and the last one was not on today's
     * local date. The stored time defaults to 0, the epoch, so the first call passes the day
     * check. Example: count 1, last shown yesterday, gives true; count 1, shown earlier today,
     * gives false; count 2 gives false on any day.
     */
    public static boolean shouldShowFeedback(Context context)
    {
        long timeMills = PreferenceHelper.getLong(context, "last_show_feedback_time");
        int count = PreferenceHelper.getInt(context, "show_feedback_count", 0);
        if(count < 2)
        {
            if(!AppUtils.isSameDay(timeMills, System.currentTimeMillis()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Updates the time and the count that shouldShowFeedback reads; a missing count is read as 0,
     * so the first call stores 1.
     */
    public static void recordFeedbackShown(Context context)
    {
        PreferenceHelper.setLong(context, "last_show_feedback_time", System.currentTimeMillis());
        PreferenceHelper.setInt(context, "show_feedback_count", PreferenceHelper.getInt(context, "show_feedback_count", 0) + 1);
    }

    /**
     * From API 20 the screen counts as on if any display reports a state other than STATE_OFF, so
     * a display that is dozing or in an unknown state counts as on. Older versions ask
     * PowerManager instead.
     */
    public static boolean isScreenOn(Context context) {

        boolean isScreenOn = false;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            boolean screenOn = false;
            for (Display display : dm.getDisplays()) {
                if (display.getState() != Display.STATE_OFF) {
                    screenOn = true;
                }
            }
            isScreenOn = screenOn;

        } else {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            isScreenOn = pm.isScreenOn();// 如果为true，则表示屏幕“亮”了，否则屏幕“暗”了。
        }

        return isScreenOn;
    }


    public static String getPathFromUri(Context context, Uri uri) {

        String path = null;
        if(uri.toString().startsWith("file://"))
        {
            path = uri.toString().substring("file://".length());//删除
            return path;
        }
        String[] projection = {MediaStore.Images.Media.DATA};

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor == null) {
                return path;
            }
            if (cursor.getCount() < 1) {
                return path;
            }
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(column_index);
        } catch (IllegalArgumentException e) {
            path = null;
        } catch (CursorIndexOutOfBoundsException e) {
            path = null;

        } finally {

            // Runs on every path, including the early returns above, so the cursor is always
            // closed once it has been opened.
            if (cursor != null) {
                cursor.close();
            }

        }

        return path;

    }

    /**
     * Looks for a running process whose name equals this package and whose importance is
     * IMPORTANCE_FOREGROUND. Processes of the app that run under other names are not matched, and
     * a null list gives false.
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();

        // Get the Activity Manager's list of running processes
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        if (runningProcesses != null) {
            Iterator<ActivityManager.RunningAppProcessInfo> it = runningProcesses.iterator();
            while (it.hasNext()) {
                ActivityManager.RunningAppProcessInfo info = it.next();
                if (info.processName.equals(packageName) && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getCurrentDateTime() {
        // Uses 24-hour time with seconds in the default time zone, so 2 pm prints its hour as 14.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Releases ad source 18 from the shared AdSourceManager if it is registered; tryShowAd uses
     * the same source id.
     */
    public static void releaseAd(Context context) {
        AdSourceManager adSourceManager = AdSourceManager.getInstance(context);
        AdSource adSource = adSourceManager.getSource(18);
        if(adSource != null)
        {
            adSource.release();
        }
    }
    /**
     * Returns the manager's result for showing source 18, or false when no such source exists.
     */
    public static boolean tryShowAd(Context context) {
        AdSourceManager adSourceManager = AdSourceManager.getInstance(context);
        AdSource adSource = adSourceManager.getSource(18);
        if(adSource != null )
        {
            return adSourceManager.show(adSource, null);
        }
        return false;

    }

    /**
     * True only when there is an active network and it reports itself available; with no active
     * network the result is false.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info;
        info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            return true;
        }
        return false;
    }


    public static int dpToPx(Context context, float dp) {
        // 得到屏幕的缩放比例
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10 dp at
        // density 2.625 gives 26.25 + 0.5 = 26.75, which truncates to 26 px.
        return (int) (dp * scale + 0.5f);
    }
    /**
     * Null or empty input gives null, and so does any parse error, so callers must handle null
     * rather than an empty list.
     */
    public static List<LayerObj> parseLayers(String layersStr)
    {
        if(TextUtils.isEmpty(layersStr))
        {
            return null;
        }
        try {
            // The anonymous TypeToken subclass keeps the full generic type List<LayerObj>, so Gson
            // builds LayerObj elements rather than generic maps.
            Type type = new TypeToken<List<LayerObj>>(){}.getType();
            return new Gson().fromJson(layersStr, type);
        }catch (Exception e){}
        return null;
    }
    // Reaches the private tab strip of TabLayout to give every tab equal width and the given margins
    public static void setTabMargins(TabLayout tabLayout, int left, int right) {
        if (tabLayout == null) {
            return;
        }
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            // Looks up the private field by name. If the TabLayout class at runtime has no such
            // field, the method logs and leaves the tabs unchanged.
            tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        if(tabStrip == null)
        {
            return;
        }

        // The field is private, so get would throw IllegalAccessException without this call.
        tabStrip.setAccessible(true);
        LinearLayout ll_tab = null;
        try {
            ll_tab = (LinearLayout) tabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Converts with the system display metrics rather than the app's resources, then
        // truncates: 8 dp at density 3 gives 24 px.
        int lpPixels = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, left, Resources.getSystem().getDisplayMetrics());
        int rpPixels = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, right, Resources.getSystem().getDisplayMetrics());
        if (ll_tab != null) {
            for (int i = 0; i < ll_tab.getChildCount(); i++) {
                View child = ll_tab.getChildAt(i);
                // Each tab loses its padding and gets new LayoutParams with width 0 and weight 1,
                // so all tabs share the strip width equally. Whatever params the tab had before
                // are replaced.
                child.setPadding(0, 0, 0, 0);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                params.leftMargin = lpPixels;
                params.rightMargin = rpPixels;
                child.setLayoutParams(params);
                child.invalidate();
            }
        }
    }
    /**
     * Decides from installed packages and the default locale. One listed package returns false
     * before anything else is checked. Any of four other packages returns true. Otherwise the
     * result is true only for the language code zh, compared without regard to case.
     */
    public static boolean isChineseLocale(Context context)
    {
        if(PackageUtils.isInstalled(context, "com.facebook.orca"))
        {
            return false;
        }
        Locale locale = Locale.getDefault();
        if(PackageUtils.isInstalled(context, "com.tencent.mobileqq")
                || PackageUtils.isInstalled(context, "com.tencent.mm")
                || PackageUtils.isInstalled(context, "com.baidu.lbs.waimai")
                || PackageUtils.isInstalled(context, "com.sankuai.meituan.takeoutnew")
                || locale.getLanguage().equalsIgnoreCase("zh"))
        {
            return true;
        }
        return false;
    }
    /**
     * Returns the default locale's language code, such as en, or null when that code is empty.
     */
    public static  String getLanguageCode()
    {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        if(TextUtils.isEmpty(language))
        {
            return null;
        }
        return language;
    }
    /**
     * Logs a help click unless the call comes from the course itself. It then opens the course
     * page for the current language, passing 0 and fromCourse to Robin.newIntent.
     */
    public static void openHelpCourse(Context context, boolean fromCourse)
    {
        if(!fromCourse)
        {
            BehaviorTracker.trackBigger(context, "clickHelp", "");
        }
        String lang = getLanguageCode();
        String url = "http://api.help.example/course/steps?type=big1&ver=v3&page=1&lang="+lang;
        Intent intent = Robin.newIntent(context, url, 0L, fromCourse);
        context.startActivity(intent);
    }
}
