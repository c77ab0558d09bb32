/*
 * Callbacks through which PagedDataLoader reports start, paging, data, empty, failure and
 * end-of-list; isActive gates delivery, and the initialized flag says whether a page already
 * loaded.
 */
package com.calravo.purchase.app.loader;

import com.calravo.core.exception.NetWorkError;

public interface LoadListener {

    void onLoadMore();

    void onNetworkError(NetWorkError error, boolean initialized);

    void onQueryChanged(String query);

    @SuppressWarnings("rawtypes")
    void onEmpty(ApiResponse entity);

    @SuppressWarnings("rawtypes")
    void onDataLoaded(ApiResponse response, boolean refresh);
    
    void onRequestFailed(int statsCode, String message, boolean initialized);

    boolean isActive();

    void onLoadFinished();

    void onToast(String toast);

    void onNoMoreData();

    void onLoadStart();

}
