/*
 * Drives query-cursor paging. load resets to a starting query and fetches; loadPage posts getUrl
 * with a form built from nextQuery; the response then updates nextQuery and hasMore for the next
 * call. The loading flag keeps a single request in flight, and hasLoadedOnce chooses between start
 * and load-more callbacks and decides how empty results are reported. Responses are handled only
 * while the listener reports itself active.
 */
package com.calravo.purchase.app.loader;

import android.text.TextUtils;

import com.calravo.core.exception.NetWorkError;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;

/**
 * ListView数据加载帮助类
 * 
 */
public abstract class PagedDataLoader {

    private static final String TAG = PagedDataLoader.class.getSimpleName();

    protected String nextQuery;

    private boolean hasMore = true;

    private boolean loading = false;

    private LoadListener listener;

    private boolean hasLoadedOnce = false;

    private boolean refreshing;

    public PagedDataLoader(LoadListener listener) {
        this.listener = listener;
    }

    /**
     * A null listener is lazily replaced by a NoOpLoadListener, so callbacks never dereference
     * null.
     */
    public LoadListener getListener() {
        if (listener == null) {
            listener = new NoOpLoadListener();
        }
        return listener;
    }

    public abstract String getUrl();

    public abstract String buildUrl(String nextQuery);

    /**
     * 从指定查询重新开始加载
     *
     * @param query
     */
    @SuppressWarnings("rawtypes")
    public <T extends ApiResponse> void load(String query, Class<T> entityClass) {
        nextQuery = query;
        hasMore = true;
        // refreshing marks a restart, so onDataParsed and onDataLoaded receive refresh=true for
        // this response.
        refreshing = true;
        loadPage(entityClass);
    }

    /**
     * 加载下一页
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T extends ApiResponse> void loadPage(Class<T> entityClass) {
        // Returns without a request once paging has ended or while a request is in flight, so
        // repeated triggers do not fetch the same page twice.
        if (!hasMore || loading) {
            return;
        }
        loading = true;

        // Before any page has loaded the listener gets onLoadStart; after that it gets onLoadMore.
        if (!hasLoadedOnce) {
            getListener().onLoadStart();
        } else {
            getListener().onLoadMore();
        }
        // 如果没加载过，loadingDialog;否则底部显示上拉组件
        HttpHelper.getInstance().postForm(getUrl(), buildUrl(nextQuery), entityClass,
                new HttpCallback<T>() {

                    @Override
                    public void onResponse(T response) {
                        handleResult(response);
                    }


                    public void handleResult(T result) {
                    	if(getListener().isActive()){
	                        handleResponse(result);
	                        loading = false;
	                        refreshing = false;
                    	}
                    }


                    @Override
                    public void onErrorResponse(NetWorkError error) {
                    	if(getListener().isActive()){
	                        getListener().onNetworkError(error, hasLoadedOnce);
                    	}
                        // loading is cleared whether or not the listener is active, so loadPage
                        // can retry after a network error.
                        loading = false;
                    }
                });

    }

    @SuppressWarnings("rawtypes")
    private void handleResponse(ApiResponse baseEntity) {
        // A null or data-less response means an empty state before the first successful page, and
        // end-of-list after it.
        if (baseEntity == null || !baseEntity.hasData()) {
            if (!hasLoadedOnce) {
                // 请求有问题， 比如404
                getListener().onEmpty(baseEntity);
            } else {
                // 上拉刷新时数据为空,第二页, 第三页数据为空
                getListener().onNoMoreData();
            }
        } else if (!baseEntity.isRequestSuccess()) {
            // 请求有问题， 比如404
            getListener().onRequestFailed(baseEntity.getStatus(), baseEntity.getInfo(),
                    hasLoadedOnce);
        } else {
            // Set before parsing, so later empty responses are reported as no more data rather
            // than as empty.
            hasLoadedOnce = true;
            PageData data = baseEntity.getData();
            if (data != null) {
                data.parse();
                onDataParsed(data, refreshing);
                getListener().onDataLoaded(baseEntity, refreshing);
                nextQuery = data.getNextQuery();
                // For example, getNextQuery returning "page=3" keeps hasMore true and becomes the
                // next request's query, while null or "" ends paging and fires onLoadFinished.
                hasMore = TextUtils.isEmpty(data.getNextQuery()) ? false : true;
                if (!hasMore) {
                    getListener().onLoadFinished();
                }
            }
        }
    }

    /**
     * Subclass hook, called after parse and before onDataLoaded, with the same refresh flag.
     */
    protected void onDataParsed(PageData data, boolean refresh) {

    }

    /**
     * Setting this to false makes loadPage return at once until load resets it to true.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

}
