/*
 * Image helpers for the social module. They choose a cache directory, save bitmaps as JPEG files,
 * and decode bitmaps from URIs off the main thread through two AsyncTask subclasses. They also
 * download bitmaps through HttpHelper, falling back to direct URI loading, and build
 * GradientDrawable backgrounds. Async loads report through LoadCallback, which runs in
 * onPostExecute after a worker-thread decode, while the static loadBitmap reuses UriBitmapTask's
 * decode synchronously on the caller's thread.
 */
package com.calravo.purchase.social.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.calravo.core.networks.okhttp.callback.BitmapCallback;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.color.ColorParser;
import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.io.IoUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.util.DensityUtils;
import com.facebook.webpsupport.WebpBitmapFactoryImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

public class ImageUtils {
    /**
     * Uses the external storage root when it is mounted, otherwise the app's cache directory, then
     * appends the social_cache_dir string resource. The result has no trailing separator, and the
     * directory is not created here.
     */
    public static String getCacheDir() {

        // 判断外部存储是否已经挂载
        String cacheDir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ?
                Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator :
                DeviceUtils.getCacheDir(CalravoApplication.getAppContext()).getAbsolutePath() + File.separator;

        cacheDir += CalravoApplication.getAppContext().getString(R.string.social_cache_dir);

        return cacheDir;
    }

    /**
     * Creates parents first by recursing up the tree until it reaches an existing ancestor, then
     * creates this directory.
     */
    public static boolean ensureDirectory(File file) {
        if (!file.getParentFile().exists()) {
            ensureDirectory(file.getParentFile());
        }

        // mkdir returns false when the directory already exists as well as when creation fails, so
        // false alone does not mean an error.
        return file.mkdir();
    }

    /**
     * With isPath true, path is a directory and the file name is a yyyyMMddHHmmss stamp plus .jpg.
     * Otherwise path is a file path without an extension, and .jpg is appended. Returns the
     * written file's path; open and write errors propagate to the caller.
     */
    public static String saveBitmap(String path, boolean isPath, Bitmap bitmap) throws FileNotFoundException, IOException {
        File file;

        if (isPath) {
            File dir = new File(path);
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss"); //得到一个格式化的时间戳，到秒
            Date date = new Date();
            String filename = format.format(date) + ".jpg";//按时间戳生成文件名

            if (!dir.exists()) {
                ensureDirectory(dir);
            }
            file = new File(dir, filename);
        } else {
            // For example, the path /x/avatar writes /x/avatar.jpg and creates /x if it does not
            // exist.
            file = new File(path + ".jpg");
            if (!file.getParentFile().exists()) {
                ensureDirectory(file.getParentFile());
            }
        }

        FileOutputStream out = new FileOutputStream(file);  // 由文件得到输出流
        // Writes JPEG at quality 75 out of 100; JPEG has no alpha channel, so any transparency is
        // lost.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);    // 将图片压缩写入输出流
        IoUtils.close(out);

        return file.getPath();
    }

    /**
     * Receives the decoded bitmap on the UI thread, or null when loading failed.
     */
    public static interface LoadCallback {
        public void callback(Bitmap bitmap);
    }

    /**
     * Decodes at full size; the callback must be non-null, because onBitmapReady calls it without
     * a check.
     */
    public static void loadBitmapAsync(Context context, Uri uri, LoadCallback callback) {
        UriBitmapTask loadImageTask = new UriBitmapTask(context, uri, callback);
        loadImageTask.execute();
    }

    /**
     * Works like loadBitmapAsync but downsamples toward 300 by 300 pixels through
     * decodeSampledBitmap. That method reads only through the ContentResolver, so http URIs yield
     * null on this path.
     */
    public static void loadScaledBitmapAsync(Context context, Uri uri, LoadCallback callback) {
        ScaledBitmapTask loadImageTask = new ScaledBitmapTask(context, uri, callback);
        loadImageTask.execute();
    }

    /**
     * Decodes a URI to a full-size bitmap in doInBackground and hands it to callback in
     * onPostExecute. The static loadBitmap also calls loadBitmap directly, without execute.
     */
    private static class UriBitmapTask extends AsyncTask<Void, Void, Bitmap> {

        private final Context context;
        private final Uri uri;
        private LoadCallback callback;

        public UriBitmapTask(Context context, Uri uri, LoadCallback callback) {
            this.uri = uri;
            this.context = context;
            this.callback = callback;
        }

        /**
         * Override this method to perform a computation on a background thread. The
         * specified parameters are the parameters passed to {@link #execute}
         * by the caller of this task.
         * <p/>
         * This method can call {@link #publishProgress} to publish updates
         * on the UI thread.
         *
         * @param unused The parameters of the task.
         * @return A result, defined by the subclass of this task.
         * @see #onPreExecute()
         * @see #onPostExecute
         * @see #publishProgress
         */
        @Override
        protected Bitmap doInBackground(Void... unused) {
            // Runs on the worker thread, so when the task is executed a network URL is read off
            // the UI thread.
            return loadBitmap(unused);
        }

        /**
         * <p>Runs on the UI thread after {@link #doInBackground}. The
         * specified result is the value returned by {@link #doInBackground}.</p>
         * <p/>
         * <p>This method won't be invoked if the task was cancelled.</p>
         *
         * @param bitmap The result of the operation computed by {@link #doInBackground}.
         * @see #onPreExecute
         * @see #doInBackground
         * @see #onCancelled(Object)
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            onBitmapReady(bitmap);
        }

        /**
         * Opens a stream according to the URI's scheme, decodes it, and returns null after logging
         * any failure. The stream is closed in finally whether or not decoding succeeded.
         */
        protected Bitmap loadBitmap(Void... unused) {
            Bitmap bitmap = null;
            InputStream inputStream = null;
            try {
                // startsWith("http") already covers https. A URI without a scheme has a null
                // scheme, and the resulting NullPointerException is caught below and yields null.
                if (uri.getScheme().startsWith("http") || uri.getScheme().startsWith("https")) {
                    inputStream = new URL(uri.toString()).openStream();
                } else {
                    // Non-http schemes such as content or file go through the ContentResolver.
                    inputStream = context.getContentResolver().openInputStream(uri);
                }

                // Decodes through the WebP support library's stream hook rather than calling
                // BitmapFactory directly.
                bitmap = WebpBitmapFactoryImpl.hookDecodeStream(inputStream);
            } catch (Exception e) {
                Logger.e("social[ImageUtils]", "[asyncLoadImage]BitmapFactory-->" + e.getMessage());
            } finally {
                IoUtils.close(inputStream);
            }

            return bitmap;
        }

        /**
         * The super call is AsyncTask's own onPostExecute; the callback then receives the bitmap,
         * which may be null.
         */
        protected void onBitmapReady(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            callback.callback(bitmap);
        }
    }

    /**
     * Same shape as UriBitmapTask, but it decodes through decodeSampledBitmap with a 300 by 300
     * target.
     */
    private static class ScaledBitmapTask extends AsyncTask<Void, Void, Bitmap> {

        private final Uri uri;
        private final Context context;
        private LoadCallback callback;

        public ScaledBitmapTask(Context context, Uri uri, LoadCallback callback) {
            this.uri = uri;
            this.context = context;
            this.callback = callback;
        }

        /**
         * Override this method to perform a computation on a background thread. The
         * specified parameters are the parameters passed to {@link #execute}
         * by the caller of this task.
         * <p/>
         * This method can call {@link #publishProgress} to publish updates
         * on the UI thread.
         *
         * @param unused The parameters of the task.
         * @return A result, defined by the subclass of this task.
         * @see #onPreExecute()
         * @see #onPostExecute
         * @see #publishProgress
         */
        @Override
        protected Bitmap doInBackground(Void... unused) {
            return decodeBitmap(unused);
        }

        /**
         * <p>Runs on the UI thread after {@link #doInBackground}. The
         * specified result is the value returned by {@link #doInBackground}.</p>
         * <p/>
         * <p>This method won't be invoked if the task was cancelled.</p>
         *
         * @param bitmap The result of the operation computed by {@link #doInBackground}.
         * @see #onPreExecute
         * @see #doInBackground
         * @see #onCancelled(Object)
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            onBitmapReady(bitmap);
        }

        protected Bitmap decodeBitmap(Void... unused) {

            // 300 by 300 is a lower bound: the result is the largest power-of-two reduction that
            // keeps both sides at or above 300, or full size if the image is already smaller.
            return decodeSampledBitmap(context, uri, 300, 300);
        }

        protected void onBitmapReady(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            callback.callback(bitmap);
        }
    }

    private static int sampleSize = -1;

    /**
     * Decodes in two passes over the same URI: first only the bounds, to choose a power-of-two
     * inSampleSize, then the pixels. Returns null if opening or decoding fails, and it works only
     * with URIs the ContentResolver can open.
     */
    public static Bitmap decodeSampledBitmap(Context context, Uri uri, int reqWidth, int reqHeight) {

        Bitmap bitmap = null;
        InputStream inputStream = null;
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            inputStream = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(inputStream, null, options);

            int inSampleSize = 1;
            // Doubles the sample size while the next halving still leaves both sides at or above
            // the request. For example, 4000x3000 with a 300x300 request: 2 gives 2000x1500, 4
            // gives 1000x750 and 8 gives 500x375. 16 would give a width of 250, so 8 is kept.
            while (options.outWidth / (inSampleSize * 2) >= reqWidth
                    && options.outHeight / (inSampleSize * 2) >= reqHeight) {
                inSampleSize *= 2;
            }
            options.inSampleSize = inSampleSize;

            // Decode the bitmap itself
            options.inJustDecodeBounds = false;

            // The bounds pass consumed the stream, so it is closed and reopened before the real
            // decode.
            IoUtils.close(inputStream);
            inputStream = context.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(inputStream);
        }

        return bitmap;
    }

    /**
     * Downloads url through HttpHelper and sets the result as the view's background. A blank url
     * or null view returns at once, and download errors are ignored with no fallback.
     */
    public static void loadBackground(final String url, final View view) {
        if (StringUtils.isBlank(url) || view == null) {
            return;
        }
        HttpHelper.getInstance().downloadBitmap(url, new BitmapCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(final Object response, int id) {
                // The cast assumes the downloader delivers a Bitmap; a null response leaves the
                // background unchanged.
                Bitmap bitmap = (Bitmap) response;
                showBitmap(bitmap, id);
            }

            // 在异步回调中更新UI
            public void showBitmap(final Bitmap bitmap, int id) {
                if (bitmap != null) {
                    try {
                        view.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Downloads url into imageView. On a download error it retries through loadImageView, which
     * opens the URL directly or through the ContentResolver in a UriBitmapTask.
     */
    public static void displayImage(final Context context, final String url, final ImageView imageView) {
        if (StringUtils.isBlank(url) || imageView == null) {
            return;
        }
        HttpHelper.getInstance().downloadBitmap(url, new BitmapCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.log("volleyDisplayImageView", url);
                ImageUtils.loadImageView(context, url, imageView);
            }

            @Override
            public void onResponse(final Object response, int id) {
                Bitmap bitmap = (Bitmap) response;
                showBitmap(bitmap, id);
            }

            // 在异步回调中更新UI
            public void showBitmap(final Bitmap bitmap, int id) {
                if (bitmap != null) {
                    try {
                        imageView.setImageBitmap(bitmap);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Parses url as a Uri and decodes it at full size off the main thread; a null bitmap leaves
     * the ImageView as it was.
     */
    public static void loadImageView(Context context, String url, final ImageView imageView) {
        if (context == null || TextUtils.isEmpty(url) || imageView == null) {
            return;
        }
        ImageUtils.loadBitmapAsync(context,
                Uri.parse(url),
                new ImageUtils.LoadCallback() {

                    @Override
                    public void callback(Bitmap bitmap) {
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
    }

    /**
     * Synchronous: it decodes on the calling thread, including network reads for http(s) URLs, so
     * it must not be called on the main thread. Returns null on empty input or on failure.
     */
    public static Bitmap loadBitmap(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }
        final Bitmap[] bitmaps = new Bitmap[1];
        // The task is never executed; only its loadBitmap method is called, so the null callback
        // is never reached.
        bitmaps[0] = new UriBitmapTask(context, Uri.parse(url), null).loadBitmap();
        return bitmaps[0];
    }

    /**
     * onError receives the failure when no bitmap could be obtained; onBitmap receives a non-null
     * bitmap.
     */
    public interface ImageCallback {
        void onError(Exception e);

        void onBitmap(Bitmap bitmap);
    }

    /**
     * Downloads url and reports through callback. On a download failure it tries loadBitmap
     * directly, and if that also yields null it reports the original download exception. A null
     * response bitmap triggers neither callback method.
     */
    public static void loadImage(final Context context, final String url, final ImageCallback callback) {
        if (context == null || TextUtils.isEmpty(url) || callback == null) {
            return;
        }
        HttpHelper.getInstance().downloadBitmap(url, new BitmapCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.log("volleyDisplayImageView", url);
                // This synchronous fallback blocks whichever thread delivers onError until the
                // direct load finishes.
                Bitmap bitmap = ImageUtils.loadBitmap(context, url);
                if (bitmap != null) {
                    callback.onBitmap(bitmap);
                } else {
                    callback.onError(e);
                }
            }

            @Override
            public void onResponse(final Object response, int id) {
                Bitmap bitmap = (Bitmap) response;
                showBitmap(bitmap, id);
            }

            // 在异步回调中更新UI
            public void showBitmap(final Bitmap bitmap, int id) {
                // An exception thrown by the caller's onBitmap is caught and passed to its
                // onError, so both methods can run for one load.
                if (bitmap != null) {
                    try {
                        callback.onBitmap(bitmap);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        callback.onError(e1);
                    }
                }
            }
        });
    }

    /**
     * Builds a gradient from color strings parsed by ColorParser, and returns null when colors is
     * null or empty. Orientation defaults to LEFT_RIGHT. Radius, size and stroke width are given
     * in dp and converted to px, while strokeColor is used as is.
     */
    public static Drawable createGradientDrawable(GradientDrawable.Orientation orientation,
                                                  List<String> colors, float cornerRadius, int width, int height, float strokeWidth, int strokeColor) {
        GradientDrawable gradientDrawable = null;
        if (colors != null && !CollectionUtils.isEmpty(colors)) {
            int[] colorInt = new int[colors.size()];

            for (int i = 0; i < colors.size(); i++) {
                // Each string is parsed with a null fallback argument, so what an unparseable
                // string yields depends on ColorParser.
                colorInt[i] = ColorParser.parse(colors.get(i), null);
            }

            gradientDrawable =
                    new GradientDrawable(orientation == null ? GradientDrawable.Orientation.LEFT_RIGHT : orientation,
                            colorInt);
            gradientDrawable.setCornerRadius(DensityUtils.dip2px(cornerRadius));
            gradientDrawable.setSize(DensityUtils.dip2px(width), DensityUtils.dip2px(height));
            gradientDrawable.setStroke(DensityUtils.dip2px(strokeWidth), strokeColor);
        }
        return gradientDrawable;
    }

    /**
     * Builds a solid rounded drawable: both gradient stops use the same color, so the fill is
     * uniform.
     */
    public static Drawable createRoundedColorDrawable(int color) {
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{color, color});
        // A 15dp radius on a 30dp-high shape rounds each short end into a full semicircle, giving
        // a 60 by 30 dp pill at its intrinsic size.
        gradientDrawable.setCornerRadius(DensityUtils.dip2px(15.0F));
        gradientDrawable.setSize(DensityUtils.dip2px(60.0F), DensityUtils.dip2px(30.0F));
        return gradientDrawable;
    }
}
