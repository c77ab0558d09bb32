package com.calravo.core.utils.apk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;

import com.calravo.core.utils.activity.ActivityUtils;
import com.calravo.core.utils.encoding.Digest;

import java.io.File;

/** Installed and downloaded packages: signature, package name, install. */
public final class ApkUtils {

    private ApkUtils() {
    }

    /**
     * MD5 (lower-case hex) of the first signing certificate of this app, or null when none can be
     * read (so that no stored value ever matches a signature that was not read).
     */
    @SuppressWarnings("deprecation")
    public static String getSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            return Digest.md5(signatures[0].toByteArray());
        } catch (Exception e) {
            return null;
        }
    }

    /** Package name of an apk file, or null when the file is no readable apk. */
    public static String getApkPackageName(Context context, String filePath) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(filePath, 0);
        return info == null ? null : info.packageName;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** Hands the apk to the system installer. */
    public static void installApk(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtils.startActivity(context, intent);
    }
}
