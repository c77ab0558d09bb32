/*
 * Singleton facade that sends requests through OkHttpManager and passes their results back to
 * caller callbacks. Each request method executes its own anonymous callback (TrackedCallback,
 * BitmapCallback or FileCallback). That callback's onBefore records the URL with the HTTP manager.
 * On success it forwards the result. On error it first notifies the caller and then calls
 * HttpManager.onRequestFailed. A null caller callback is allowed everywhere, and failures are
 * still reported. Every postForm overload ends in postWithContentType. downloadFile takes a
 * separate route: it enqueues the file with the core DownloadManager and keys the listener by
 * download id.
 */
package com.calravo.purchase.app.http;

import android.graphics.Bitmap;
import android.net.Uri;

import com.android.volley.RetryPolicy;
import com.calravo.core.networks.exception.NetWorkErrorFactory;
import com.calravo.core.networks.okhttp.OkHttpManager;
import com.calravo.core.networks.okhttp.callback.BaseBitmapCallback;
import com.calravo.core.networks.okhttp.callback.FileCallback;
import com.calravo.core.utils.crash.CrashLogger;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.download.receiver.DownLoadBroadcastReceiver;
import com.facebook.common.file.FileUtils;

import java.io.File;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

public final class HttpHelper {

    /**
     * Private, so the only instance is the one getInstance returns.
     */
    private HttpHelper() {}

    /**
     * Holder idiom: the JVM creates the instance when getInstance first touches this class, and
     * class initialization runs once even with concurrent callers.
     */
    private static class SingletonHolder {
        private static final HttpHelper instance = new HttpHelper();
    }

    public final static HttpHelper getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Shortest overload: errorTrack false, no retry policy, no tag.
     */
    public <T> void postForm(String url, String content, Class<T> clz, HttpCallback<T> callback) {
        postForm(url, content, clz, callback, null);
    }

    public <T> void postForm(String url, String content, Class<T> clz, HttpCallback<T> callback, RetryPolicy policy) {
        postForm(url, content, clz, callback, false, policy, null);
    }

    public <T> void postForm(String url, String content, Class<T> clz, HttpCallback<T> callback, boolean errorTrack) {
        postForm(url, content, clz, callback, errorTrack, null, null);
    }

    public <T> void postForm(String url, String content, Class<T> clz, HttpCallback<T> callback, Object tag) {
        postForm(url, content, clz, callback, false, null, tag);
    }

    /**
     * Sends content as the body with the form-urlencoded type, so content must already be an
     * encoded query string such as UrlBuilder.toQueryString returns.
     */
    public <T> void postForm(String url, String content, Class<T> clz, HttpCallback<T> callback, boolean errorTrack, RetryPolicy policy, Object tag) {
        postWithContentType(url, content, "application/x-www-form-urlencoded;charset=utf-8", clz, callback, errorTrack, policy, tag);
    }

    public <T> void postWithContentType(String url, String content, String contentType, Class<T> clz, final HttpCallback<T> callback, boolean flag, RetryPolicy policy, Object tag) {
        MediaType mediaType = MediaType.parse(contentType);
        // The wrapper TrackedCallback gets clz, which fixes the type T handed to
        // callback.onResponse.
        OkHttpManager.postString().mediaType(mediaType).url(url).tag(tag).content(content).build().execute(new TrackedCallback<T>(clz) {
            @Override
            public void onResponse(T response, int id) {
                if (callback != null) {
                    callback.onResponse(response);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (callback != null) {
                    // The raw exception goes through NetWorkErrorFactory.create, so HttpCallback
                    // users only see a NetWorkError.
                    callback.onErrorResponse(NetWorkErrorFactory.create(e));
                }
                // Runs even when callback is null, and after the caller has been notified.
                AppManager.getInstance().getHttpManager().onRequestFailed(call, e);
            }
        });
    }

    /**
     * Despite its name, this sends params through OkHttpManager.post(), so the request is a POST.
     */
    public <T> void getMap(String url, Map params, Class<T> clz, TrackedCallback<T> callback) {
        getMap(url, params, clz, callback, null);
    }

    public <T> void getMap(String url, Map params, Class<T> clz, TrackedCallback<T> callback, Object tag) {
        OkHttpManager.post().url(url).params(params).tag(tag).build().execute(new TrackedCallback<T>(clz) {
            @Override
            public void onResponse(T response, int id) {
                if (callback != null) {
                    // The caller's TrackedCallback only gets onResponse and onError, with the raw
                    // exception and id. The wrapper is the callback actually executed, so the
                    // caller's own onBefore never runs for this request.
                    callback.onResponse(response, id);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (callback != null) {
                    callback.onError(call, e, id);
                }
                AppManager.getInstance().getHttpManager().onRequestFailed(call, e);
            }
        });
    }


    public <T> void postJson(String url, Map params, Class<T> clz, TrackedCallback<T> callback) {
        postJson(url, params, clz, callback, null);
    }

    public <T> void postJson(String url, Map params, Class<T> clz, TrackedCallback<T> callback, Object tag) {
        // The map is serialized to JSON and sent as the body with the application/json type, not
        // as form fields.
        String jsonStr = JsonUtils.toJson((Object) params);
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
        OkHttpManager.postString().url(url).content(jsonStr).mediaType(mediaType).tag(tag).build().execute(new TrackedCallback<T>(clz) {
            @Override
            public void onResponse(T response, int id) {
                if (callback != null) {
                    callback.onResponse(response, id);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (callback != null) {
                    callback.onError(call, e, id);
                }
                AppManager.getInstance().getHttpManager().onRequestFailed(call, e);
            }
        });
    }

    /**
     * GET of url with query (name=value pairs joined by '&', without its '?') appended, each value
     * percent-encoded, as a URL must carry the JSON values of the api calls.
     */
    public <T> void getObject(String url, String query, Class<T> clz, final HttpCallback<T> callback) {
        // Only values are encoded; names and pairs without '=' pass through as they are. For
        // example, "a=1&b={\"x\":1}" becomes "a=1&b=%7B%22x%22%3A1%7D". query must not be null,
        // and an empty query leaves the URL ending in '?'.
        StringBuilder encoded = new StringBuilder();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (encoded.length() > 0) {
                encoded.append('&');
            }
            // substring(0, eq + 1) keeps the '=' with the name, and everything after the first '='
            // is the value, so "k=a=b" encodes "a=b" as one value.
            encoded.append(eq < 0 ? pair : pair.substring(0, eq + 1) + Uri.encode(pair.substring(eq + 1)));
        }
        getObject(url + (url.contains("?") ? "&" : "?") + encoded, clz, callback);
    }

    /**
     * Plain GET; results and errors reach the HttpCallback the same way as in postWithContentType.
     */
    public <T> void getObject(String url, Class<T> clz, final HttpCallback<T> callback) {
        OkHttpManager.get().url(url).build().execute(new TrackedCallback<T>(clz) {
            @Override
            public void onResponse(T response, int id) {
                if (callback != null) {
                    callback.onResponse(response);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (callback != null) {
                    callback.onErrorResponse(NetWorkErrorFactory.create(e));
                }
                AppManager.getInstance().getHttpManager().onRequestFailed(call, e);
            }
        });
    }

    public void downloadBitmap(String url, final BaseBitmapCallback callback) {
        // BitmapCallback records the URL in its onBefore, so this wrapper only needs response and
        // error handling.
        OkHttpManager.get().url(url).build().execute(new BitmapCallback() {
            @Override
            public void onResponse(Object o, int i) {
                // The base callback delivers an Object; this cast assumes it is the decoded
                // Bitmap.
                Bitmap bitmap = (Bitmap) o;
                deliver(bitmap, i);
            }

            public void deliver(Bitmap response, int id) {
                if (callback != null) {
                    callback.onResponse(response, id);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (callback != null) {
                    callback.onError(call, e, id);
                }
                AppManager.getInstance().getHttpManager().onRequestFailed(call, e);
            }
        });
    }

    /**
     * Same as the next overload with no extra headers.
     */
    public long downloadFile(String apk_url, String file_path, boolean contiune, DownLoadBroadcastReceiver.DownloadListener apkDownLoadCallback) {
        return downloadFile(apk_url, file_path, contiune, null, apkDownLoadCallback);
    }

    public long downloadFile(String apk_url, String file_path, boolean contiune, Map<String, String> headers, DownLoadBroadcastReceiver.DownloadListener apkDownLoadCallback) {
        // Returns -1 without calling the listener when either argument is null.
        if (null == apk_url || null == file_path) {
            return -1;
        }
        // The destination file is prepared before the download is enqueued.
        com.calravo.core.utils.io.FileUtils.prepareFile(CalravoApplication.getAppContext(), file_path);
        //download
        AppManager.getInstance().ensureDownloadReceiver();
        com.calravo.core.download.DownloadManager mDownloadManager = new com.calravo.core.download.DownloadManager(CalravoApplication.getAppContext());
        com.calravo.core.download.DownloadManager.Request request = new com.calravo.core.download.DownloadManager.Request(Uri.parse(apk_url));
        // resolveFile lets file_path be either absolute or relative to the app's files directory.
        request.setDestinationUri(Uri.fromFile(resolveFile(file_path)));
        // Only when contiune is true are allowed network types set, to the value 2; otherwise the
        // Request keeps its default.
        if (contiune) {
            request.setAllowedNetworkTypes(2);
        }
        // Roaming is always disallowed, and the download is hidden from the downloads UI.
        request.setRoamingAllowed(false);
        request.setVisibleInDownloadsUi(false);

        // A null map adds no headers, and null entries are skipped.
        if (null != headers) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (null != entry) {
                    request.addHeader(entry.getKey(), entry.getValue());
                }
            }
        }

        long downloadId = mDownloadManager.enqueue(request);
        // An id of 0 or more counts as enqueued and registers the listener under that id. A
        // negative id calls onFailure(null, -1, id) at once, and that id is still returned.
        if (0 <= downloadId) {
            AppManager.getInstance().getDownloadReceiver().registerListener(downloadId, apkDownLoadCallback);
        } else {
            if (apkDownLoadCallback != null) {
                apkDownLoadCallback.onFailure(null, -1, downloadId);
            }
        }
        return downloadId;
    }


    public void downloadToFile(final String url, final String directory, final String fileName, final DownloadCallback fileCallback) {
        // FileCallback gets the target directory and file name; onResponse receives the resulting
        // File.
        OkHttpManager.get().url(url).build().execute(new FileCallback(directory, fileName) {
            @Override
            public void onResponse(Object o, int i) {
                File file = (File) o;
                onFileSuccess(file, i);
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // Creates the directory and an empty target file before the request is sent; any
                // failure here is only logged, so the request still goes ahead.
                try {
                    //创建文件夹
                    File dir = new File(directory);
                    FileUtils.mkdirs(dir);
                    //在文件夹下创建文件
                    File file = new File(dir, fileName);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                } catch (Exception e) {
                    if (null != e) {
                        Logger.log(e.getMessage());
                    }
                }

                // A failure to record the URL is logged and reported but never thrown, so it
                // cannot stop the download.
                try {
                    AppManager.getInstance().getHttpManager().cacheCurrentLevel(request.url().toString());
                } catch (Exception e) {
                    if (null != e) {
                        Logger.log(e.getMessage());
                        CrashLogger.report(e);
                    }
                }

            }

            public void onFileSuccess(File file, int id) {
                if (fileCallback != null) {
                    fileCallback.onFileSuccess(file, id);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (fileCallback != null) {
                    fileCallback.onFileError(call, e, id);
                }
                AppManager.getInstance().getHttpManager().onRequestFailed(call, e);
            }
        });
    }

    /**
     * Result interface for downloadToFile: one method for the file, one for the raw error.
     */
    public interface DownloadCallback {

        public void onFileSuccess(File file, int id);

        public void onFileError(Call call, Exception e, int id);
    }

    /**
     * For example, "apk/a.apk" becomes <filesDir>/apk/a.apk, while "/sdcard/a.apk" is used as
     * given.
     */
    private File resolveFile(String path) {
        if (com.calravo.core.utils.io.FileUtils.isAbsolutePath(path)) {
            return new File(path);
        } else {
            return new File(CalravoApplication.getAppContext().getFilesDir(), path);
        }
    }

    public <T> void uploadFiles(String url, File file1, File file2, Map<String, String> params, Class<T> clz, final HttpCallback<T> callback) {
        // Multipart POST: file1 is sent under field figure_head as figure_head.png and file2 under
        // v_info as v_info.mp4, whatever their real names, along with the plain params.
        OkHttpManager.post().url(url).addFile("figure_head", "figure_head.png", file1).addFile("v_info", "v_info.mp4", file2).params(params).build().execute(new TrackedCallback<T>(clz) {
            @Override
            public void onResponse(T response, int id) {
                if (callback != null) {
                    callback.onResponse(response);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (callback != null) {
                    // Errors are wrapped in a NetWorkError as in postWithContentType, and they are
                    // reported even when callback is null.
                    callback.onErrorResponse(NetWorkErrorFactory.create(e));
                }
                AppManager.getInstance().getHttpManager().onRequestFailed(call, e);
            }
        });
    }

}
