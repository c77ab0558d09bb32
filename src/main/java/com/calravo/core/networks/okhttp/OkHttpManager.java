/*
 * Builds OkHttp requests through fluent builders and sends them on one shared client, bringing
 * each outcome back to the main thread. get(), post() and postString() each return a fresh
 * builder; url and tag are set on it, build() turns it into a RequestCall, and execute enqueues
 * the request on getInstance().getClient(). On OkHttp's thread a 2xx response is parsed by the
 * callback, while non-2xx answers, transport failures and parse exceptions go through
 * deliverError; both paths post to mainHandler. The state shared across calls is the singleton and
 * its client.
 */
package com.calravo.core.networks.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;
import com.calravo.core.networks.client.HttpClientProvider;
import com.calravo.core.networks.okhttp.callback.Callback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Makes the app's OkHttp requests: {@code OkHttpManager.get().url(u).build().execute(callback)},
 * {@code post()} for form fields and files, {@code postString()} for a body of a given media type.
 * A response outside 2xx reaches the callback's onError as a {@link ServerError} that carries the
 * status and body.
 */
public class OkHttpManager {

    /**
     * Content type of each file part in a multipart form, whatever the file holds.
     */
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile OkHttpManager instance;

    /**
     * volatile because getClient and setClient may run on different threads; each execute reads
     * this field when it is called.
     */
    private volatile OkHttpClient client;

    /**
     * Bound to the main looper, so every result posted through it runs on the UI thread whichever
     * OkHttp thread finished the request.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OkHttpManager() {
    }

    public static OkHttpManager getInstance() {
        if (instance == null) {
            // The first check skips the lock once the instance exists; the second, inside the
            // lock, stops two threads that both saw null from each creating one.
            synchronized (OkHttpManager.class) {
                if (instance == null) {
                    instance = new OkHttpManager();
                }
            }
        }
        return instance;
    }

    /**
     * Until a client is set, the shared one from {@link HttpClientProvider} is used.
     */
    public OkHttpClient getClient() {
        if (client == null) {
            // After the first call the provider's client is cached here, so later calls do not ask
            // the provider again.
            client = HttpClientProvider.getInstance().getClient();
        }
        return client;
    }

    public void setClient(OkHttpClient client) {
        // Passing null makes the next getClient fetch the provider's client again.
        this.client = client;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    /**
     * B is the concrete builder type, so url and tag return it and the chain can continue with
     * subclass methods such as params or content without a cast.
     */
    public abstract static class RequestBuilder<B extends RequestBuilder<B>> {
        protected String url;
        protected Object tag;

        @SuppressWarnings("unchecked")
        public B url(String url) {
            this.url = url;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B tag(Object tag) {
            this.tag = tag;
            return (B) this;
        }

        /**
         * Null for GET; OkHttp's Request.Builder.method rejects a missing body for POST, so the
         * POST builders here always return one.
         */
        protected abstract RequestBody body();

        protected abstract String method();

        public RequestCall build() {
            // body() is evaluated now, so params or files added after build are not sent;
            // Request.Builder.url rejects a null or malformed url.
            Request.Builder builder = new Request.Builder().url(url).method(method(), body());
            if (tag != null) {
                builder.tag(tag);
            }
            return new RequestCall(builder.build());
        }
    }

    public static class GetBuilder extends RequestBuilder<GetBuilder> {
        @Override
        protected RequestBody body() {
            return null;
        }

        @Override
        protected String method() {
            return "GET";
        }
    }

    /**
     * Form fields; with files added, a multipart form.
     */
    public static class PostFormBuilder extends RequestBuilder<PostFormBuilder> {
        /**
         * Values are kept as strings from String.valueOf; a key given twice keeps its last value,
         * and HashMap keeps no order.
         */
        private final Map<String, String> params = new HashMap<String, String>();
        /**
         * Each entry is {part name, file name, File}, the layout that body() casts back.
         */
        private final List<Object[]> files = new ArrayList<Object[]>();

        /**
         * Can be called more than once; entries are merged, and any with a null key or value is
         * dropped instead of being sent as the text "null".
         */
        public PostFormBuilder params(Map<String, ?> params) {
            if (params != null) {
                for (Map.Entry<String, ?> entry : params.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        this.params.put(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
            }
            return this;
        }

        /**
         * A null file is left out.
         */
        public PostFormBuilder addFile(String name, String fileName, File file) {
            if (file != null) {
                files.add(new Object[]{name, fileName, file});
            }
            return this;
        }

        @Override
        protected RequestBody body() {
            // With no files a URL-encoded form is sent; one file switches the whole request to
            // multipart/form-data, with the fields as text parts ahead of the file parts.
            if (files.isEmpty()) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    form.add(entry.getKey(), entry.getValue());
                }
                return form.build();
            }
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                multipart.addFormDataPart(entry.getKey(), entry.getValue());
            }
            for (Object[] file : files) {
                // The file is read when OkHttp writes the body, not here.
                multipart.addFormDataPart((String) file[0], (String) file[1], RequestBody.create(OCTET_STREAM, (File) file[2]));
            }
            return multipart.build();
        }

        @Override
        protected String method() {
            return "POST";
        }
    }

    public static class PostStringBuilder extends RequestBuilder<PostStringBuilder> {
        /**
         * Empty rather than null, so body() always has content to send.
         */
        private String content = "";
        /**
         * Used when mediaType is not called; the string is encoded with the charset this type
         * names.
         */
        private MediaType mediaType = MediaType.parse("text/plain;charset=utf-8");

        public PostStringBuilder content(String content) {
            this.content = content == null ? "" : content;
            return this;
        }

        public PostStringBuilder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        @Override
        protected RequestBody body() {
            return RequestBody.create(mediaType, content);
        }

        @Override
        protected String method() {
            return "POST";
        }
    }

    /**
     * One built request, sent by execute.
     */
    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        public <T> void execute(final Callback<T> callback) {
            // Every callback method for this call receives id 0.
            final int id = 0;
            if (callback != null) {
                // Runs synchronously on the caller's thread before the request is enqueued.
                callback.onBefore(request, id);
            }
            // The manager is looked up at send time, so the client used is the one set when
            // execute runs, not when the request was built.
            final OkHttpManager manager = getInstance();
            manager.getClient().newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    manager.deliverError(callback, call, e, id);
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    try {
                        // A non-2xx answer is read fully and wrapped so onError gets the status,
                        // body bytes and headers; parseNetworkResponse is not called for it, and a
                        // repeated header keeps only the value Response.header returns, its last.
                        if (!response.isSuccessful()) {
                            // A missing body becomes an empty array so the ServerError always
                            // carries data.
                            byte[] data = response.body() != null ? response.body().bytes() : new byte[0];
                            Map<String, String> headers = new HashMap<String, String>();
                            for (String name : response.headers().names()) {
                                headers.put(name, response.header(name));
                            }
                            manager.deliverError(callback, call,
                                    new ServerError(new NetworkResponse(response.code(), data, headers, false)), id);
                            return;
                        }
                        if (callback == null) {
                            return;
                        }
                        // Parsing runs on OkHttp's thread, keeping decoding or file writing off
                        // the main thread; only the parsed result is posted.
                        final T result = callback.parseNetworkResponse(response, id);
                        manager.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(result, id);
                            }
                        });
                    } catch (Exception e) {
                        // Catches failures from reading the error body and from
                        // parseNetworkResponse, so they also reach onError.
                        manager.deliverError(callback, call, e, id);
                    } finally {
                        // Releases the connection on every path, including the early returns, so a
                        // callback must finish reading the body inside parseNetworkResponse.
                        response.close();
                    }
                }
            });
        }
    }

    private <T> void deliverError(final Callback<T> callback, final Call call, final Exception e, final int id) {
        // With no callback the error is dropped.
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }
}
