package com.calravo.core.imageloader;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calravo.core.networks.okhttp.OkHttpManager;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Shows images (network urls, local paths, resources) in image views with Fresco, whose pipeline
 * fetches through the app's OkHttp client. A placeholder id of 0 or less means none. Size
 * arguments set the view's layout size: a width and a ratio (height / width), or a margin in dp
 * and a number of columns that share the screen width, and a ratio. The callback learns when the
 * image is shown or could not be loaded. Views that are no Fresco view get the placeholder or
 * resource only.
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(context, OkHttpImagePipelineConfigFactory
                    .newBuilder(context, OkHttpManager.getInstance().getClient()).build());
        }
    }

    public void clearCache() {
        if (Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().clearCaches();
        }
    }

    /**
     * Notified of one image load; override the methods wanted.
     */
    public abstract static class ImageLoadCallback {
        public void onLoadStart() {
        }

        public void onLoadSuccess(Object imageInfo) {
        }

        public void onLoadFailed() {
        }

        public void onLoadingComplete(Object imageInfo) {
        }

        public void onLoadingFailed() {
        }

        public void onLoaded(Object imageInfo) {
        }

        public void onLoadComplete(Object imageInfo) {
        }

        void success(Object imageInfo) {
            onLoadSuccess(imageInfo);
            onLoadingComplete(imageInfo);
            onLoaded(imageInfo);
            onLoadComplete(imageInfo);
        }

        void failure() {
            onLoadFailed();
            onLoadingFailed();
        }
    }

    public abstract static class ImageLoadListener extends ImageLoadCallback {
    }

    public abstract static class LoadCallback extends ImageLoadCallback {
    }

    // --- display / displayImage ---

    public void displayImage(ImageView view, String url) {
        show(view, url, 0, 0, 0f, 0f, null, null);
    }

    public void displayImage(ImageView view, String url, int placeholder) {
        show(view, url, placeholder, 0, 0f, 0f, null, null);
    }

    public void displayImage(ImageView view, String url, ImageLoadCallback callback) {
        show(view, url, 0, 0, 0f, 0f, null, callback);
    }

    /**
     * cornerRadius in dp.
     */
    public void displayImage(ImageView view, String url, int placeholder, float cornerRadius) {
        show(view, url, placeholder, 0, 0f, cornerRadius, null, null);
    }

    public void displayImage(ImageView view, String url, int placeholder, int width, float ratio) {
        show(view, url, placeholder, width, ratio, 0f, null, null);
    }

    public void displayImage(ImageView view, String url, int placeholder, int marginDp, int columns, float ratio) {
        show(view, url, placeholder, columnWidth(view, marginDp, columns), ratio, 0f, null, null);
    }

    public void displayImage(ImageView view, String url, int placeholder, ImageLoadCallback callback) {
        show(view, url, placeholder, 0, 0f, 0f, null, callback);
    }

    /**
     * resize, when given, decodes the image down to that size.
     */
    public void displayImage(ImageView view, String url, int placeholder, ResizeOptions resize, ImageLoadCallback callback) {
        show(view, url, placeholder, 0, 0f, 0f, resize, callback);
    }

    public void display(ImageView view, String url) {
        displayImage(view, url);
    }

    public void display(ImageView view, String url, int placeholder) {
        displayImage(view, url, placeholder);
    }

    public void display(ImageView view, String url, ImageLoadCallback callback) {
        displayImage(view, url, callback);
    }

    public void display(ImageView view, String url, int placeholder, float cornerRadius) {
        displayImage(view, url, placeholder, cornerRadius);
    }

    public void display(ImageView view, String url, int placeholder, int width, float ratio) {
        displayImage(view, url, placeholder, width, ratio);
    }

    public void display(ImageView view, String url, int placeholder, int marginDp, int columns, float ratio) {
        displayImage(view, url, placeholder, marginDp, columns, ratio);
    }

    public void display(ImageView view, String url, int placeholder, ImageLoadCallback callback) {
        displayImage(view, url, placeholder, callback);
    }

    // --- the other names the callers use for the same ---

    public void loadImage(ImageView view, String url) {
        displayImage(view, url);
    }

    public void loadImage(ImageView view, String url, int placeholder) {
        displayImage(view, url, placeholder);
    }

    public void loadImage(ImageView view, String url, int placeholder, int width, float ratio) {
        displayImage(view, url, placeholder, width, ratio);
    }

    public void loadImage(ImageView view, String url, int placeholder, int marginDp, int columns, float ratio) {
        displayImage(view, url, placeholder, marginDp, columns, ratio);
    }

    public void load(ImageView view, String url) {
        displayImage(view, url);
    }

    public void load(ImageView view, String url, int placeholder, int marginDp, int columns, float ratio) {
        displayImage(view, url, placeholder, marginDp, columns, ratio);
    }

    public void loadImageWithRatio(ImageView view, String url, int placeholder, int marginDp, int columns, float ratio) {
        displayImage(view, url, placeholder, marginDp, columns, ratio);
    }

    public void displayImageWithStyle(ImageView view, String url, int placeholder, int marginDp, int columns, float ratio) {
        displayImage(view, url, placeholder, marginDp, columns, ratio);
    }

    public void loadImageWithWidth(ImageView view, String url, int placeholder, int width, float ratio) {
        displayImage(view, url, placeholder, width, ratio);
    }

    public void displayWithSize(ImageView view, String url, int placeholder, int width, float ratio) {
        displayImage(view, url, placeholder, width, ratio);
    }

    public void displayImageWithSize(ImageView view, String url, int placeholder, int width, float ratio) {
        displayImage(view, url, placeholder, width, ratio);
    }

    public void displayScaledImage(ImageView view, String url, int placeholder, int width, float ratio) {
        displayImage(view, url, placeholder, width, ratio);
    }

    public void loadImageWithPlaceholder(ImageView view, String url, int placeholder) {
        displayImage(view, url, placeholder);
    }

    public void displayWithPlaceholder(ImageView view, String url, int placeholder) {
        displayImage(view, url, placeholder);
    }

    public void displayImageWithPlaceholder(ImageView view, String url, int placeholder) {
        displayImage(view, url, placeholder);
    }

    public void displayImageWithPlaceholder(ImageView view, String url, int placeholder, ImageLoadCallback callback) {
        displayImage(view, url, placeholder, callback);
    }

    public void displayImageWithDefault(ImageView view, String url, int placeholder) {
        displayImage(view, url, placeholder);
    }

    public void displayUrl(ImageView view, String url, int placeholder) {
        displayImage(view, url, placeholder);
    }

    public void loadWithPlaceholder(ImageView view, String url, int placeholder, ImageLoadCallback callback) {
        displayImage(view, url, placeholder, callback);
    }

    public void loadWithCallback(ImageView view, String url, int placeholder, ImageLoadCallback callback) {
        displayImage(view, url, placeholder, callback);
    }

    public void loadImageWithCallback(ImageView view, String url, int placeholder, ImageLoadCallback callback) {
        displayImage(view, url, placeholder, callback);
    }

    public void displayImageWithListener(ImageView view, String url, int placeholder, ImageLoadCallback callback) {
        displayImage(view, url, placeholder, callback);
    }

    public void displayWithCallback(ImageView view, String url, int placeholder, ImageLoadCallback callback) {
        displayImage(view, url, placeholder, callback);
    }

    public void displayResource(ImageView view, int resId) {
        if (view == null) {
            return;
        }
        if (view instanceof SimpleDraweeView && Fresco.hasBeenInitialized()) {
            ((SimpleDraweeView) view).setActualImageResource(resId);
        } else {
            view.setImageResource(resId);
        }
    }

    public void displayImageResource(ImageView view, int resId) {
        displayResource(view, resId);
    }

    // --- the work ---

    private int columnWidth(ImageView view, int marginDp, int columns) {
        if (view == null) {
            return 0;
        }
        int screenWidth = view.getResources().getDisplayMetrics().widthPixels;
        return (screenWidth - dp(view, marginDp)) / Math.max(1, columns);
    }

    private static int dp(ImageView view, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, view.getResources().getDisplayMetrics()));
    }

    static Uri toUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (url.startsWith("/")) {
            return UriUtil.getUriForFile(new java.io.File(url));
        }
        return Uri.parse(url);
    }

    private void show(ImageView view, String url, int placeholder, int width, float ratio, float cornerRadiusDp,
                      ResizeOptions resize, final ImageLoadCallback callback) {
        if (view == null) {
            return;
        }
        if (width > 0 && ratio > 0) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(width, (int) (width * ratio));
            } else {
                params.width = width;
                params.height = (int) (width * ratio);
            }
            view.setLayoutParams(params);
        }
        Uri uri = toUri(url);
        if (!(view instanceof SimpleDraweeView) || !Fresco.hasBeenInitialized()) {
            if (placeholder > 0) {
                view.setImageResource(placeholder);
            }
            if (callback != null && uri == null) {
                callback.failure();
            }
            return;
        }
        SimpleDraweeView drawee = (SimpleDraweeView) view;
        GenericDraweeHierarchy hierarchy = drawee.getHierarchy();
        if (hierarchy != null) {
            if (placeholder > 0) {
                hierarchy.setPlaceholderImage(placeholder);
            }
            if (cornerRadiusDp > 0) {
                hierarchy.setRoundingParams(RoundingParams.fromCornersRadius(dp(view, cornerRadiusDp)));
            }
        }
        if (uri == null) {
            drawee.setController(null);
            if (callback != null) {
                callback.failure();
            }
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(resize).build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(drawee.getController())
                .setControllerListener(callback == null ? null : new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onSubmit(String id, Object callerContext) {
                        callback.onLoadStart();
                    }

                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        callback.success(imageInfo);
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        callback.failure();
                    }
                })
                .build();
        drawee.setController(controller);
    }
}
