/*
 * Each new instance picks a new file in the external cache directory, falling back to the internal
 * one when that is unavailable, named after the current time in milliseconds, and defaults to a
 * 1:1 crop at 300 by 300.
 */
package com.calravo.purchase.view.photocropper;

import android.net.Uri;

import com.calravo.purchase.CalravoApplication;

import java.io.File;

/**
 * 裁剪参数：拍照/裁剪结果写入的文件uri，裁剪比例与输出尺寸
 */
public class CropParams {

    public Uri uri;
    public int aspectX = 1;
    public int aspectY = 1;
    public int outputX = 300;
    public int outputY = 300;

    public CropParams() {
        File dir = CalravoApplication.getAppContext().getExternalCacheDir();
        if (dir == null) {
            dir = CalravoApplication.getAppContext().getCacheDir();
        }
        uri = Uri.fromFile(new File(dir, "crop_" + System.currentTimeMillis() + ".jpg"));
    }
}
