/*
 * Wraps the network calls behind an order review: loading an order's details, uploading review
 * images and videos, and submitting the finished review. Detail results go to the
 * OrderDetailCallback set through setCallback, while upload and submit results go to the
 * OrderCommentPresenter given to the constructor. Each callback reads these fields when the
 * response arrives, not when the request starts. Images are downscaled from their content Uri,
 * JPEG-compressed toward about 200 KB and Base64-encoded into the upload form. Upload results
 * carry back the caller's position and UploadBean so the receiver can match each result to its
 * item.
 */
package com.calravo.purchase.microshop.ordercomment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.android.volley.ServerError;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.io.IoUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.microshop.bean.OrderDetailsBean;
import com.calravo.purchase.microshop.model.ProductModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 晒单接口
 */
public class OrderCommentApi {
    /**
     * Receiver for the order-detail flow only; it stays null until setCallback runs, and every use
     * is null-checked.
     */
    private OrderDetailCallback callback;
    /**
     * Receiver for the image, video and submit flows; requestOrderDetail never reports to it.
     */
    private OrderCommentPresenter listener = null;

    public OrderCommentApi(OrderCommentPresenter listener) {
        this.listener = listener;
    }

    /**
     * An empty or null order number returns at once without showing loading or calling any
     * callback method.
     */
    public void requestOrderDetail(String orderSn) {
        if (TextUtils.isEmpty(orderSn)) {
            return;
        }
        // The callback gets showLoading before the request and hideLoading in every response path,
        // so the two calls come in pairs.
        if (callback != null) {
            callback.showLoading();
        }
        // The field is read inside the callbacks, so a callback set after this call but before the
        // response still receives the result.
        HttpHelper.getInstance().postForm(ApiUrls.translateUrl("view_order_detail"),
                MicroshopRequestBuilder.orderDetail(orderSn, ""),
                OrderDetailsBean.class, new HttpCallback<OrderDetailsBean>() {
                    @Override
                    public void onResponse(OrderDetailsBean response) {
                        onDetailLoaded(response);
                    }

                    /**
                     * 详情页请求回包
                     */
                    public void onDetailLoaded(OrderDetailsBean data) {
                        // Loading is hidden first, whatever the outcome, before the result is
                        // sorted into one of four paths.
                        if (callback != null) {
                            callback.hideLoading();
                        }
                        if (data != null) {
                            // Status 0 is success, 500 is reported as a network error, and any
                            // other status goes to onStatusError. For example, a status of 3 calls
                            // onStatusError(3).
                            if (data.getStatus() == 0) {
                                if (callback != null) {
                                    callback.onDetailLoaded(data);
                                }
                                /**
                                 * 校准系统时间
                                 */
                                if (data.getData() != null && data.getData().getOrder_detail() != null && data.getData().getOrder_detail().getServer_time() != 0) {
                                    // Only a non-zero server_time is applied, and only when both
                                    // wrapper objects are present; a zero value leaves the app
                                    // clock untouched.
                                    AppManager.getInstance().setServerTime(data.getData().getOrder_detail().getServer_time());
                                }
                            } else if (data.getStatus() == 500) {
                                // A server-side 500 is reported through the same path as a
                                // transport failure, by wrapping it in a new ServerError.
                                if (callback != null) {
                                    callback.onNetworkError(new ServerError());
                                }
                            } else {
                                if (callback != null) {
                                    callback.onStatusError(data.getStatus());
                                }
                            }
                        } else {
                            // A null parsed body is also treated as a server error.
                            if (callback != null) {
                                callback.onNetworkError(new ServerError());
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        // Both calls sit under one null check, so without a callback neither runs.
                        if (callback != null) {
                            callback.hideLoading();
                            callback.onNetworkError(error);
                        }
                    }

                });
    }

    /**
     * Passing null turns off all detail callbacks; the request itself still runs.
     */
    public void setCallback(OrderDetailCallback callback) {
        this.callback = callback;
    }

    /**
     * Contract for the detail flow; implementers receive showLoading and hideLoading around
     * exactly one of the three result methods.
     */
    public interface OrderDetailCallback {
        void showLoading();

        void hideLoading();

        void onDetailLoaded(OrderDetailsBean data);

        void onStatusError(int status);

        void onNetworkError(NetWorkError error);
    }

    /**
     * Returns silently when there is no bean or no local Uri. Otherwise the image is encoded on
     * the calling thread before the request is posted.
     */
    public void uploadProductImage(Context mContext, final int position, final ProductModel.UploadBean uploadBean) {
        if (uploadBean == null || uploadBean.getLocalUri() == null) {
            return;
        }
        final String uploadKey = "img_upload";
        // The string may be null when decoding or compressing fails; that case is reported as an
        // upload failure without any request.
        String encryptedString = encodeBitmapToBase64(mContext, uploadBean.getLocalUri());

        if (TextUtils.isEmpty(encryptedString)) {
            listener.onUploadFailed(position, uploadBean);
            return;
        }
        String requestUrl = ApiUrls.translateUrl("img_upload");
        HttpHelper.getInstance().postForm(requestUrl, MicroshopRequestBuilder.uploadImage(uploadKey, encryptedString),
                UploadResponse.class, new HttpCallback<UploadResponse>() {
                    @Override
                    public void onResponse(UploadResponse response) {
                        onUploadResponse(response);
                    }

                    /**
                     * 处理图片上传回调的响应
                     */
                    public void onUploadResponse(UploadResponse data) {
                        if (listener != null) {
                            // Success needs a non-null response, isRequestSuccess() true and a
                            // non-null data payload; any other case counts as a failure for this
                            // position.
                            if (data != null && data.isRequestSuccess() && data.getData() != null) {
                                listener.onUploadSuccess(position, uploadBean, data.getData());
                            } else {
                                listener.onUploadFailed(position, uploadBean);
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        if (listener != null) {
                            listener.onUploadFailed(position, uploadBean);
                        }
                    }

                });
    }

    /**
     * 根据指定的图像路径和大小来获取缩略图
     * @param context 上下文
     * @param uri 图片地址
     * @param reqSize 期望图片大小
     * @return 缩放后的bitmap
     */
    public Bitmap decodeSampledBitmap(Context context, Uri uri, int reqSize) {
        // Returns null for a null Uri, a non-positive reqSize or an IOException.
        Bitmap bitmap = null;
        if (uri != null && reqSize > 0) {
            InputStream inputStream = null;
            try {
                //decode picture size
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the dimensions, so no pixel memory is allocated; the
                // stream is then closed and reopened for the real decode.
                options.inJustDecodeBounds = true;
                inputStream = context.getContentResolver().openInputStream(uri);
                BitmapFactory.decodeStream(inputStream, null, options);
                inputStream.close();
                int height = options.outHeight;
                int width = options.outWidth;
                int maxSide;
                if (height > width) {
                    maxSide = height;
                } else {
                    maxSide = width;
                }
                // The sample size is the integer ratio of the longer side to reqSize. For example,
                // a 4000x3000 image with reqSize 1080 gives 4000 / 1080 = 3. Images already within
                // reqSize keep a size of 1.
                int inSampleSize = 1;
                if (maxSide > reqSize) {
                    inSampleSize = maxSide / reqSize;
                }
                options.inSampleSize = inSampleSize;

                //decode picture
                options.inJustDecodeBounds = false;
                inputStream = context.getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            } catch (IOException e) {
                e.printStackTrace();
                Logger.error(e.getMessage());
            } finally {
                // Closes the second stream, or the first if the failure came before it was
                // reopened.
                IoUtils.close(inputStream);
            }
        }
        return bitmap;
    }

    /**
     * 将位图封装成base64编码的数据
     * 1、先根据缩放比例decode出bitmap
     * 2、将bitmap按照一定质量压缩
     * @param context 上下文
     * @param imgLocalUri 图片的本地地址
     * @return base64编码的字符串，失败时返回null
     */
    public String encodeBitmapToBase64(Context context, Uri imgLocalUri) {
        // Any exception yields null, including the one thrown when decodeSampledBitmap returns
        // null and compress is called on it.
        Bitmap bitmap = null;
        try {
            // The screen width is the target for the longer side, so the bitmap is already reduced
            // before any JPEG quality is lowered.
            bitmap = decodeSampledBitmap(context, imgLocalUri, CommonUtils.getScreenWidth());//进行初步压缩
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // A first pass at quality 100 measures the size; the loop below runs only when this
            // output exceeds 204800 bytes.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

            // 超过200KB时从质量80开始，每次降低10重新压缩
            int quality = 80;
            // Each pass clears the buffer and re-encodes the same bitmap at a lower quality. For
            // example, a 350 KB first pass is redone at 80, then at 70 if it is still over 204800
            // bytes, and so on.
            while (outputStream.toByteArray().length > 204800) {
                outputStream.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                quality -= 10;
            }
            byte[] out = outputStream.toByteArray();
            outputStream.close();
            bitmap.recycle();
            // The Base64 text of the final JPEG bytes is what goes into the form, under the
            // img_upload key.
            byte[] encodedBytes = Base64.encode(out, Base64.DEFAULT);
            return new String(encodedBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The order number, header map and list of per-item comment maps are built into one form body
     * by MicroshopRequestBuilder.
     */
    public void submitOrderComment(String orderSn, HashMap<String, String> head,
                                   ArrayList<HashMap<String, Object>> commentList) {
        final String postUrl = ApiUrls.translateUrl("order_comment");
        String params = MicroshopRequestBuilder.orderComment(orderSn,
                head, commentList);

        HttpHelper.getInstance().postForm(postUrl, params, OrderCommentSuccessResponse.class,
                new HttpCallback<OrderCommentSuccessResponse>() {
                    @Override
                    public void onResponse(OrderCommentSuccessResponse response) {
                        onSubmitResponse(response);
                    }

                    /**
                     * 处理评价提交的响应
                     */
                    public void onSubmitResponse(OrderCommentSuccessResponse data) {
                        // The parsed response is passed on unchanged, even if it is null.
                        if (listener != null) {
                            listener.onSubmitSuccess(data);
                        }
                    }

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        // A network error calls the same onSubmitSuccess method with null, so the
                        // receiver must tell the failure apart by the null argument.
                        if (listener != null) {
                            listener.onSubmitSuccess(null);
                        }
                    }
                }
        );
    }

    /**
     * Sends the thumbnail and the video file together in one request, along with the signing map
     * from commentSignMap.
     */
    public void uploadVideo(final int position, final ProductModel.UploadBean uploadBean) {
        try {
            // A null path in the bean makes the File constructor throw; that lands in the catch
            // below and is reported as a failed upload.
            HttpHelper.getInstance().uploadFiles(ApiUrls.getVideoUploadUrl(), new File(uploadBean.getVideoThumbLocalPath()), new File(uploadBean.getVideoLocalPath()), MicroshopRequestBuilder.commentSignMap(), UploadResponse.class, new HttpCallback<UploadResponse>() {
                @Override
                public void onResponse(UploadResponse response) {
                    onUploadResponse(response);
                }

                /**
                 * 处理视频上传回调的响应
                 */
                public void onUploadResponse(UploadResponse data) {
                    if (listener != null) {
                        if (data != null && data.isRequestSuccess() && data.getData() != null) {
                            listener.onUploadSuccess(position, uploadBean, data.getData());
                        } else {
                            listener.onUploadFailed(position, uploadBean);
                        }
                    }
                }

                @Override
                public void onErrorResponse(NetWorkError error) {
                    if (listener != null) {
                        listener.onUploadFailed(position, uploadBean);
                    }
                }
            });
        } catch (Exception e) {
            // Failures while building the request are reported the same way as network failures,
            // so the receiver sees a single failure path.
            if (listener != null) {
                listener.onUploadFailed(position, uploadBean);
            }
        }
    }
}
