/*
 * Holds only static helpers: the caller starts the pick or capture intent with the matching
 * request code and passes its activity result to handleResult, which turns result codes into
 * CropCallback calls. Pick and crop intents both write to params.uri, so handleResult reports that
 * uri as the result instead of reading anything from the returned Intent. After a camera shot it
 * starts the crop itself, whose result arrives later as REQUEST_CROP.
 */
package com.calravo.purchase.view.photocropper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 选图、拍照与裁剪的Intent，及其结果处理：
 * 选图(127)直接带裁剪参数，结果写入 {@link CropParams#uri}；拍照(128)写入同一文件后再发起裁剪(127)。
 */
public class CropIntents {

    public static final int REQUEST_CROP = 127;
    public static final int REQUEST_CAMERA = 128;

    public static Intent buildPickIntent(CropParams params) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        return putCropExtras(intent, params);
    }

    /**
     * The crop that follows REQUEST_CAMERA reads params.uri, so the uri given here has to be that
     * same one for the new photo to be cropped.
     */
    public static Intent buildCaptureIntent(Uri uri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        return intent;
    }

    static Intent buildCropIntent(CropParams params) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Input and output are the same uri, so the crop overwrites the camera photo in place.
        intent.setDataAndType(params.uri, "image/*");
        return putCropExtras(intent, params);
    }

    private static Intent putCropExtras(Intent intent, CropParams params) {
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", params.aspectX);
        intent.putExtra("aspectY", params.aspectY);
        intent.putExtra("outputX", params.outputX);
        intent.putExtra("outputY", params.outputY);
        // The image is not sent back as data in the result Intent; it is only written to the
        // EXTRA_OUTPUT uri.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
        return intent;
    }

    public static void handleResult(CropCallback callback, int requestCode, int resultCode, Intent data) {
        if (callback == null) {
            return;
        }
        // Canceled is checked first; any other code that is not OK counts as a failure, with the
        // code in the message.
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCropCancel();
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            callback.onCropFailed("result code " + resultCode);
            return;
        }
        CropParams params = callback.getCropParams();
        // Request codes other than these two fall through without any callback.
        if (requestCode == REQUEST_CROP) {
            callback.onPhotoCropped(params.uri);
        } else if (requestCode == REQUEST_CAMERA) {
            try {
                // The crop's result comes back under REQUEST_CROP, which the first branch then
                // reports on a later call.
                callback.getActivity().startActivityForResult(buildCropIntent(params), REQUEST_CROP);
            } catch (ActivityNotFoundException e) {
                // 没有裁剪程序时使用原图
                callback.onPhotoCropped(params.uri);
            }
        }
    }

    /**
     * Only file: uris are deleted; null or a content: uri returns false without touching anything,
     * and the result of File.delete is false as well when the file is missing.
     */
    public static boolean clearTempFile(Uri uri) {
        if (uri == null || uri.getPath() == null || !"file".equals(uri.getScheme())) {
            return false;
        }
        return new File(uri.getPath()).delete();
    }
}
