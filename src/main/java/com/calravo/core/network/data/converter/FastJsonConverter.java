package com.calravo.core.network.data.converter;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.calravo.core.utils.log.Logger;

/**
 * Parses JSON with fastjson. The request being parsed may be attached first, so that a parse
 * failure is logged with its url.
 */
public class FastJsonConverter implements Converter {

    private final ThreadLocal<Request<?>> attached = new ThreadLocal<Request<?>>();

    public void attachRequest(Request<?> request) {
        attached.set(request);
    }

    @Override
    public <T> T convert(byte[] data, String charset, Class<T> targetClass) throws Exception {
        Request<?> request = attached.get();
        attached.remove();
        try {
            return JSON.parseObject(new String(data, charset), targetClass);
        } catch (RuntimeException e) {
            Logger.error("parse failed: " + (request != null ? request.getUrl() : "") + " " + e.getMessage());
            throw e;
        }
    }
}
