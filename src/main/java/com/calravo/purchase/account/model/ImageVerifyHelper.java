/*
 * Drives an image captcha. Tapping the image, or calling requestVerifyCode, clears the typed code
 * and posts a request for a new captcha. A reply with status 0 has its image URL downloaded into
 * the view, and the URL's last path segment is kept as the image name, which
 * getVerifyCodeImageName exposes. Failures show the verify_code_load_failed drawable. An optional
 * VerifyCallback brackets each request with onLoadStart and onLoadFinish.
 */
package com.calravo.purchase.account.model;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import com.calravo.core.exception.NetWorkError;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.networks.okhttp.callback.BitmapCallback;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.account.bind.BaseResponse;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;

import java.io.Serializable;

import okhttp3.Call;

public class ImageVerifyHelper  implements View.OnClickListener{
    private CustomImageView verifyImageView;

    private EditText codeInput;

    private Activity activity;

    /**
     * Null until a successful reply has been parsed; a later failed request leaves the previous
     * name in place.
     */
    private String verifyCodeImageName;


    private VerifyCallback callback;

    public String getVerifyCodeImageName() {
        return verifyCodeImageName;
    }

    /**
     * imageView must be non-null because a click listener is set on it at once. etCode may be null
     * here, but clearCode and requestVerifyCode call setText on it directly.
     */
    public ImageVerifyHelper (Activity activity, CustomImageView imageView, EditText etCode) {
        this.activity = activity;
        this.verifyImageView=imageView;
        this.codeInput = etCode;
        verifyImageView.setOnClickListener(this);
        if (etCode != null) {
            etCode.setHint(AppPreferences.getInstance().getVerifyCodeHint(activity));
        }
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    public ImageVerifyHelper setCallback(VerifyCallback callback){
        this.callback=callback;
        return this;
    }

    public void clearCode() {
        codeInput.setText("");
    }

    /**
     * Clears the typed code, reports start, then posts the captcha request. Success, a failed
     * status and a network error each end with one onLoadFinish call.
     */
    public void requestVerifyCode () {
        // 获取图形验证码
        codeInput.setText("");

        if (callback != null) {
            callback.onLoadStart();
        }

        HttpHelper.getInstance().postForm(ApiUrls.translateUrl("request_verify_code"), MicroshopRequestBuilder.requestVerifyCode(), ImageVerifyReponse.class,
                new HttpCallback(){

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((ImageVerifyReponse) response);
                    }

                    // onLoadFinish runs before the response is examined, so it fires on success
                    // and on failure alike. Success needs all three: a non-null response, non-null
                    // data and status 0. On any other result the server's info is toasted if a
                    // response exists, then the failure drawable is shown.
                    public void handleResponse(ImageVerifyReponse response) {
                        if (callback != null) {
                            callback.onLoadFinish();
                        }
                        if (response != null && response.getData() != null && response.getStatus() == 0){
                            showVerifyImage(response.getData().getVerify_code_img_url());
                        } else {
                            if (response != null) {
                                ToastUtils.showToast(activity, response.getInfo());
                            }
                            ImageLoader.getInstance().displayImage(verifyImageView, null, R.drawable.verify_code_load_failed);
                        }
                    }

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        // A network error shows the failure drawable with no toast, then still
                        // reports finish.
                        ImageLoader.getInstance().displayImage(verifyImageView, null, R.drawable.verify_code_load_failed);
                        if (callback != null) {
                            callback.onLoadFinish();
                        }
                    }

                });
    }

    /**
     * 获取验证码
     */
    public void loadVerifyImage(String url){
        // Downloads the bitmap straight into the view. It neither touches the callback nor records
        // the image name; showVerifyImage does the latter.
        HttpHelper.getInstance().downloadBitmap(url, new BitmapCallback(){

            @Override
            public void onError(Call call, Exception e, int id) {
                verifyImageView.setImageResource(R.drawable.verify_code_load_failed);
            }

            @Override
            public void onResponse(Object response, int id) {
                showBitmap((Bitmap)response, id);
            }

            public void showBitmap(Bitmap bitmap, int id) {
                // A null bitmap and an exception from setImageBitmap both fall back to the failure
                // drawable.
                if (bitmap == null) {
                    verifyImageView.setImageResource(R.drawable.verify_code_load_failed);
                } else {
                    try {
                        verifyImageView.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                        verifyImageView.setImageResource(R.drawable.verify_code_load_failed);
                    }
                }
            }
        });
    }

    private void showVerifyImage(String imageUrl){
        loadVerifyImage(imageUrl);
        // The name is recorded right away, without waiting for the download to succeed.
        parseImageName(imageUrl);
    }

    @Override
    public void onClick(View arg0) {
        requestVerifyCode();
    }

    private void parseImageName(String imageUrl){
        if(imageUrl != null) {
            // The name is the last segment, e.g. "img/codes/c123.png" gives "c123.png". Trailing
            // slashes drop out of split, so "img/codes/" gives "codes". A string made only of
            // slashes splits to nothing and leaves the name unchanged.
            String[] parts = imageUrl.split("/");
            if(parts.length > 0) {
                verifyCodeImageName = parts[parts.length - 1];
            }
        }
    }

    /**
     * Captcha reply; status and info come from BaseResponse, and data holds the image URL.
     */
    public static class ImageVerifyReponse extends BaseResponse {
        private static final long serialVersionUID = 4432289363598537772L;

        private ImageVerifyData data;

        public ImageVerifyData getData() {
            return data;
        }

        public void setData(ImageVerifyData data) {
            this.data = data;
        }
    }

    public static class ImageVerifyData implements Serializable {

        private static final long serialVersionUID = 5458009825536519864L;
        private String verifyCodeImgUrl;

        public String getVerify_code_img_url() {
            return verifyCodeImgUrl;
        }

        public void setVerify_code_img_url(String verifyCodeImgUrl) {
            this.verifyCodeImgUrl = verifyCodeImgUrl;
        }
    }

    /**
     * onLoadFinish is called once per requestVerifyCode, on every outcome. loadVerifyImage calls
     * neither method.
     */
    public interface VerifyCallback {
        void onLoadStart();
        void onLoadFinish();
    }
}
