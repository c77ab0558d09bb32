/*
 * Base provider for one response per request: refresh builds an observable from the query, runs it
 * off the main thread and routes the result through a subscriber that drives the attached view's
 * loading, success, empty and error callbacks. The view must be attached before refresh, since
 * every handler calls getView() without a null check. Subclasses build the request and keep
 * successful data in storeData.
 */
package com.calravo.purchase.qa.base.data;

import android.content.Context;
import android.os.Bundle;

import com.calravo.purchase.qa.domain.common.ApiResponse;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class SingleDataProvider<M extends ApiResponse, L extends DataView<M>, I> extends RemoteDataSource<I>
        implements DataProvider<M, L> {
    private Context context;
    private L view;
    /**
     * Set only by a successful response, from its hasData; a null or error response leaves the
     * previous value.
     */
    private boolean dataLoaded;

    public Context getContext(){
        return context;
    }

    /**
     * Null makes the inherited URL builder use the built-in host.
     */
    @Override
    protected String getBaseUrl() {
        return null;
    }

    public L getView() {
        return view;
    }

    @Override
    public void attachContext(Context context){
        this.context=context;
    }

    @Override
    public boolean checkParams(Bundle bundle) {
        // Per the interface, true means bad parameters, so this default accepts every bundle.
        return false;
    }

    @Override
    public void attachView(L view){
        this.view=view;
    }


    /**
     * Each refresh replaces this reference, so cancel reaches only the most recent request.
     */
    private Subscriber<M> subscriber;


    private Subscriber<M> createSubscriber() {
        subscriber=new Subscriber<M>() {
            @Override
            public void onCompleted() {
                getView().onPostRequest();
            }
            @Override
            public void onStart() {
                super.onStart();
                getView().onPreRequest();
            }
            @Override
            public void onError(Throwable throwable) {
                getView().onPostRequest();
                handleError(throwable);
            }
            @Override
            public void onNext(M data) {
                onResult(data);
            }
            public void onResult(M data) {
                handleResult(data);
            }
        };
        return subscriber;
    }
    @Override
    public void refresh(Map<String, String> queryParams) {
        // The query map goes to the subclass's observable unchanged; no token is added here.
        execute(createObservable(queryParams), createSubscriber());
    }

    /**
     * A single response has no further pages, so this does nothing.
     */
    @Override
    public void loadNextPage() {
    }

    @Override
    public void cancel() {
        // The check makes cancel a no-op before any refresh or when called again.
        if (subscriber!=null&& !subscriber.isUnsubscribed()){
            subscriber.unsubscribe();
        }
    }

    protected abstract Observable<M> createObservable(Map<String, String> queryParams);


    /**
     * 通知执行网络任务
     *
     * @param observable Retrofix网络封装接口
     * @param subscriber 网络结束之后要执行的操作
     */
    @Override
    protected void execute(Observable observable, Subscriber subscriber) {
        // Work and unsubscription run on the IO scheduler, while callbacks arrive on the Android
        // main thread, so the view methods they call run on the UI thread.
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

    }

    @Override
    public boolean hasData() {
        return dataLoaded;
    }

    /**
     * The empty flag is !dataLoaded, so the view can tell whether anything is already shown.
     */
    protected void handleError(Throwable throwable) {
        if (!getView().isUiDead()) {
            getView().onRefreshComplete();
            getView().onFailure(throwable,!dataLoaded);
        }
    }

    protected void handleResult(M data) {
        getView().onRefreshComplete();
        if (!getView().isUiDead()) {
            if (data == null) {
                getView().onNoData();
            } else {
                if (data.isSuccess()) {
                    // E.g. a success with no data sets dataLoaded false and shows the empty state
                    // even if an earlier refresh had loaded data.
                    dataLoaded = data.hasData();
                    if (dataLoaded) {
                        storeData(data);
                        getView().onSuccess(data);
                    } else {
                        getView().onNoData();
                    }
                } else {
                    getView().onError(data.getBid(),data.getStatus(),data.getMessage());
                }
            }
        }
    }

    protected abstract void storeData(M data);
}
