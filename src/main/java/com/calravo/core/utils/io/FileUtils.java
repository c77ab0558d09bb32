package com.calravo.core.utils.io;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Files: exists, read, write, copy, delete (folders with their content). Failures give false/null. */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * The uri another app (the camera) writes the file through. From Android 7 a file:// uri may not
     * leave the app, so it is a content:// one of the manifest's FileProvider (xml/camera_file_paths);
     * the caller grants read and write.
     */
    public static Uri getOutputUri(Context context, File file) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file) : Uri.fromFile(file);
    }

    public static boolean isAbsolutePath(String path) {
        return path != null && path.startsWith(File.separator);
    }

    public static boolean exists(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public static boolean deletePath(Context context, String path) {
        return path != null && deleteFile(new File(path));
    }

    /** Makes the parent folders of a file path, so that the file can be written. */
    public static boolean prepareFile(Context context, String path) {
        File parent = new File(path).getParentFile();
        return parent == null || parent.isDirectory() || parent.mkdirs();
    }

    public static String getStorageDir(Context context) {
        return com.calravo.core.utils.device.DeviceUtils.getStorageDir(context);
    }

    private static byte[] readBytes(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            return IoUtils.readBytes(in);
        } catch (IOException e) {
            return null;
        } finally {
            IoUtils.close(in);
        }
    }

    /** The file's text (UTF-8), or null when it cannot be read. */
    public static String readFile(String path) {
        byte[] bytes = path == null ? null : readBytes(path);
        return bytes == null ? null : new String(bytes, IoUtils.UTF_8);
    }

    /** The file's bytes in standard Base64 without line breaks, or "" when it cannot be read. */
    public static String toBase64(File file) {
        byte[] bytes = file == null ? null : readBytes(file.getPath());
        return bytes == null ? "" : Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static boolean writeFile(byte[] data, String path) {
        OutputStream out = null;
        try {
            prepareFile(null, path);
            out = new FileOutputStream(path);
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            IoUtils.close(out);
        }
    }

    /** Writes the stream to the file and closes the stream. */
    public static boolean saveStream(InputStream in, String path) {
        OutputStream out = null;
        try {
            prepareFile(null, path);
            out = new FileOutputStream(path);
            IoUtils.copy(in, out);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            IoUtils.close(in);
            IoUtils.close(out);
        }
    }

    public static boolean copyFile(String from, String to) {
        try {
            return saveStream(new FileInputStream(from), to);
        } catch (IOException e) {
            return false;
        }
    }
}
