/*
 * Receives the outcome from CropIntents.handleResult and supplies the params and activity it
 * needs.
 */
package com.calravo.purchase.view.photocropper;

import android.app.Activity;
import android.net.Uri;

/**
 * 选图/拍照后裁剪的结果回调
 */
public interface CropCallback {

    void onPhotoCropped(Uri uri);

    void onCropCancel();

    void onCropFailed(String message);

    CropParams getCropParams();

    Activity getActivity();
}
