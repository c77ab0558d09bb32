/*
 * Paged list provider: refresh resets paging and sends the first request, and each loadNextPage
 * sends the query returned by the previous successful page until the server reports no next page.
 * Three flags carry state between calls: loading blocks overlapping requests, refreshing makes the
 * first successful page clear the old rows, and hasMore stops further requests. A fresh subscriber
 * per request drives the view's progress, next-page and last-page callbacks.
 */
package com.calravo.purchase.qa.base.data;

import com.calravo.core.recycler.ViewTypeProvider;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.qa.domain.common.ApiResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * {@link DataProvider} 的主要实现类，提供一系列常用的方法方便子类实现
 * 
 * 
 * @param <M>
 *            封装的网络返回数据
 * @param <L>
 *            View类
 */
public abstract class ListDataProvider<M extends ApiResponse, L extends DataView<M>, N extends ViewTypeProvider,I> extends SingleDataProvider<M, L,I> implements
DataProvider<M, L> {
    /** 当前是否有查询的条件 */
    private Map<String, String> queryParams;
    /** 是否正在加载中 */
    private boolean loading;
    /** 是否正在刷新第一页(需要清楚之前的数据) */
    private boolean refreshing;

        /**
         * Starts false, so loadNextPage does nothing until refresh sets it true; after that each
         * successful page replaces it with hasNextPage.
         */
        private boolean hasMore;

    protected List<N> dataList = new ArrayList<N>();

    /**
     * Returns the live list, not a copy, so a view holding it sees later changes, including the
     * clear on refresh.
     */
    public List<N> getDataList() {
        return dataList;
    }

    protected void clearDataList() {
        dataList.clear();
    }


    private Subscriber listSubscriber;

    /**
     * Returns a new subscriber each time and keeps it in listSubscriber, replacing any earlier one.
     */
    private Subscriber<M> createListSubscriber() {
        listSubscriber=new Subscriber<M>() {
            @Override
            public void onCompleted() {
                getView().onPostRequest();
                if (!hasMore) {
                    getView().onLastPage();
                }
                // Cleared on completion, on error, or when a refresh cancels the load, so page
                // requests made before then are ignored.
                loading = false;
            }

            @Override
            public void onStart() {
                super.onStart();
                loading = true;
                // Progress shows only for a load into an empty list; a next-page load over
                // existing rows signals onNextPage instead, and a refresh over existing rows
                // signals neither.
                if (isListEmpty()) {
                    getView().onPreRequest();
                }
                if (!refreshing && !isListEmpty()) {
                    getView().onNextPage();
                }
            }

            // Unlike onCompleted, no last-page signal is sent, and hasMore and queryParams are
            // unchanged, so the same page can be requested again.
            @Override
            public void onError(Throwable throwable) {
                getView().onPostRequest();
                handleError(throwable);
                loading = false;
            }

            @Override
            public void onNext(M data) {
                onResult(data);
            }

            public void onResult(M data) {
                handleResult(data);
            }
        } ;
        return listSubscriber;
    }
    @Override
    public void refresh(Map<String, String> queryParams) {
        // This resets paging and swaps in the new query. A load still running is cancelled so the
        // new query is sent now.
        if (loading && listSubscriber != null) {
            listSubscriber.unsubscribe();
            loading = false;
        }
        hasMore = true;
        refreshing = true;
        this.queryParams = queryParams;
        loadNextPage();
    }

    /**
     * 加载下一页数据，如有必要需要重写 {@link #handleResult(ApiResponse)}
     */
    @Override
    public void loadNextPage() {
        // 正在加载的时候或者已经加载完所有的则不请求数据
        if (!loading && hasMore) {
            // 添加Query参数
            if (needsToken()) {
                // The token goes into the stored map itself, so the map the caller passed to
                // refresh gains the "tk" entry too.
                addToken(queryParams);
            }

            Observable<M> observable = createObservable(queryParams);
            // With no observable nothing is subscribed and loading stays false, so the call does
            // nothing.
            if (observable != null) {
                execute(observable, createListSubscriber());
            }
        }
    }

    /**
     * @return 是否需要添加访问口令
     */
    protected boolean needsToken() {
        return true;
    }


    /**
     * 添加口令
     */
    protected void addToken(Map<String, String> map) {
        if (map != null) {
            map.put("tk", AccountHelper.getAuthToken(getContext()));
        }
    }


    @Override
    protected void handleResult(M data) {
        getView().onRefreshComplete();
        if (!getView().isUiDead()) {
            if (data == null) {
                getView().onNoData();
            } else {
                if (data.isSuccess()) {
                    // Clearing waits for the first successful response, so the old rows stay
                    // visible if the refresh fails.
                    if (refreshing) {
                        clearDataList();
                    }
                    if (data.hasData()) {
                        storeData(data);
                        getView().onSuccess(data);
                    } else {
                        // An empty later page keeps the rows already shown; no-data is reported
                        // only when the list is empty.
                        if (isListEmpty()){
                            getView().onNoData();
                        }
                    }
                    // Paging advances only here: a page with hasNextPage false sets hasMore false,
                    // so onCompleted then signals the last page and loadNextPage stops.
                    queryParams = data.getNextQuery();
                    hasMore = data.hasNextPage();
                    refreshing = false;
                } else {
                    // A business error leaves refreshing, hasMore and queryParams unchanged, so a
                    // retry repeats the same request.
                    getView().onError(data.getBid(),data.getStatus(),data.getMessage());
                }
            }
        }
    }

    private boolean isListEmpty() {
        return dataList.size()==0;
    }

    /**
     * Based on stored rows rather than the inherited flag.
     */
    @Override
    public boolean hasData() {
        return !isListEmpty();
    }

    @Override
    protected void handleError(Throwable throwable) {
        if (!getView().isUiDead()) {
            getView().onRefreshComplete();
            getView().onFailure(throwable, isListEmpty());
        }
    }
}
