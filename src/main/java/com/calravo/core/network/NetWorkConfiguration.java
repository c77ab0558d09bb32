/*
 * Holds the four collaborators a NetWork hands to each request builder: the factory that turns an
 * HttpRequest into a Volley Request, the dispatcher that puts that request on the queue, the
 * converter for response bodies, and the fallback error listener. The fields are set once in the
 * constructor and only read afterwards.
 */
package com.calravo.core.network;

import com.android.volley.Response;
import com.calravo.core.network.data.converter.Converter;
import com.calravo.core.network.request.dispatch.RequestDispatcher;
import com.calravo.core.network.request.factory.RequestFactory;

/**
 * <pre>
 *     这个类主要管理client/request/response中需要共享的东西。
 *     通过{@link com.calravo.core.network.config.NetWorkDefaults#getDefaultConfiguration()}初始化一个
 * </pre>
 */
public class NetWorkConfiguration {

    /**
     * ResponseBuilder calls create on this to build the Volley Request from the HttpRequest,
     * target class, converter and both listeners.
     */
    private RequestFactory headerProvider;

    /**
     * ResponseBuilder passes the built request and the queue to dispatch on this, which enqueues
     * it.
     */
    private RequestDispatcher responseParser;

    /**
     * 将结果转为POJO，目前仅支持Fastjson
     */
    private Converter jsonConverter;

    /**
     * 默认的ErrorListener 当单独的请求中没有提供ErrorListener是则启用该默认的ErrorListener
     */
    private Response.ErrorListener errorListener;

    public NetWorkConfiguration(RequestFactory headerProvider, RequestDispatcher responseParser, Converter jsonConverter, Response.ErrorListener errorListener) {
        this.headerProvider = headerProvider;
        this.responseParser = responseParser;
        this.jsonConverter = jsonConverter;
        this.errorListener = errorListener;
    }

    public RequestFactory getHeaderProvider() {
        return headerProvider;
    }

    public RequestDispatcher getResponseParser() {
        return responseParser;
    }

    public Converter getJsonConverter() {
        return jsonConverter;
    }

    public Response.ErrorListener getErrorListener() {
        return errorListener;
    }
}
