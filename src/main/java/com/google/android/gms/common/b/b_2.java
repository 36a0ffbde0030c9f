/*
 * Wraps PackageManager, permission and app-ops queries on one stored Context so callers ask
 * package questions through a single object. The uid-to-package check takes one of two paths
 * depending on k.g(): app-ops verification, or a scan of the packages the PackageManager lists for
 * the uid. The no-argument a() answers for the app's own uid via a_2, and for other callers
 * through an instant-app lookup that runs only when k.l() is true.
 */
package com.google.android.gms.common.b;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;

import com.google.android.gms.common.util.k;

public class b_2 {
    private final Context a;

    public b_2(Context context) {
        this.a = context;
    }

    public ApplicationInfo a(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.a.getPackageManager().getApplicationInfo(packageName, flags);
    }

    public PackageInfo b(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.a.getPackageManager().getPackageInfo(packageName, flags);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final boolean a(int uid, String packageName) {
        boolean matched = true;
        String[] packages;
        int i;
        // On this path AppOpsManager.checkPackage throws SecurityException when the package does
        // not belong to the uid, and that becomes false; reaching the final return means the check
        // passed.
        if (k.g()) {
            try {
                ((AppOpsManager) this.a.getSystemService("appops")).checkPackage(uid, packageName);
            } catch (SecurityException e) {
                return false;
            }
        } else {
            // Fallback path: a null package name or a uid with no packages gives false; otherwise
            // the result is true only on an exact name match.
            packages = this.a.getPackageManager().getPackagesForUid(uid);
            if (packageName == null || packages == null) {
                return false;
            }

            for (i = 0; i < packages.length; ++i) {
                if (packageName.equals(packages[i])) {
                    return matched;
                }
            }

            return false;
        }

        return true;
    }

    public int a(String permission) {
        // Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for the current IPC
        // caller, or for this process when no IPC is in progress.
        return this.a.checkCallingOrSelfPermission(permission);
    }

    public int a(String permission, String packageName) {
        return this.a.getPackageManager().checkPermission(permission, packageName);
    }

    public CharSequence b(String packageName) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = this.a.getPackageManager();
        return packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0));
    }

    public boolean a() {
        // Calls from this app's own uid are delegated to a_2; any other caller gives false unless
        // k.l() holds, the uid has a name, and the PackageManager reports that name as an instant
        // app.
        if (Binder.getCallingUid() == android.os.Process.myUid()) {
            return a_2.a(this.a);
        } else {
            if (k.l()) {
                String nameForUid = this.a.getPackageManager().getNameForUid(Binder.getCallingUid());
                if (nameForUid != null) {
                    return this.a.getPackageManager().isInstantApp(nameForUid);
                }
            }

            return false;
        }
    }
}
