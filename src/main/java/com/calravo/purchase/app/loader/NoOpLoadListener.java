/*
 * Listener whose every callback does nothing; PagedDataLoader substitutes it when it was given a
 * null listener.
 */
package com.calravo.purchase.app.loader;

import com.calravo.core.exception.NetWorkError;

public class NoOpLoadListener implements LoadListener {

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * Returning false makes PagedDataLoader treat this listener as inactive, so the responses and
     * network errors it receives are neither handled nor reported.
     */
    @Override
    public boolean isActive() {
        return false;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void onDataLoaded(ApiResponse response, boolean refresh) {
    }

    @Override
    public void onNetworkError(NetWorkError error, boolean initialized) {
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void onEmpty(ApiResponse entity) {
    }

    @Override
    public void onLoadFinished() {
    }

    @Override
    public void onRequestFailed(int statsCode, String message, boolean initialized) {
    }

    @Override
    public void onQueryChanged(String query) {
    }

    @Override
    public void onNoMoreData() {
    }

    @Override
    public void onToast(String toast) {
    }


}
