package com.calravo.core.networks.trace;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Times each request on the network and hands failed ones (no answer, or a status of 400 or
 * more) to {@link ReportNetworkErrorUtils}.
 */
public class NetworkTraceInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        try {
            Response response = chain.proceed(request);
            if (response.code() >= 400) {
                ReportNetworkErrorUtils.getInstance().report(request.url().toString(), response.code(),
                        System.currentTimeMillis() - start, response.message());
            }
            return response;
        } catch (IOException e) {
            ReportNetworkErrorUtils.getInstance().report(request.url().toString(), -1,
                    System.currentTimeMillis() - start, e.toString());
            throw e;
        }
    }
}
