package me.iwf.photopicker.d;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/**
 * Stand-in for the photo picker's permission checks (obfuscated name kept): each asks for the
 * permission it lacks, with request code 1 (camera) or 3 (storage write).
 */
public class f {

    /**
     * Camera permission.
     */
    public static boolean a(Fragment fragment) {
        return check(fragment, Manifest.permission.CAMERA, 1);
    }

    /**
     * Storage write permission; from Android 10 on the shots go through MediaStore, which needs
     * none.
     */
    public static boolean b(Fragment fragment) {
        return Build.VERSION.SDK_INT >= 29 || check(fragment, Manifest.permission.WRITE_EXTERNAL_STORAGE, 3);
    }

    private static boolean check(Fragment fragment, String permission, int requestCode) {
        boolean granted = ContextCompat.checkSelfPermission(fragment.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            fragment.requestPermissions(new String[]{permission}, requestCode);
        }
        return granted;
    }
}
