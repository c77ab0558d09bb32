/*
 * Runs an order review screen: it gets the order from the launching intent or loads it by order
 * number, shows its products through an adapter, and lets the user attach photos from the camera
 * or album and record one video per product. Media work runs in order on one background thread,
 * and a main-thread Handler carries results back as messages that refresh the list, start the next
 * image upload or start a video upload. Each attached item moves through state 1 (added), 2
 * (uploading), 3 (failed) and 4 (uploaded). On submit it checks the shop and product ratings and
 * texts and builds the request maps. If a product got the lowest rating and the setting is on, it
 * first offers to contact the seller; a successful submit shows a points dialog that closes the
 * screen.
 */
package com.calravo.purchase.microshop.ordercomment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.priletor.photopicker.PhotoPicker;
import com.calravo.core.exception.ErrorDispatcher;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.io.FileUtils;
import com.calravo.core.utils.codec.StringCodec;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.base.BaseLoadingPage;
import com.calravo.purchase.app.http.error.ErrorViewHandler;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.UploadImageView;
import com.calravo.purchase.im.CustomerData;
import com.calravo.purchase.im.ImServiceHelper;
import com.calravo.purchase.microshop.action.OrderStatusHandler;
import com.calravo.purchase.microshop.bean.OrderDetailsBean;
import com.calravo.purchase.microshop.model.OrderModel;
import com.calravo.purchase.microshop.model.ProductModel;
import com.calravo.purchase.microshop.model.ProductModel.UploadBean;
import com.calravo.purchase.microshop.productdetailnew.activity.ProductDetailActivity;
import com.calravo.purchase.microshop.util.ImageCompressor;
import com.calravo.purchase.view.ActivityOpenDialog;
import com.calravo.purchase.view.ConfirmDialog;
import com.calravo.purchase.view.PhotoSourceDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The presenter is also the order detail callback, so a fetched order comes back to
 * onDetailLoaded, onNetworkError or onStatusError.
 */
public class OrderCommentPresenter extends BaseLoadingPage<OrderCommentView> implements OrderCommentApi.OrderDetailCallback {

    private OrderCommentView view;
    private OrderCommentApi submitter;
    private OrderCommentAdapter adapter;
    private OrderModel orderModel;
    private ArrayList<ProductModel> products = null;
    /**
     * Index of the product whose add-media button was tapped last, or -1 before any tap; the
     * camera, album and video results all attach to this index, so it must keep its value until
     * onActivityResult runs.
     */
    private int currentPosition = -1;
    /**
     * File the camera writes into; onCaptureImageResult reads it after the camera returns.
     */
    private Uri captureUri = null;
    private PhotoSourceDialog pickerDialog;
    /**
     * Shop ratings and product reviews built by the last submit; doSubmit reuses them when it is
     * called later from the poor-rate guide dialog.
     */
    private HashMap<String, String> shopRatings;
    private ArrayList<HashMap<String, Object>> productReviews;
    private String orderSn;
    /**
     * Single-thread executor created lazily by getExecutor and shut down in onDestroy, so uploads
     * and compressions run one after another.
     */
    ExecutorService executor;
    private Handler handler;
    /**
     * Message codes handled by the Handler built in getHandler.
     */
    final public int MSG_UPLOAD_IMAGE = 802;
    final public int MSG_REFRESH = 803;
    final public int MSG_UPLOAD_FAIL = 804;
    final public int MSG_UPLOAD_VIDEO = 805;
    private ConfirmDialog guideDialog;
    /**
     * Written by checkPoorRate: 1 when the lowest rating found is 1, 2 when it is 3, 3 when only
     * 5s are met; only 1 triggers the guide.
     */
    private int ratingLevel = 0;
    /**
     * Review text of the lowest-rated product, passed to customer service as auto_send_str.
     */
    private String autoSendText;
    /**
     * Set when recording starts; onVideoCaptured reads videoPath once the camera app returns.
     */
    Uri videoUri;
    String videoPath;

    public OrderCommentPresenter() {
        super(false);
    }

    /**
     * Must be called before any other method, because it creates the API object that handleIntent
     * may already use and stores the view that showProducts fills.
     */
    public void attach(OrderCommentView view, Intent intent) {
        this.view = view;
        // 绑定submitter
        submitter = new OrderCommentApi(this);

        handleIntent(intent);
    }

    /**
     * Takes one of three paths. A serialized "order" extra is used directly. Without it, a
     * non-empty "order_sn" starts a detail request whose result arrives in onDetailLoaded.
     * Otherwise the screen shows an error toast and finishes. The screen also finishes when the
     * order has no products or the extra cannot be cast.
     */
    private void handleIntent(Intent intent) {
        // 检查输入参数
        if (intent == null || intent.getSerializableExtra("order") == null) {
            if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("order_sn"))) {
                // 根据order_sn查询详情接口
                orderSn = intent.getStringExtra("order_sn");
                submitter.setCallback(this);
                submitter.requestOrderDetail(orderSn);
            } else {
                // 输入参数错误
                ToastUtils.showToast(getActivity(), R.string.order_comment_info_invalid);
                getActivity().finish();
            }
        } else {
            // A failed cast of the extra to OrderModel ends up in the catch below.
            try {
                orderModel = (OrderModel) intent.getSerializableExtra("order");
                if (orderModel.getProduct_list() == null || orderModel.getProduct_list().size() == 0) {
                    ToastUtils.showToast(getActivity(), R.string.order_comment_order_list_empty);
                    getActivity().finish();
                } else {
                    showProducts();
                }
            } catch (Exception e) {
                // 输入参数错误
                ToastUtils.showToast(getActivity(), R.string.order_comment_info_invalid);
                getActivity().finish();
            }
        }
    }

    private void showProducts() {
        // Hides the loading or error view that may have been shown while the order detail was
        // being fetched.
        emptyView.hide();
        // 展示商品列表
        products = orderModel.getProduct_list();
        // 清空refundStatus
        clearRefundStatus(products);
        adapter = new OrderCommentAdapter(getActivity(), this, products);
        view.setAdapter(adapter);
    }

    private void clearRefundStatus(ArrayList<ProductModel> list) {
        for (ProductModel product : list) {
            product.setRefund_status_cn("");
        }
    }

    /**
     * Stops at once without external storage, since all captured media is written there. A
     * position outside the list is stored but opens nothing.
     */
    public void onAddMediaClick(final int position) {
        // 上传图片或者视频
        if (!DeviceUtils.hasSdcard()) {
            ToastUtils.showToast(getActivity(), R.string.order_comment_sdcard_not_exists);
        } else {
            currentPosition = position;
            if (!CollectionUtils.isEmpty(products) && currentPosition >= 0 && currentPosition < products.size()) {
                showMediaPicker(position, products.get(currentPosition).isHaveVideo());
            }
        }
    }

    /**
     * One dialog is reused, and its listeners are set again on each call so that they use the
     * position of this tap.
     */
    private void showMediaPicker(final int position, boolean isHaveV) {
        if (pickerDialog == null){
            pickerDialog = new PhotoSourceDialog(getActivity());
        }
        pickerDialog.setOnPhotoSourceListener(new PhotoSourceDialog.PhotoSourceListener() {

            @Override
            public void onAlbumSelected() {
                // 选择相册
                if (pickerDialog != null) {
                    pickerDialog.dismiss();
                }

                // The album may add up to five items minus those already attached; for example,
                // with 2 attached the picker allows 3 more.
                int num = 5 - products.get(position).getUploadListSize();
                PhotoPicker.builder()
                        .setPhotoCount(num)
                        .setShowCamera(false)
                        .setPreviewEnabled(true)
                        .setGridColumnCount(4)
                        .setShowGif(true)
                        .start(getActivity());
            }

            @Override
            public void onCancel() {
                if (pickerDialog != null) {
                    pickerDialog.dismiss();
                }
            }

            @Override
            public void onCameraSelected() {
                // 选择拍照
                if (pickerDialog != null) {
                    pickerDialog.dismiss();
                }
                try {
                    // The camera gets an output URI for a random .tmp file in the media directory,
                    // along with read and write grants so that it can write there.
                    captureUri = createImageUri(CalravoApplication.getAppContext());
                    Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    i.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getOutputUri(getActivity(), new File(captureUri.getPath())));
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // 4097 is matched again in onActivityResult to route the result to
                    // onCaptureImageResult.
                    getActivity().startActivityForResult(i, 4097);
                    Logger.debug("capture image exception mCaptureUri - " + captureUri);
                } catch (Exception e) {
                    Logger.debug("capture image exception - " + e.getMessage());
                }
            }
        });

        // Hides the video option once a product has a video, which limits each product to one
        // video.
        pickerDialog.setVideoOptionVisible(!isHaveV);

        if (!isHaveV) {
            pickerDialog.setOnVideoClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pickerDialog != null) {
                        pickerDialog.dismiss();
                    }
                    videoUri = createVideoUri(CalravoApplication.getAppContext());
                    Intent i = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    i.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getOutputUri(getActivity(), new File(videoUri.getPath())));
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // Limits recording to 10 seconds; quality 1 asks MediaStore for high quality.
                    i.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
                    i.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    // The path is worked out before launch so that onVideoCaptured knows where the
                    // recording is without reading the result intent.
                    videoPath = StringCodec.getPath(CalravoApplication.getAppContext(), videoUri);
                    // 4353 is matched in onActivityResult to route the result to onVideoCaptured.
                    getActivity().startActivityForResult(i, 4353);
                }
            });
        }

        pickerDialog.show();
    }

    /**
     * The name comes from a random long, so repeated captures do not overwrite each other.
     */
    private Uri createImageUri(Context mContext) {
        File dir = getMediaDir(mContext);
        return fileToUri(new File(dir, "image" + new Random().nextLong() + ".tmp"));
    }

    private Uri createVideoUri(Context mContext) {
        File dir = getMediaDir(mContext);
        // The name comes from the current time in milliseconds.
        return fileToUri(new File(dir, "VID_" + System.currentTimeMillis() + ".mp4"));
    }

    /**
     * Same naming as createVideoUri but returns a plain path; VideoCompressTask uses it as the
     * compression target.
     */
    private String createVideoPath(Context mContext) {
        File dir = getMediaDir(mContext);
        return new File(dir, "VID_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
    }

    /**
     * A folder named after the app package at the root of external storage, created when it is
     * missing; the result of mkdirs is not checked.
     */
    private File getMediaDir(Context mContext) {
        File dir = new File(Environment.getExternalStorageDirectory(), mContext.getPackageName());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Results other than RESULT_OK are ignored. An exception from any handler, such as a null
     * intent from the album, becomes an upload-failed toast.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 4097) {
                    onCaptureImageResult();
                } else if (requestCode == PhotoPicker.REQUEST_CODE) {
                    onPickImagesResult(data);
                } else if (requestCode == 4353) {
                    onVideoCaptured();
                }
            }
        } catch (Exception e) {
            ToastUtils.showToast(getActivity(), R.string.order_comment_upload_failed);
        }
    }

    /**
     * Adds the photo to the current product as state 1, then sets state 2 before posting
     * MSG_UPLOAD_IMAGE, so the list shows it as uploading until the callback runs.
     */
    void onCaptureImageResult() {
        // 拍照返回
        if (captureUri != null) {
            // 添加到需要上传的列表
            UploadBean uploadBean = new UploadBean();
            uploadBean.setLocalUri(captureUri);
            uploadBean.setState(1);
            uploadBean.setmPositon(currentPosition);
            addUploadBean(currentPosition, uploadBean);

            Message msg = getHandler().obtainMessage();
            msg.what = MSG_UPLOAD_IMAGE;
            msg.arg1 = currentPosition;
            msg.obj = uploadBean;
            // 开始上传
            uploadBean.setState(2);
            msg.sendToTarget();
        } else {
            ToastUtils.showToast(getActivity(), R.string.order_comment_upload_failed);
        }
    }

    /**
     * Every picked path is added as state 1, but only the first is posted for upload. The rest are
     * started one by one by uploadNextImage as each earlier upload finishes.
     */
    void onPickImagesResult(Intent data) {
        // 多选图片返回
        ArrayList<String> listURI = data.getStringArrayListExtra("SELECTED_PHOTOS");
        if (listURI != null && listURI.size() > 0) {
            for (int i = 0; i < listURI.size(); i++) {
                UploadBean uploadBean = new UploadBean();
                uploadBean.setLocalUri(getUriFromPath(listURI.get(i)));
                uploadBean.setState(1);
                uploadBean.setmPositon(currentPosition);

                // 添加到需要上传的列表
                addUploadBean(currentPosition, uploadBean);
                if (i == 0) {
                    Message msg = getHandler().obtainMessage();
                    msg.what = MSG_UPLOAD_IMAGE;
                    msg.arg1 = currentPosition;
                    msg.obj = uploadBean;
                    // 开始上传
                    uploadBean.setState(2);
                    msg.sendToTarget();
                }
            }
        } else {
            ToastUtils.showToast(getActivity(), R.string.order_comment_upload_failed);
        }
    }

    /**
     * The recording is added and shown at once as state 1, and the product is marked as having a
     * video so that the picker hides the option. Compression and thumbnail extraction then run on
     * the executor, which posts MSG_UPLOAD_VIDEO when done.
     */
    void onVideoCaptured() {
        // 录制视频结束
        if (StringUtils.isEmpty(videoPath)) {
            ToastUtils.showToast(getActivity(), R.string.order_comment_upload_failed);
        } else {
            // 添加到需要上传的列表
            UploadBean uploadBean = new UploadBean();
            uploadBean.setType(ProductModel.ORDER_COMMENT_TYPE_VIDEO);
            uploadBean.setVideoLocalPath(videoPath);
            uploadBean.setmPositon(currentPosition);
            uploadBean.setState(1);

            addUploadBean(currentPosition, uploadBean);

            // 刷新列表
            getHandler().obtainMessage(MSG_REFRESH).sendToTarget();
            products.get(currentPosition).setHaveVideo(true);
            // 压缩视频后再上传
            VideoCompressTask task = new VideoCompressTask(currentPosition, uploadBean);
            getExecutor().execute(task);
        }
    }

    /**
     * Runs on the main thread from MSG_UPLOAD_VIDEO. It needs both the local video path and the
     * thumbnail path; if either is missing, the entry is marked failed through onUploadFailed,
     * which starts no further uploads for videos.
     */
    void retryVideoUpload(UploadBean uploadBean, int position) {
        // 开始上传视频
        if (uploadBean == null || StringUtils.isEmpty(uploadBean.getVideoLocalPath()) || StringUtils.isEmpty(uploadBean.getVideoThumbLocalPath())) {
            ToastUtils.showToast(getActivity(), R.string.order_comment_upload_failed);
            onUploadFailed(position, uploadBean);
            return;
        }

        getHandler().obtainMessage(MSG_REFRESH).sendToTarget();
        submitter.uploadVideo(position, uploadBean);
    }

    /**
     * Used to start a video upload again: it marks the entry uploading, and it redoes compression
     * when no thumbnail exists yet, which ends in MSG_UPLOAD_VIDEO; otherwise it uploads directly.
     */
    public void uploadVideo(int position, UploadBean uploadBean) {
        uploadBean.setState(2);
        getHandler().obtainMessage(MSG_REFRESH).sendToTarget();

        if (StringUtils.isEmpty(uploadBean.getVideoThumbLocalPath())) {
            // 视频没有压缩或者压缩失败
            VideoCompressTask task = new VideoCompressTask(position, uploadBean);
            getExecutor().execute(task);
        } else {
            // 开始视频上传
            submitter.uploadVideo(position, uploadBean);
        }
    }

    /**
     * Grabs a frame with MediaMetadataRetriever and passes it with a 200 × 1024 = 204800 byte
     * limit to the compressor, which writes a timestamped .png. It returns an empty string on any
     * failure, and retryVideoUpload then treats the entry as failed.
     */
    String extractVideoThumb(String videoPath) {
        String videoThumbPath = "";
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(videoPath);
            File dir = getMediaDir(CalravoApplication.getAppContext());
            File thumbFile = new File(dir, "VID_" + System.currentTimeMillis() + ".png");
            if (ImageCompressor.compressToFile(mmr.getFrameAtTime(), 200 * 1024, thumbFile)) {
                videoThumbPath = thumbFile.getAbsolutePath();
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Release runs in finally so the retriever is freed even when reading the frame
                // throws.
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return videoThumbPath;
    }

    /**
     * Built lazily on the main looper, so messages posted from the executor thread
     * (VideoCompressTask) are handled on the UI thread. getExecutor is called first so that
     * MSG_UPLOAD_IMAGE finds an executor.
     */
    public Handler getHandler() {
        if (handler == null) {
            getExecutor();
            handler = new Handler(getActivity().getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_UPLOAD_IMAGE:
                            // 上传图片
                            if (msg.obj != null && msg.obj instanceof UploadBean) {
                                UploadBean uploadBean = (UploadBean) msg.obj;
                                // After onDestroy has shut down the executor, image upload
                                // messages are dropped.
                                if (executor != null && !executor.isShutdown()) {
                                    ImageUploadTask task = new ImageUploadTask(msg.arg1, uploadBean);
                                    executor.execute(task);
                                }
                            }
                            break;
                        case MSG_REFRESH:
                            adapter.notifyDataSetChanged();
                            break;
                        case MSG_UPLOAD_FAIL:
                            if (getActivity() != null) {
                                // arg1 holds the number of failed uploads and is formatted into
                                // the message.
                                ToastUtils.showMessage(getActivity(), getActivity().getResources().getString(R.string.order_comment_uploadimg_fail, msg.arg1));
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        case MSG_UPLOAD_VIDEO:
                            retryVideoUpload((UploadBean) msg.obj, msg.arg1);
                            break;
                    }
                }
            };
        }
        return handler;
    }

    /**
     * For an image, an empty URL means failure (state 3) and a URL means success (state 4). Either
     * way the product's next pending image is started. A video counts as uploaded only when both
     * the thumbnail URL and the mp4 URL are present.
     */
    public void onUploadSuccess(int position, UploadBean bean, UploadResponse.Data data) {
        if (bean != null) {
            if (bean.getType() == ProductModel.ORDER_COMMENT_TYPE_IMAGE) {
                // 上传图片
                if (StringUtils.isEmpty(data.getImg_url())) {
                    // 返回url为空，上传失败
                    bean.setState(3);
                } else {
                    bean.setState(4);
                    bean.setUploadUrl(data.getImg_url());
                    getHandler().obtainMessage(MSG_REFRESH).sendToTarget();
                }
                uploadNextImage(position);
            } else if (bean.getType() == ProductModel.ORDER_COMMENT_TYPE_VIDEO) {
                // 上传视频
                if (StringUtils.isBlank(data.getImg_url()) || StringUtils.isBlank(data.getMp4_url())) {
                    // 返回数据为空，上传失败
                    bean.setState(3);
                } else {
                    bean.setState(4);
                    bean.setVideoThumbUploadUrl(data.getImg_url());
                    bean.setVideoUploadUrl(data.getMp4_url());
                    getHandler().obtainMessage(MSG_REFRESH).sendToTarget();
                }
            }
        }
    }

    /**
     * Marks the entry failed and refreshes; for images the chain goes on with the next pending
     * image so that one failure does not stop the rest.
     */
    public void onUploadFailed(int position, UploadBean bean) {
        if (bean != null) {
            bean.setState(3);
            getHandler().obtainMessage(MSG_REFRESH).sendToTarget();
            if (bean.getType() == ProductModel.ORDER_COMMENT_TYPE_IMAGE) {
                uploadNextImage(position);
            }
        }
    }

    /**
     * Starts the product's next pending upload as state 2. When none is left, it counts failed
     * entries, removes them and shows one toast with the count. For example, with three picked and
     * one failed, after the third finishes failedCount is 1, that entry is removed and the toast
     * shows 1.
     */
    public void uploadNextImage(int position) {
        if (products != null && position >= 0 && position < products.size()) {
            UploadBean bean = products.get(position).getNextUploadBean();
            if (bean != null) {
                bean.setState(2);
                Message msg = getHandler().obtainMessage();
                msg.arg1 = position;
                msg.what = MSG_UPLOAD_IMAGE;
                msg.obj = bean;
                msg.sendToTarget();
            } else {
                int failedCount = products.get(position).getUploadFailCount();
                if (failedCount > 0) {
                    // 删除上传失败的
                    products.get(position).removeFailUploadBean();
                    Message msg = getHandler().obtainMessage();
                    msg.what = MSG_UPLOAD_FAIL;
                    msg.arg1 = failedCount;
                    msg.sendToTarget();
                }
            }
        }
    }

    /**
     * 预览大图
     */
    public void previewImage(UploadImageView view) {
        // Opens the full-size image screen with the image's large URI as data.
        Intent intent = new Intent(getActivity(), ShowImageActivity.class);
        intent.setData(view.getBigImageUri());
        getActivity().startActivity(intent);
    }

    public void playVideo(UploadBean uploadBean) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getUriFromPath(uploadBean.getVideoLocalPath()), "video/*");
        getActivity().startActivity(intent);
    }

    /**
     *评价提交
     */
    public void submit() {
        // Taps within 2000 ms of the previous one are ignored, so one tap cannot send two submits.
        if (CommonUtils.isThrottled(2000L)) { // 2秒之内的点击，直接忽略
            return;
        }

        // 提交的时候需要校验评价内容
        if (orderModel == null || TextUtils.isEmpty(orderModel.getOrder_sn()) || products == null || products.size() == 0) {
            ToastUtils.showToast(getActivity(), R.string.order_comment_cannot_submit);
            return;
        }

        // 商品评价
        try {
            // Each builder shows its own toast before it throws, so here the exception is only
            // logged. Shop ratings are checked before products.
            shopRatings = buildShopRatings();
            productReviews = buildProductReviews();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // The guide appears only when a product is rated 1 and the server setting enables it;
        // otherwise the review is sent at once.
        if (checkPoorRate() && AppManager.getInstance().getSettings().isPoorRateGuide()) {
            showPoorRateGuide();
        } else {
            doSubmit();
        }
    }

    /**
     * Uses the maps kept by the last submit; the server reply arrives in onSubmitSuccess, which
     * hides the loading view.
     */
    private void doSubmit(){
        if (shopRatings != null && productReviews != null){
            submitter.submitOrderComment(orderModel.getOrder_sn(), shopRatings, productReviews);
            showLoading();
        }else{
            //评价内容有误，不提交。
            ToastUtils.showToast(getActivity(), R.string.order_comment_cannot_submit);
        }
    }

    /**
     * Checks each product in list order and stops at the first problem: a null entry, a rating
     * below 1, an empty review, a trimmed length outside 5 to 150, or media not yet uploaded. For
     * example, "  good  " trims to 4 characters and is rejected.
     */
    private ArrayList<HashMap<String, Object>> buildProductReviews() throws Exception {
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        // 收集评价
        for (ProductModel product : products) {
            if (product == null){
                //评价内容有误，不提交。
                ToastUtils.showToast(getActivity(), R.string.order_comment_cannot_submit);
                throw new Exception("order_comment_cannot_submit");
            }

            HashMap<String, Object> productParams = new HashMap<String, Object>();
            if (product.getRating() < 1) {
                ToastUtils.showToast(getActivity(), R.string.order_comment_product_rating_invalid);
                throw new Exception("order_comment_product_rating_invalid");
            }

            if (product.getReview() == null || product.getReview().trim().length() == 0){
                ToastUtils.showToast(getActivity(), R.string.order_comment_review_empty);
                throw new Exception("order_comment_review_empty");
            }
            int len = product.getReview().trim().length();
            if (len > 150 || len < 5) {
                ToastUtils.showToast(getActivity(), R.string.order_comment_text_less5);
                throw new Exception("order_comment_text_less5");
            }

            // A non-null result means some attached media has not finished uploading, so the
            // review cannot reference it yet.
            if (product.getUnUploadBean() != null) {
                ToastUtils.showToast(getActivity(), R.string.order_comment_product_img_invalid);
                throw new Exception("order_comment_img_invalid");
            }

            productParams.put("product_id", product.getProduct_id());
            productParams.put("version", product.getVersion());
            productParams.put("sku_id", product.getSku_id());
            productParams.put("sku_values", product.getSku_values());
            // The rating is sent as a string and the review in its trimmed form.
            productParams.put("rating", String.valueOf(product.getRating()));
            productParams.put("review", product.getReview().trim());
            // 图片
            ArrayList<String> urlList = new ArrayList<>();
            // 加上已经上传成功的列表
            if (product.getUploadImageurlList() != null) {
                for (String url: product.getUploadImageurlList()) {
                    if (!StringUtils.isEmpty(url)) {
                        urlList.add(url);
                    }
                }
            }
            productParams.put("img_url_list", urlList);
            // 视频
            ArrayList<OrderCommentVideoPostBean> videos = product.getUploadVideos();
            if (videos != null) {
                productParams.put("videos", videos);
            }

            list.add(productParams);
        }

        return list;
    }

    /**
     * Reads the three shop ratings from the view; any rating below 1 means it was not set, which
     * shows a toast and throws. The values are sent as strings.
     */
    private HashMap<String, String> buildShopRatings() throws Exception {
        // 收集店铺评分
        int ratingService = view.getServiceRating();
        int ratingShipping = view.getSendRating();
        int ratingDescription = view.getDescRating();
        if (ratingDescription < 1 || ratingService < 1 || ratingShipping < 1) {
            ToastUtils.showToast(getActivity(), R.string.order_comment_shop_rating_invalid);
            throw new Exception("order_comment_shop_rating_invalid");
        }

        HashMap<String, String> ratings = new HashMap<>();
        ratings.put("description", String.valueOf(ratingDescription));
        ratings.put("service", String.valueOf(ratingService));
        ratings.put("shipping", String.valueOf(ratingShipping));
        return ratings;
    }

    public void openProductDetail(int position) {
        // 打开商品详情
        if (products == null || position < 0 || position >= products.size() || getActivity() == null) {
            return;
        } else {
            ProductModel product = products.get(position);
            ProductDetailActivity.launch(getActivity(), product.getProduct_id(), product.getShop_id()
                    , "", 0, product.getVersion() + "", true, product.getProduct_detail_url());
        }
    }

    /**
     * Always hides the loading view and shows the server's info text. Only status 0 sets RESULT_OK
     * and opens the points dialog; any other status leaves the screen open for another try.
     */
    public void onSubmitSuccess(OrderCommentSuccessResponse obj) {
        hideLoading();
        if (obj != null) {
            try {
                String message = obj.getInfo();
                ToastUtils.showMessage(getActivity(), message);
                if (obj.getStatus() == 0 && getActivity() != null) {
                    getActivity().setResult(Activity.RESULT_OK);

                    // 拉取到服务器下发的积分数值
                    if (getActivity() != null) {
                        // 提示获得积分
                        showSuccessDialog(obj.getData());
                    }
                }
            } catch(Exception e) {
                Logger.error(e.getMessage());
                ToastUtils.showToast(getActivity(), R.string.order_comment_submit_fail);
            }
        } else {
            ToastUtils.showToast(getActivity(), R.string.order_comment_submit_fail);
        }
    }

    /**
     * Without data the screen just finishes. Otherwise the points supplement text is put before
     * the fixed message and coloured. For example, a supplement of "+10" colours the first 3
     * characters; an empty supplement gives a zero-length span.
     */
    private void showSuccessDialog(final OrderCommentSuccessModel data) {
        if (data == null && getActivity() != null) {
            getActivity().finish();
        } else {
            // 提示获得积分
            final ActivityOpenDialog dialog = new ActivityOpenDialog(getActivity());
            dialog.setTitle(R.string.order_comment_title);
            String pointMsg = "";
            if (!StringUtils.isEmpty(data.getPoints_desc_supplement())) {
                pointMsg = data.getPoints_desc_supplement();
            }
            String contents = pointMsg + getActivity().getResources().getString(R.string.order_comment_msg);
            SpannableString contentString = new SpannableString(contents);
            contentString.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.color_e72e54)), 0, pointMsg.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            dialog.getMessageView().setText(contentString);
            dialog.setButtonText(R.string.order_comment_ok);
            dialog.setTip(R.string.order_comment_tip);
            dialog.setCanceledOnTouchOutside(false);
            // The dialog cannot be dismissed outside its buttons, and both buttons finish the
            // activity.
            dialog.setCancelable(false);
            dialog.setOnCancelListener(new ActivityOpenDialog.DialogClickListener() {
                @Override
                public void onClick(View v) {
                    // 关闭
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            });

            // Opens the lottery template when the server sent one, then finishes the activity.
            final ActivityOpenDialog.DialogClickListener okDialogClickListener = new ActivityOpenDialog.DialogClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        if (data.getSkip_url() != null &&
                            data.getSkip_url().getPoint_lottery_draw() != null) {
                            TemplateUtils.startTemplate(getActivity(), data.getSkip_url().getPoint_lottery_draw().getTemplate(),
                                    data.getSkip_url().getPoint_lottery_draw().getQuery());
                        }
                        getActivity().finish();
                    }
                }
            };
            dialog.setOnConfirmListener(okDialogClickListener);

            dialog.bindBackKeyListener(getActivity(), true);
            dialog.show();
        }
    }

    /**
     * Built once and reused. The positive button only opens customer service and does not submit;
     * the negative button's listener sends the review through doSubmit.
     */
    private void showPoorRateGuide() {
        if (guideDialog == null){
            guideDialog = new ConfirmDialog(getActivity());
            guideDialog.setMessage(getActivity().getString(R.string.order_comment_seller_deal_your_problem));
            guideDialog.setCanceledOnTouchOutside(true);
            guideDialog.hideTitle();
            guideDialog.showNegativeButton();
            guideDialog.getNegativeButton().setText(R.string.order_comment_right_now);

            ConfirmDialog.DialogClickListener okListener = new ConfirmDialog.DialogClickListener() {
                @Override
                public void onClick(View v) {
                    guideDialog.dismiss();
                    contactSeller();
                }
            };
            guideDialog.setPositiveButton(CalravoApplication.getAppContext().getResources().getString(R.string.ensure), okListener);

            View.OnClickListener cancelListener = new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    guideDialog.dismiss();
                    doSubmit();
                }
            };

            guideDialog.setNegativeButton(null, cancelListener);
        }

        guideDialog.show();
    }

    /**
     * buildCustomerData returns null when order or shop data is missing, after showing a
     * call-failed toast.
     */
    private void contactSeller() {
        // im联系卖家
        ImServiceHelper.openCustomerService(getActivity(), buildCustomerData());
    }

    /**
     * Fills the chat request from the order's shop info and its first product's title and image;
     * autoSendText comes from the last checkPoorRate call.
     */
    private CustomerData buildCustomerData() {
        CustomerData customerData = new CustomerData();

        try {
            customerData.setQqNumbers(orderModel.getShop_info().getService_qq());
            customerData.setShopId(orderModel.getShop_info().getId());
            customerData.setDescription("");

            Bundle bundle = new Bundle();
            bundle.putString("userId", orderModel.getShop_info().getService_im_id());
            bundle.putString("message_type", "order");
            bundle.putInt("good_count", orderModel.getOrder_product_total_num());
            bundle.putString("good_link", orderModel.getOrder_info_url());
            bundle.putString("good_name", orderModel.getProduct_list().get(0).getProduct_title());
            bundle.putString("good_prices", "" + orderModel.getTotal_fee());
            bundle.putString("image_url", orderModel.getProduct_list().get(0).getProduct_img_url());  // 获取第一个产品photoUrl
            bundle.putString("order_number", orderModel.getOrder_sn());
            bundle.putString("shopId", orderModel.getShop_info().getId());
            bundle.putString("order_sn", orderModel.getOrder_sn());
            bundle.putString("verify_key", "");
            bundle.putInt("static_id", 15);
            bundle.putString("auto_send_str", autoSendText);
            customerData.setBundle(bundle);
            customerData.setWapCustomerUrl(orderModel.getShop_info().getChat_url());
            customerData.setTargetId(orderModel.getShop_info().getService_im_id());
            customerData.setImTargetId(orderModel.getShop_info().getChat_native());
            customerData.setUseCustomerType(orderModel.getShop_info().getService_type());
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(getActivity(), R.string.call_failed);
            customerData = null;
        }

        return customerData;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (guideDialog != null && guideDialog.isShowing()) {
            guideDialog.dismiss();
        }
        if (executor != null){
            executor.shutdownNow();
        }
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Sorts a shallow copy by rating, lowest first, so the adapter's order stays the same, then
     * scans upward. A 1 gives level 1, a 3 gives level 2, and 5s give level 3; ratings 2 and 4 are
     * skipped. For example, ratings [5, 1, 3] sort to [1, 3, 5], the level is 1, the result is
     * true, and autoSendText takes the review of the product rated 1.
     */
    private boolean checkPoorRate(){
        ArrayList<ProductModel> list = (ArrayList<ProductModel>)products.clone();
        // The raw Comparator passes its arguments on to the typed overload below.
        Collections.sort(list, new Comparator(){
            @Override
            public int compare(Object product, Object product1) {
                return compare((ProductModel)product, (ProductModel)product1);
            }
            public int compare(ProductModel lhs, ProductModel rhs) {
                return lhs.getRating() > rhs.getRating() ? 1 : (lhs.getRating() < rhs.getRating() ? -1 : 0);
            }
        });

        for (ProductModel productModel: list) {
            if (productModel.getRating() == 1){
                ratingLevel = 1;
                break;
            }else if (productModel.getRating() == 3){
                ratingLevel = 2;
                break;
            }else if(productModel.getRating() == 5){
                ratingLevel = 3;
            }
        }

        boolean rst = false;
        if (ratingLevel == 1) {
            autoSendText = list.get(0).getReview();
            rst = true;
        }

        return rst;
    }

    /**
     * Adds the entry only when the list is shown and the position is valid, then refreshes so the
     * new thumbnail appears.
     */
    public void addUploadBean(int position, UploadBean uploadBean) {
        // 添加需要上传的
        if (adapter != null && products != null && position >= 0 && position < products.size()) {
            products.get(position).addUpload(uploadBean);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showLoading() {
        showProgress();
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    public void onDetailLoaded(OrderDetailsBean response) {
        if (response != null && response.getData() != null && response.getData().getOrder_detail() != null
                && !CommonUtils.isListEmpty(response.getData().getOrder_detail().getProduct_list())) {
            orderModel = response.getData().getOrder_detail();// 订单数据
            showProducts();
        }
    }

    @Override
    public void onNetworkError(NetWorkError netWorkError) {
        if (emptyView != null){
            // Lets the shared error handler show the network error in the empty view.
            ErrorDispatcher.dispatch(new ErrorViewHandler(getActivity(), emptyView), netWorkError);
        }
    }

    @Override
    public void onStatusError(int status) {
        // Creating the handler is all that is needed; the instance is not kept.
        new OrderStatusHandler(getActivity(), status, true, false);
    }

    /**
     * Runs on the executor; the API reports back through onUploadSuccess or onUploadFailed, which
     * start the next image.
     */
    class ImageUploadTask implements Runnable {
        UploadBean uploadBean;
        int position;
        public ImageUploadTask(int position, UploadBean uploadBean) {
            this.position = position;
            this.uploadBean = uploadBean;
        }
        @Override
        public void run() {
            if (submitter != null) {
                submitter.uploadProductImage(CalravoApplication.getAppContext(), position, uploadBean);
            }
        }
    }

    /**
     * Files over 3145728 bytes (3 × 1024 × 1024) are converted into a new file. On success the
     * original is deleted and the new path used; on failure the original is kept. The task then
     * extracts a thumbnail, fills in the entry and posts MSG_UPLOAD_VIDEO so that the upload
     * starts on the main thread.
     */
    class VideoCompressTask implements Runnable {

        UploadBean uploadBean;
        int position;

        public VideoCompressTask(int position, UploadBean uploadBean) {
            this.position = position;
            this.uploadBean = uploadBean;
        }

        @Override
        public void run() {
            String videoPath = uploadBean.getVideoLocalPath();
            // 大于3M的视频需要压缩
            try {
                File videoFile = new File(videoPath);
                if (videoFile.exists() && videoFile.length() > 3145728L) {
                    String desPath = createVideoPath(CalravoApplication.getAppContext());
                    if (com.yovenny.videocompress.MediaController.getInstance().convertVideo(uploadBean.getVideoLocalPath(), desPath)) {
                        videoPath = desPath;
                        videoFile.delete();
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
            }

            String thumbPath = extractVideoThumb(videoPath);
            // 赋值local path
            uploadBean.setType(ProductModel.ORDER_COMMENT_TYPE_VIDEO);
            uploadBean.setVideoLocalPath(videoPath);
            uploadBean.setVideoThumbLocalPath(thumbPath);
            // The thumbnail becomes the entry's local URI so the list can preview the video.
            uploadBean.setLocalUri(getUriFromPath(uploadBean.getVideoThumbLocalPath()));
            uploadBean.setmPositon(position);
            uploadBean.setState(2);

            // 开始上传视频
            Message msg = getHandler().obtainMessage();
            msg.what = MSG_UPLOAD_VIDEO;
            msg.arg1 = position;
            msg.obj = uploadBean;
            msg.sendToTarget();
        }
    }

    /**
     * Builds a file-scheme URI; it is used both for captured files and for the paths the album
     * returns.
     */
    Uri getUriFromPath(String path) {
        return fileToUri(new File(path));
    }

    Uri fileToUri(File file) {
        return Uri.fromFile(file);
    }

    /**
     * Lazily creates the single worker thread that every upload and compression task shares.
     */
    ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }
}
