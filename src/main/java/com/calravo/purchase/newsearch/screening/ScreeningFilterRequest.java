/*
 * Posts a form request for the search filter list and hands the outcome to a
 * FilterRequestCallback. The same callback supplies the request parameters through
 * getRequestParams when the body is built, then receives either onRequestSuccess with the parsed
 * FilterResponse or onRequestError.
 */
package com.calravo.purchase.newsearch.screening;

import com.calravo.core.exception.NetWorkError;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.http.UrlBuilder;
import com.calravo.purchase.search.FilterResponse;

public class ScreeningFilterRequest {
    private FilterRequestCallback listener;

    public ScreeningFilterRequest(FilterRequestCallback callback) {
        this.listener = callback;
    }

    public String getRequestBody() {
        // Reads the callback's parameters each time it is called, so the listener must be set when
        // the request is made.
        return UrlBuilder.buildBaseUrl(listener.getRequestParams());
    }

    public String getRequestUrl() {
        return ApiUrls.searchUrl;
    }

    public void requestFilters() {
        HttpHelper.getInstance().postForm(getRequestUrl(), getRequestBody(), FilterResponse.class, new HttpCallback() {
            @Override
            public void onResponse(Object response) {
                // The cast holds because FilterResponse.class is the response type given to
                // postForm.
                FilterResponse filterResponse = (FilterResponse) response;
                handleResponse(filterResponse);
            }

            public void handleResponse(FilterResponse filterResponse) {
                if (listener != null) {
                    listener.onRequestSuccess(filterResponse);
                }
            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                listener.onRequestError(error);
            }
        });
    }

    public interface FilterRequestCallback {
        void onRequestSuccess(FilterResponse response);

        void onRequestError(NetWorkError error);

        String getRequestParams();
    }
}
