package com.calravo.core.utils.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.calravo.core.utils.encoding.Digest;
import com.calravo.core.utils.io.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.util.UUID;

/**
 * The device and the app on it: versions, identity, platform checks, and the app's storage
 * folders (external files when mounted, else internal files; folder paths end with "/").
 */
public final class DeviceUtils {
    private static final String PLATFORM = "android";

    private DeviceUtils() {
    }

    // ----- platform level -----

    private static boolean atLeast(int sdk) {
        return Build.VERSION.SDK_INT >= sdk;
    }

    public static boolean hasHoneycomb() { return atLeast(Build.VERSION_CODES.HONEYCOMB); }
    public static boolean isAtLeastHoneycomb() { return hasHoneycomb(); }
    public static boolean isHoneycombOrLater() { return hasHoneycomb(); }
    public static boolean isHoneycombOrAbove() { return hasHoneycomb(); }
    /** AsyncTask.executeOnExecutor, ClipData and WebView.onPause/onResume came with API 11. */
    public static boolean canUseExecutor() { return hasHoneycomb(); }
    public static boolean supportsNewApi() { return hasHoneycomb(); }
    public static boolean isNewApiSupported() { return hasHoneycomb(); }
    public static boolean shouldShowHeader() { return hasHoneycomb(); }
    public static boolean isJellyBeanMr1OrLater() { return atLeast(Build.VERSION_CODES.JELLY_BEAN_MR1); }
    public static boolean isKitKatOrLater() { return atLeast(Build.VERSION_CODES.KITKAT); }
    public static boolean isKitkatOrAbove() { return isKitKatOrLater(); }
    /** ListView takes header changes after an adapter is set from KitKat on. */
    public static boolean isNewerSdk() { return isKitKatOrLater(); }
    /** The photo editor (GPU filters) needs API 14 or later. */
    public static boolean isSupportedVersion() { return atLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH); }
    public static boolean isVersionSupported() { return isSupportedVersion(); }
    /** Devices before Jelly Bean: no animations, no offscreen layers for web views. */
    public static boolean isLowEndDevice() { return !atLeast(Build.VERSION_CODES.JELLY_BEAN); }
    public static boolean isSoftwareRenderingRequired() { return isLowEndDevice(); }
    public static boolean shouldResetLayerType() { return isLowEndDevice(); }
    public static boolean isRestrictedDevice() { return isLowEndDevice(); }
    /** From Android 9 the framework's hidden fields (such as the password mask) are closed to apps. */
    public static boolean isSpecialDevice() { return atLeast(Build.VERSION_CODES.P); }

    public static String getPlatform() { return PLATFORM; }
    public static String getOsName() { return PLATFORM; }
    public static String getClientType() { return PLATFORM; }
    /** Key of this platform's entries in the React Native update config. */
    public static String getConfigKey(Context context) { return PLATFORM; }
    public static String getBrand() { return Build.BRAND; }
    public static String getModel() { return Build.MODEL; }
    public static String getManufacturer() { return Build.MANUFACTURER; }

    public static String getDeviceInfo(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    // ----- the app -----

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The app's version name, "" when unknown. */
    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppVersion(Context context) { return getVersionName(context); }
    public static String getAppVersionName(Context context) { return getVersionName(context); }
    public static String getClientVersion(Context context) { return getVersionName(context); }

    @SuppressWarnings("deprecation")
    public static String getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "0" : String.valueOf(info.versionCode);
    }

    // ----- identity -----

    /** The phone's IMEI when the app may read it, else the Android id, else "". */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    @SuppressWarnings("deprecation")
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            if (imei != null && !imei.isEmpty()) {
                return imei;
            }
        } catch (RuntimeException ignored) {
            // no permission: fall back to the Android id
        }
        return getIdentifier(context);
    }

    /** The Android id of this device and app signer, "" when unknown. */
    @SuppressLint("HardwareIds")
    public static String getIdentifier(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** A new random device id: 32 hex characters, the MD5 of the seed, a random UUID and the time. */
    public static String generateDeviceId(String seed) {
        return Digest.digest(seed + UUID.randomUUID() + System.nanoTime());
    }

    public static int getScreenWidth(Context context) {
        return DensityUtils.getScreenWidth(context);
    }

    // ----- storage -----

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean hasSdcard() { return isExternalStorageAvailable(); }
    public static boolean isSdCardMounted() { return isExternalStorageAvailable(); }

    /** The app's storage folder as a path ending with "/". */
    public static String getStorageDir(Context context) {
        File dir = isExternalStorageAvailable() ? context.getExternalFilesDir(null) : null;
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    public static String getStoragePath(Context context) { return getStorageDir(context); }

    /** A folder under the external storage (created when missing). */
    public static File getStorageDir(String subPath) {
        File dir = new File(Environment.getExternalStorageDirectory(), subPath);
        dir.mkdirs();
        return dir;
    }

    public static File getCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    public static File getExternalCacheDir(Context context) { return getCacheDir(context); }

    public static String getCachePath(Context context) {
        return getCacheDir(context).getAbsolutePath() + File.separator;
    }

    public static File getFilesDir(Context context) { return context.getFilesDir(); }

    /** Free bytes in the app's storage. */
    public static long getAvailableStorage() {
        File dir = isExternalStorageAvailable() ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
        StatFs stat = new StatFs(dir.getPath());
        return stat.getAvailableBytes();
    }

    // ----- files (the work is FileUtils') -----

    public static boolean isAbsolutePath(String path) { return FileUtils.isAbsolutePath(path); }
    public static boolean fileExists(String path) { return FileUtils.exists(path); }
    public static boolean fileExists(Context context, String path) { return FileUtils.exists(path); }
    public static boolean isFileExists(String path) { return FileUtils.exists(path); }
    public static boolean isPathExists(Context context, String path) { return FileUtils.exists(path); }
    public static boolean hasFile(Context context, String path) { return FileUtils.exists(path); }
    public static boolean deleteFile(File file) { return FileUtils.deleteFile(file); }
    public static boolean deleteFile(Context context, String path) { return FileUtils.deletePath(context, path); }
    public static boolean deleteDir(String path) { return FileUtils.deletePath(null, path); }
    public static boolean deleteDirectory(String path) throws java.io.IOException { return FileUtils.deletePath(null, path); }
    public static boolean ensureDirectory(File dir) { return dir.isDirectory() || dir.mkdirs(); }
    public static String readFile(String path) { return FileUtils.readFile(path); }
    public static boolean writeFile(byte[] data, String path) { return FileUtils.writeFile(data, path); }
    public static boolean saveStreamToFile(InputStream in, String path) { return FileUtils.saveStream(in, path); }
    public static boolean copyFile(Context context, String from, String to) { return FileUtils.copyFile(from, to); }

    /** Copies the files of one folder into another. */
    public static boolean copyFiles(Context context, String fromDir, String toDir) {
        File[] files = new File(fromDir).listFiles();
        boolean ok = files != null;
        if (files != null) {
            for (File f : files) {
                String target = new File(toDir, f.getName()).getPath();
                ok &= f.isDirectory() ? copyFiles(context, f.getPath(), target) : FileUtils.copyFile(f.getPath(), target);
            }
        }
        return ok;
    }
}
