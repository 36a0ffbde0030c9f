package me.iwf.photopicker.d;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.b.a_2;

/**
 * Stand-in for the photo picker's MediaStore folder loader (obfuscated name kept): reads the
 * images off the main thread and hands back the folders on it, folder 0 holding all photos, newest
 * first.
 */
public class d {

    public interface b_2 {
        void a(List<me.iwf.photopicker.b.b_2> folders);
    }

    /**
     * args: boolean "SHOW_GIF" also takes GIF images.
     */
    public static void a(final FragmentActivity activity, Bundle args, final b_2 callback) {
        final boolean showGif = args != null && args.getBoolean("SHOW_GIF");
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                final List<me.iwf.photopicker.b.b_2> folders = load(activity, showGif);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.a(folders);
                    }
                });
            }
        }.start();
    }

    private static List<me.iwf.photopicker.b.b_2> load(FragmentActivity activity, boolean showGif) {
        me.iwf.photopicker.b.b_2 all = new me.iwf.photopicker.b.b_2();
        Map<String, me.iwf.photopicker.b.b_2> buckets = new LinkedHashMap<>();
        String selection = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?"
                + (showGif ? " or " + MediaStore.Images.Media.MIME_TYPE + "=?" : "");
        String[] selectionArgs = showGif ? new String[]{"image/jpeg", "image/png", "image/gif"}
                : new String[]{"image/jpeg", "image/png"};
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID},
                selection, selectionArgs, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                a_2 photo = new a_2(cursor.getInt(0), cursor.getString(1));
                String bucketId = cursor.getString(2);
                me.iwf.photopicker.b.b_2 folder = buckets.get(bucketId);
                if (folder == null) {
                    folder = new me.iwf.photopicker.b.b_2();
                    folder.b(photo.c());
                    buckets.put(bucketId, folder);
                }
                folder.a(photo);
                all.a(photo);
            }
            cursor.close();
        }
        if (all.c().size() > 0) {
            all.b(all.c().get(0).c());
        }
        List<me.iwf.photopicker.b.b_2> folders = new ArrayList<>();
        folders.add(all);
        folders.addAll(buckets.values());
        return folders;
    }
}
