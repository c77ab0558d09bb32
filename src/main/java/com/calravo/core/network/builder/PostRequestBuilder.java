/*
 * Builder for POST requests that fixes the method to POST and gets the body setters from
 * BodyRequestBuilder.
 */
package com.calravo.core.network.builder;

import com.android.volley.RequestQueue;
import com.calravo.core.network.NetWorkConfiguration;
import com.calravo.core.network.http.HttpMethod;

public class PostRequestBuilder extends BodyRequestBuilder<PostRequestBuilder> {

    public PostRequestBuilder(RequestQueue requestQueue, NetWorkConfiguration configuration, String url) {
        super(requestQueue, configuration, url, HttpMethod.POST);
    }
}
