/*
 * Builder for GET requests; it adds nothing to RequestBuilder, so it has no body setter, only the
 * response and send steps.
 */
package com.calravo.core.network.builder;

import com.android.volley.RequestQueue;
import com.calravo.core.network.NetWorkConfiguration;
import com.calravo.core.network.http.HttpMethod;

public class GetRequestBuilder extends RequestBuilder<GetRequestBuilder> {

    public GetRequestBuilder(RequestQueue requestQueue, NetWorkConfiguration configuration, String url) {
        super(requestQueue, configuration, url, HttpMethod.GET);
    }
}
