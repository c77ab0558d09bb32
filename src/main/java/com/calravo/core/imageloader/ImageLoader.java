/*
 * Every display, load and alias method ends in show, which sizes the view, resets a Fresco
 * hierarchy or sets a plain placeholder, and records in requested the url the view now wants. It
 * then takes the bitmap from the memory cache, from an OkHttp request for http and https urls, or
 * from the single decoder thread for anything else. Those three paths meet in deliver, which
 * caches the bitmap, shows it only while the view still wants that url, and reports success. A
 * plain DraweeView skips all of this and gets a Fresco controller instead.
 */
package com.calravo.core.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calravo.core.networks.okhttp.OkHttpManager;
import com.calravo.core.networks.okhttp.callback.BaseBitmapCallback;
import com.calravo.core.utils.log.Logger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilderSupplier;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;

/**
 * Shows images (network urls, local paths) in image views: it fetches them through the app's
 * OkHttp client (local files are read from disk), decodes them with Android's BitmapFactory, keeps
 * the recent ones in memory and sets them on the view; on a Fresco view (the app's
 * CustomImageView) through its hierarchy, so its placeholder and rounding apply. A placeholder id
 * of 0 or less means none. Size arguments set the view's layout size: a width and a ratio
 * (height / width), or a margin in dp and a number of columns that share the screen width, and a
 * ratio. The callback learns when the image is shown or could not be loaded. A view that has
 * been given another url meanwhile keeps that one.
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    /**
     * The budget is an eighth of the largest heap the runtime may use, counted in bytes because
     * sizeOf returns bytes. It is capped at Integer.MAX_VALUE because LruCache takes an int. A 256
     * MB heap gives a 32 MB budget, and once that is passed the least recently used bitmaps go
     * first.
     */
    private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Weighs an entry by its pixel memory, so a 1000 x 500 ARGB_8888 bitmap counts as
            // 2,000,000 bytes and one large image can push out several small ones.
            return value.getByteCount();
        }
    };

    /** The url each view is to show now. */
    private final Map<ImageView, String> requested = new WeakHashMap<ImageView, String>();

    /**
     * A single thread, so local images are decoded one at a time in the order they were asked for.
     */
    private final ExecutorService fileDecoder = Executors.newSingleThreadExecutor();

    /**
     * Brings local decode results back to the main thread, where deliver touches the view,
     * requested and the callback.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Sets up Fresco for the app's Fresco views. Where its native loader cannot start (a host
     * without the app's native library folder, such as a JVM), the views are set up without it,
     * since this loader decodes with Android alone.
     */
    public void init(Context context) {
        // A second call returns here, so the first context and client stay in use.
        if (Fresco.hasBeenInitialized()) {
            return;
        }
        // Fresco's own network fetches go through the same OkHttp client as this loader's
        // downloads.
        ImagePipelineConfig config = OkHttpImagePipelineConfigFactory
                .newBuilder(context, OkHttpManager.getInstance().getClient()).build();
        try {
            Fresco.initialize(context, config);
        } catch (RuntimeException e) {
            Logger.warn("ImageLoader", "Fresco without native loader: " + e);
            // The pipeline factory is set up before the supplier on the next line, which takes its
            // pipeline from that factory.
            ImagePipelineFactory.initialize(config);
            SimpleDraweeView.initialize(new PipelineDraweeControllerBuilderSupplier(context));
        }
    }

    public void clearCache() {
        memoryCache.evictAll();
        // getImagePipeline needs Fresco to be set up, hence the check; before init, only the
        // memory cache is cleared.
        if (Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().clearCaches();
        }
    }

    /**
     * The decoded image of a url shown lately, or null.
     */
    Bitmap getCachedBitmap(String url) {
        // LruCache rejects a null key, so null is answered here. The key is the bare url, so an
        // image loaded with ResizeOptions, which is cached as the url plus a newline and its size,
        // is not found.
        return url == null ? null : memoryCache.get(url);
    }

    /**
     * Notified of one image load; override the methods wanted.
     */
    public abstract static class ImageLoadCallback {
        /**
         * Called from show once the url has parsed to a uri and before the cache is checked; an
         * empty url goes straight to failure without it.
         */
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

        /**
         * Fires the four success hooks in this fixed order. A subclass that overrides several of
         * them sees each called once per image, with the decoded Bitmap as imageInfo.
         */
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
        // These names all forward to a displayImage overload with the same arguments, so any
        // change there reaches every one of them.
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
        // Dropping the view's entry makes a load still running for it skip setting its image in
        // deliver, so the resource is not overwritten; that load's callback still fires.
        requested.remove(view);
        setDrawable(view, view.getResources().getDrawable(resId));
    }

    public void displayImageResource(ImageView view, int resId) {
        displayResource(view, resId);
    }

    // --- the work ---

    private int columnWidth(ImageView view, int marginDp, int columns) {
        // A width of zero makes show leave the layout alone; show returns on a null view anyway.
        if (view == null) {
            return 0;
        }
        int screenWidth = view.getResources().getDisplayMetrics().widthPixels;
        // The screen width less the margin is split among the columns, with columns below 1
        // counted as 1. On a 1080 px screen at density 3, a 16 dp margin is 48 px, and three
        // columns give (1080 - 48) / 3 = 344 px.
        return (screenWidth - dp(view, marginDp)) / Math.max(1, columns);
    }

    private static int dp(ImageView view, float dp) {
        // Converts dp to pixels at the view's density and rounds, so 16 dp at density 3 is 48 px,
        // and 0.5 dp at density 1.5 rounds 0.75 up to 1.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, view.getResources().getDisplayMetrics()));
    }

    static Uri toUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // A leading slash marks an absolute local path, which becomes a file uri, whereas
        // Uri.parse would leave it without a scheme. Other strings are parsed as they are.
        if (url.startsWith("/")) {
            return Uri.fromFile(new java.io.File(url));
        }
        return Uri.parse(url);
    }

    private void show(final ImageView view, final String url, int placeholder, int width, float ratio, float cornerRadiusDp,
                      final ResizeOptions resize, final ImageLoadCallback callback) {
        // A null view is ignored, and the callback hears nothing.
        if (view == null) {
            return;
        }
        // The size is set only when both width and ratio are positive. Height is width times
        // ratio, cut down to an int, so 344 at 0.75 gives 258.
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
        if (view instanceof SimpleDraweeView && ((SimpleDraweeView) view).hasHierarchy()) {
            SimpleDraweeView drawee = (SimpleDraweeView) view;
            // Detaching the controller and resetting the hierarchy clear the image of the previous
            // url, so a reused view shows its placeholder until this one arrives.
            drawee.setController(null);
            GenericDraweeHierarchy hierarchy = drawee.getHierarchy();
            hierarchy.reset();
            if (placeholder > 0) {
                hierarchy.setPlaceholderImage(placeholder);
            }
            if (cornerRadiusDp > 0) {
                hierarchy.setRoundingParams(RoundingParams.fromCornersRadius(dp(view, cornerRadiusDp)));
            }
        } else if (placeholder > 0) {
            // A plain ImageView shows the placeholder at once; without one, it keeps its current
            // image until the new one arrives.
            view.setImageResource(placeholder);
        }
        final Uri uri = toUri(url);
        if (uri == null) {
            // With no usable url, the view's pending request is forgotten so an older load cannot
            // replace the placeholder, and the callback gets failure without onLoadStart.
            requested.remove(view);
            if (callback != null) {
                callback.failure();
            }
            return;
        }
        // A plain DraweeView is not recorded, cached or reported: the callback hears nothing for
        // it.
        if (view instanceof DraweeView && !(view instanceof SimpleDraweeView)) {
            // A plain DraweeView (the crop view) shows through a Fresco controller, which it reads back.
            ((DraweeView) view).setController(new PipelineDraweeControllerBuilderSupplier(view.getContext()).get().setUri(uri).build());
            return;
        }
        // Recorded before any lookup so deliver can tell whether this url is still wanted. A later
        // call for the same view overwrites it, and the weak keys let a discarded view drop out.
        requested.put(view, url);
        if (callback != null) {
            callback.onLoadStart();
        }
        // Resized loads get their own key: url u with a 200 x 200 resize is cached as u, a
        // newline, then 200x200, separately from the full-size u.
        final String key = resize == null ? url : url + "\n" + resize.width + "x" + resize.height;
        Bitmap cached = memoryCache.get(key);
        if (cached != null) {
            // A cache hit is delivered at once on the calling thread, so onLoadStart and success
            // both fire before show returns.
            deliver(view, url, key, cached, callback);
            return;
        }
        String scheme = uri.getScheme();
        // The scheme comparison is exact, so only lower-case http and https go to the network;
        // every other uri, file and content ones included, goes to the decoder thread.
        if ("http".equals(scheme) || "https".equals(scheme)) {
            int maxWidth = resize == null ? 0 : resize.width;
            int maxHeight = resize == null ? 0 : resize.height;
            OkHttpManager.get().url(url).build().execute(new BaseBitmapCallback(maxWidth, maxHeight,
                    Bitmap.Config.ARGB_8888, ImageView.ScaleType.CENTER_INSIDE) {
                @Override
                public void onResponse(Object response, int id) {
                    // The response is taken to be the decoded Bitmap and goes through deliver like
                    // a cache hit.
                    deliver(view, url, key, (Bitmap) response, callback);
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    if (callback != null) {
                        callback.failure();
                    }
                }
            });
            return;
        }
        final Context context = view.getContext().getApplicationContext();
        fileDecoder.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the decoder thread. Resize is not passed here, so a local image is
                // decoded with 0 and 0 whatever the resize, yet it is cached under the resized
                // key.
                final Bitmap bitmap = BitmapLoader.loadBitmap(context, uri, 0, 0);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            deliver(view, url, key, bitmap, callback);
                        } else if (callback != null) {
                            callback.failure();
                        }
                    }
                });
            }
        });
    }

    /**
     * Keeps the image and shows it, unless the view has been given another url meanwhile.
     */
    private void deliver(ImageView view, String url, String key, Bitmap bitmap, ImageLoadCallback callback) {
        // Cached before the check below, so an image the view no longer wants still serves the
        // next request for it.
        memoryCache.put(key, bitmap);
        // Compares the url, not the key, so a resized and a full-size load of the same url both
        // count as wanted; a view with no entry gets nothing.
        if (url.equals(requested.get(view))) {
            setDrawable(view, new BitmapDrawable(view.getResources(), bitmap));
        }
        if (callback != null) {
            // Success is reported even when the view has moved on and was left unchanged.
            callback.success(bitmap);
        }
    }

    private static void setDrawable(ImageView view, Drawable drawable) {
        if (view instanceof SimpleDraweeView && ((SimpleDraweeView) view).hasHierarchy()) {
            SimpleDraweeView drawee = (SimpleDraweeView) view;
            drawee.setController(null);
            // Progress 1 marks the image as fully loaded, and true shows it at once with no fade.
            drawee.getHierarchy().setImage(drawable, 1f, true);
        } else {
            view.setImageDrawable(drawable);
        }
    }
}
