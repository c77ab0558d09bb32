/*
 * Hands out Retrofit services whose calls return rx Observables and whose response bodies are
 * parsed with fastjson into each method's declared type. Each createService builds a new Retrofit
 * on the client that getOkHttpClient gives at that moment, which is the base client from
 * HttpClientProvider unless another was set.
 */
package com.calravo.core.networks.client;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * Builds Retrofit services (rx.Observable results, JSON bodies read with fastjson) on a shared
 * OkHttp client.
 */
public class NetworkManager2 {

    private static final NetworkManager2 INSTANCE = new NetworkManager2();

    private volatile OkHttpClient okHttpClient;

    private NetworkManager2() {
    }

    public static NetworkManager2 getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getOkHttpClient() {
        // Filled lazily without a lock; threads that race here all read the same base client, so
        // the result does not differ.
        if (okHttpClient == null) {
            okHttpClient = HttpClientProvider.getInstance().getClient();
        }
        return okHttpClient;
    }

    /**
     * Only services created after this call use the new client, while ones already built keep
     * theirs; null makes the next read fall back to the base client.
     */
    public void setOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    public <I> I createService(String baseUrl, Class<I> serviceClass) {
        // A base url with a path must end in a slash, or Retrofit's builder throws.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getOkHttpClient())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(new FastJsonConverterFactory())
                .build();
        return retrofit.create(serviceClass);
    }

    private static class FastJsonConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody value) throws IOException {
                    try {
                        // Reads the whole body as text, then parses it into the method's generic
                        // return type; the finally closes the body even when parsing throws.
                        return JSON.parseObject(value.string(), type);
                    } finally {
                        value.close();
                    }
                }
            };
        }
    }
}
