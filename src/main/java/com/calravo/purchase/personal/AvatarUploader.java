/*
 * Replaces the user's avatar in two network steps. uploadImage shrinks the picture at imageUri,
 * JPEG-encodes it into Base64 and posts it to the image upload endpoint. On status zero with a
 * non-empty image URL it calls updateAvatar. updateAvatar posts an edit_info request carrying the
 * stored gender and the new URL; when that also returns status zero, it shows the URL in
 * avatarView and saves it through AccountHelper. Non-zero statuses go to DefaultStatusHandler and
 * network errors show a retry toast, so a failure at either step ends the chain before the stored
 * avatar URL is touched.
 */
package com.calravo.purchase.personal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.io.IoUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.account.bean.UpdateAvatarResponse;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.microshop.action.DefaultStatusHandler;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.microshop.ordercomment.UploadResponse;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 修改用户头像
 */

public class AvatarUploader {
    /**
     * Read inside both response callbacks for toasts, status handling and AccountHelper reads and
     * writes.
     */
    Activity activity;

    /**
     * Receives the new image only after the profile update returns status zero.
     */
    CustomImageView avatarView;
    
    public AvatarUploader(Activity activiy,CustomImageView imgView){

        this.activity = activiy;
        this.avatarView = imgView;
    }
    
    public void uploadImage(final Context context, final Uri imageUri) {
        final String base64str = encodeImageToBase64(context, imageUri);
        // A null or empty encoding, such as from an unreadable image, means no request is sent and
        // no message is shown.
        if (!TextUtils.isEmpty(base64str)) {
            String apiUrl = ApiUrls.translateUrl("img_upload");

            HttpHelper.getInstance().postForm(apiUrl, // 上传图片接口
                    MicroshopRequestBuilder.uploadImage("img_upload", base64str),
                    UploadResponse.class, new HttpCallback() {
                        @Override
                        public void onResponse(Object response) {
                            handleUploadResponse((UploadResponse) response);
                        }

                        public void handleUploadResponse(UploadResponse response) {

                            // Status 0 with an empty image URL does nothing further: no profile
                            // update and no message.
                            if (response.getStatus() == 0) {
                                String imageUrl = response.getData().getImg_url();
                                if (!TextUtils.isEmpty(imageUrl)) {
                                    updateAvatar(imageUrl);
                                }
                            } else {
                                new DefaultStatusHandler(activity, response.getStatus(), false, true, "图像修改失败");
                            }

                        }

                        @Override
                        public void onErrorResponse(NetWorkError error) {
                            Logger.error("upload error:" + error.getMessage());
                            ToastUtils.showText(activity, "图像修改失败，请重试");
                        }
                    });

        }
    }


    
    /**
     * 压缩图片并返回base64(用于上传)
     * @param imageUri 图片路径
     */
    public String encodeImageToBase64(Context context, Uri imageUri) {
        // Stays null if any step below throws, because the catch swallows the exception.
        String base64str = null;

        try {
            // Screen width is the target for the image's longer side. A null bitmap from a missing
            // file makes compress throw, which ends in the catch and a null result.
            Bitmap bm = decodeSampledBitmap(context, imageUri, CommonUtils.getScreenWidth());
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // Quality 100 keeps full JPEG quality, so size is reduced only by the sampling in
            // decodeSampledBitmap.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] bitmapBytes = null;

            bitmapBytes = baos.toByteArray();
            baos.close();

            // Base64.DEFAULT wraps the output with line breaks, and that wrapped text is what the
            // upload request carries.
            base64str = new String(Base64.encode(bitmapBytes, Base64.DEFAULT));

        } catch (Exception e) {}

        return base64str;
    }
    
    /**
     * 解析图像生成bitmap
     * 
     * @param imgUri 图片路径
     * @param reqWidth 目标宽度
     */
    public static Bitmap decodeSampledBitmap(Context context, Uri imgUri, int reqWidth) {
        Bitmap selectedImage = null;

        // A null URI or a non-positive width returns null without opening any stream.
        if (imgUri != null && reqWidth > 0) {
            try { // 先本地预解析图像文件
                final BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass fills only outWidth and outHeight into options, without decoding
                // pixels.
                options.inJustDecodeBounds = true;
                // A fresh stream is opened for each pass because the bounds pass consumes the
                // first one.
                InputStream boundsStream = context.getContentResolver().openInputStream(imgUri);
                try {
                    BitmapFactory.decodeStream(boundsStream, null, options);
                } finally {
                    IoUtils.close(boundsStream);
                }

                // The longer side sets the sample size; for a square image width and height are
                // equal, so either serves.
                int longOne = options.outHeight;
                if (options.outWidth >= options.outHeight) {
                    longOne = options.outWidth;
                }
                options.inSampleSize = 1;
                if (longOne > reqWidth) {
                    // This is integer division. A 4000-pixel long side with reqWidth 1080 gives 3,
                    // and 1500 gives 1, so the decoded side can still exceed reqWidth.
                    options.inSampleSize = longOne / reqWidth;
                }
                options.inJustDecodeBounds = false;
                InputStream imageStream = context.getContentResolver().openInputStream(imgUri);
                try {
                    selectedImage = BitmapFactory.decodeStream(imageStream, null, options);
                } finally {
                    IoUtils.close(imageStream);
                }
            } catch (FileNotFoundException e) {
                Logger.info(e.getMessage());
            }
        }

        return selectedImage;
    }
    
    private String buildEditInfoParams(String headImageUrl) {
        JSONObject dataJsonObj = new JSONObject();
        dataJsonObj.put("gender", AccountHelper.getGender(activity));
        // An empty URL falls back to the stored avatar URL; updateAvatar in this class is only
        // reached with a non-empty one.
        if (TextUtils.isEmpty(headImageUrl)) {
            dataJsonObj.put("head_image_url", AccountHelper.getHeadImageUrl(activity));
        } else {
            dataJsonObj.put("head_image_url", headImageUrl);
        }

        // Gender is resent from AccountHelper alongside the image URL, packed as an edit_info
        // request with version v2.
        return MicroshopRequestBuilder.updateUserInfo("edit_info", "v2", dataJsonObj);
    }

    protected void updateAvatar(final String imageUrl) {

        HttpHelper.getInstance().postForm(ApiUrls.translateUrl("edit_info"), buildEditInfoParams(imageUrl), UpdateAvatarResponse.class,
                new HttpCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleUpdateResponse((UpdateAvatarResponse) response);
                    }

                    public void handleUpdateResponse(UpdateAvatarResponse response) {

                        // A null response gets the same retry toast as a network error.
                        if (response != null) {
                            if (response.getStatus() == 0) {
                                if (!TextUtils.isEmpty(imageUrl)) {
                                    // Display and local storage both happen only after the server
                                    // returns status zero.
                                    ImageLoader.getInstance()
                                            .displayImage(avatarView, imageUrl, R.drawable.mask_social_avatar);
                                    AccountHelper.setHeadImageUrl(activity.getApplicationContext(), imageUrl);
                                }
                            } else {
                                Logger.error("status is not zero");
                                new DefaultStatusHandler(activity, response.getStatus(), false, true, "图像修改失败");
                            }
                        } else {
                            Logger.error("response is null");
                            ToastUtils.showText(activity, "图像修改失败，请重试");
                        }
                    }

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        Logger.error("response error:" + error.getMessage());
                        ToastUtils.showText(activity, "图像修改失败，请重试");
                    }
                });

       
    }
    
}
