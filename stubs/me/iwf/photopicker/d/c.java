package me.iwf.photopicker.d;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the photo picker's camera-capture helper (obfuscated name kept): the shot goes to a
 * new MediaStore image entry, whose file path is kept.
 */
public class c {

    private static final String KEY_PATH = "taken_photo_path";

    private final Context context;
    private String currentPhotoPath;

    public c(Context context) {
        this.context = context;
    }

    /**
     * The camera intent, writing to a new MediaStore entry.
     */
    public Intent a() throws IOException {
        ContentValues values = new ContentValues();
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date()) + ".jpg";
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            throw new IOException("cannot create a media entry");
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                currentPhotoPath = cursor.getString(0);
            }
            cursor.close();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        return intent;
    }

    /**
     * Has the media scanner read the taken photo.
     */
    public void b() {
        if (currentPhotoPath != null) {
            MediaScannerConnection.scanFile(context, new String[]{currentPhotoPath}, null, null);
        }
    }

    /**
     * The taken photo's path.
     */
    public String c() {
        return currentPhotoPath;
    }

    public void a(Bundle outState) {
        if (outState != null && currentPhotoPath != null) {
            outState.putString(KEY_PATH, currentPhotoPath);
        }
    }

    public void b(Bundle savedState) {
        if (savedState != null && savedState.containsKey(KEY_PATH)) {
            currentPhotoPath = savedState.getString(KEY_PATH);
        }
    }
}
