/*
 * Binds a loading page to a DataProvider and acts as that provider's DataView, turning its
 * callbacks into the loading dialog, state view, pull-to-refresh status and list updates. onCreate
 * reads the template and query from the state bundle and has the provider validate it; onUiReady
 * then starts the first refresh only if that check ran and passed. The provider, state view,
 * refresh view and error handler are created lazily on first use and dropped in onDestroy, which
 * also cancels the provider. Subclasses supply the default template and query, the provider and an
 * optional error handler.
 */
package com.calravo.purchase.qa.base.presenter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.calravo.core.activity.BaseCoreActivity;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.utils.net.NetworkUtils;
import com.calravo.core.widget.EmptyView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.base.BaseLoadingPage;
import com.calravo.purchase.im.ImServiceHelper;
import com.calravo.purchase.qa.api.DefaultErrorHandler;
import com.calravo.purchase.qa.api.ErrorCallback;
import com.calravo.purchase.qa.base.data.DataProvider;
import com.calravo.purchase.qa.base.data.DataView;
import com.calravo.purchase.qa.base.data.ListDataProvider;
import com.calravo.purchase.qa.base.view.DefaultEmptyView;
import com.calravo.purchase.qa.base.view.DefaultPullRefresh;
import com.calravo.purchase.qa.base.view.EmptyView2;
import com.calravo.purchase.qa.base.view.PullRefresh;
import com.calravo.purchase.qa.base.view.QaListView;
import com.calravo.purchase.qa.domain.common.ApiResponse;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.io.EOFException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;

import retrofit2.adapter.rxjava.HttpException;

/**
 * 使得 {@link DataProvider} 和 {@link BaseLoadingPage} 相互协作
 * 完成请求数据的操作。
 * 
 * 
 * @param <U>
 *            控制类所对应的视图类
 * @param <M>
 *            控制类的服务数据提供者
 * @param <T>
 *            服务的数据类型
 */
public abstract class BasePresenter<U extends QaListView, M extends DataProvider, T extends ApiResponse> extends
        BaseLoadingPage<U> implements DataView<T> {
    /** 模板名称 */
    protected String templateName;
    /** Query参数 */
    protected String query;
    /** 解析后的Query参数 */
    protected Map<String, String> queryParams;
    private M dataProvider;
    private EmptyView2 stateView;
    private PullRefresh refreshView;
    private ErrorCallback helper;
    /**
     * Stays false when the state bundle or the provider is null, so refreshIfNeeded never loads in
     * those cases.
     */
    private boolean paramsValid;


    public BasePresenter(boolean hasBottomSpaceForTabBar) {
        super(hasBottomSpaceForTabBar);
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        if (getActivity() != null && state != null) {
            // 接受Activity设计的数据
            templateName = state.getString("template");
            query = state.getString("query");
        }

        if (getDataProvider() != null && state != null) {
            // checkParams returns true for bad parameters, hence the negation; on failure the page
            // toasts, goes back and returns before the template and query are read.
            paramsValid = !getDataProvider().checkParams(state);
            if (!paramsValid) {
                // 提示页面出错
                showToastRes(R.string.toaster_param_error);
                getActivity().onBackPressed();
                return;
            }
        }

        // 处理模板
        getTemplate();

        // 解析跳转参数
        getQueryParams();
    }

    /**
     * If createDataProvider returns null, only a warning is logged and the field stays null, so
     * the next call tries again; creation needs a live activity for its application context.
     */
    protected M getDataProvider() {
        if (dataProvider == null) {
            dataProvider = createDataProvider();
            if (dataProvider != null) {
                dataProvider.attachView(this);
                dataProvider.attachContext(getActivity().getApplicationContext());
            } else {
                Logger.warn(">>>>>>>>>> DataProvider is null after onCreateDataProvider() <<<<<<<<<");
            }
        }
        return dataProvider;
    }

    @Override
    public void onDestroy() {
        // The provider is cancelled and the lazy fields cleared, so any later use would build
        // fresh ones.
        dismissLoading();
        super.onDestroy();

        if (dataProvider != null) {
            getDataProvider().cancel();
        }
        dataProvider = null;
        stateView = null;
        refreshView = null;
        helper = null;
    }

    /**
     * Always null; the state view from getStateView takes its place.
     */
    @Override
    @Deprecated
    public final EmptyView getEmptyView() {
        return null;
    }

    /**
     * @return 状态视图
     */
    public EmptyView2 getStateView() {
        // The UI's own view is preferred, with a default one when the UI has none; the choice is
        // cached until onDestroy.
        if (stateView == null) {
            if (getUi().getEmptyView() == null) {
                // 默认
                stateView = new DefaultEmptyView();
            } else {
                stateView = getUi().getEmptyView();
            }
        }
        return stateView;
    }

    /**
     * @return 下拉刷新视图
     */
    public PullRefresh getRefreshView() {
        // Same lazy choice as the state view: the UI's pull-refresh view, else a default, cached
        // until onDestroy.
        if (refreshView == null) {
            if (getUi().getPullRefresh() == null) {
                // 默认
                refreshView = new DefaultPullRefresh();
            } else {
                refreshView = getUi().getPullRefresh();
            }
        }
        return refreshView;
    }

    @Override
    public void onUiReady(U view, BaseCoreActivity activity) {
        super.onUiReady(view, activity);
        refreshIfNeeded();
    }

    public void refreshIfNeeded() {
        if (paramsValid) {
            refresh();
        }
    }

    /**
     * The cached map is passed by reference, so a list provider adding its token modifies this
     * presenter's queryParams too.
     */
    public void refresh() {
        Logger.debug("BasePresenter", "refresh");
        if (getDataProvider() != null) {
            getDataProvider().refresh(getQueryParams());
        }
    }

    /**
     * Does nothing for a single provider; a list provider ignores it while loading or after the
     * last page.
     */
    public void requestNextPage() {
        Logger.debug("BasePresenter", "requestNextPage");
        if (getDataProvider() != null) {
            getDataProvider().loadNextPage();
        }
    }

    @Override
    public void onPreRequest() {
        Logger.debug("BasePresenter", "onPreRequest");
        showLoading();
    }

    @Override
    public void onPostRequest() {
        Logger.debug("BasePresenter", "onPostRequest");
        dismissLoading();
    }

    @Override
    public boolean isUiDead() {
        Logger.debug("BasePresenter", "isUiDead");
        // Providers check this before updating the view, so a missing UI, missing activity or
        // destroyed activity suppresses most callbacks.
        return getUi() == null || getActivity() == null || getActivity().isDestroyed();
    }

    @Override
    public void onSuccess(T data) {
        Logger.debug("BasePresenter", "onSuccess");
        getStateView().showContent();
        getRefreshView().updatePullRefreshStatus(true);
        // 当前是一个QaListView,并且当前是一个ListDataProvider的时候，设置值
        if (getUi() != null && getDataProvider() instanceof ListDataProvider) {
            // The UI gets the provider's live list, so every page hands over the same list object.
            getUi().setDataList(((ListDataProvider) getDataProvider()).getDataList());
        }
    }

    @Override
    public void onFailure(Throwable throwable, boolean isListEmpty) {
        Logger.error("BasePresenter", throwable.getMessage());
        // Only an empty page is switched to an error state; with rows already shown, the failure
        // is only logged.
        if (isListEmpty) {
            // 访问异常，包括：URL不正确，连接不上服务器等
            if (throwable instanceof UnknownHostException) {
                getRefreshView().updatePullRefreshStatus(false);
                // E.g. an unresolved host with no network shows the error view; with the network
                // up it is treated as a server problem and shows the abnormal view.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    if (!getDataProvider().hasData()){
                        getStateView().showErrorView();
                    }
                } else {
                    if (!getDataProvider().hasData()) {
                        getStateView().showAbnormalView();
                    }
                }
            } else if (throwable instanceof ConnectException || throwable instanceof SocketTimeoutException) {
                getRefreshView().updatePullRefreshStatus(false);
                if (!getDataProvider().hasData()) {
                    getStateView().showErrorView();
                }
            } else if (throwable instanceof JSONException || throwable instanceof EOFException
                    || throwable instanceof NoRouteToHostException || throwable instanceof HttpException) {
                getRefreshView().updatePullRefreshStatus(false);
                if (!getDataProvider().hasData()) {
                    // 后台解析失败
                    getStateView().showAbnormalView();
                }
            }
        }
    }

    @Override
    public void onError(int bid, int code, String info) {
        Logger.error("BasePresenter", "bid:" + bid + ",code:" + code + ", info:"+ info);

            getRefreshView().updatePullRefreshStatus(false);
            // 处理错误信息
            getHelper().handleBusinessError(bid, code, info);
            if (!getDataProvider().hasData()) {
                getStateView().showAbnormalView();
            }
    }

    @Override
    public void onNoData() {
        Logger.debug("BasePresenter", "onNoData");
        getRefreshView().updatePullRefreshStatus(false);
        // For a list provider, an empty later page keeps the rows already shown instead of
        // switching to the empty view.
        if (!getDataProvider().hasData()) {
            getStateView().showEmptyView();
        }
    }

    @Override
    public void onNextPage() {
        Logger.debug("BasePresenter", "onNextPage");
        // 下一页
        if (getUi() != null && getUi().getStatusView() != null) {
            // Passes (true, false) while a further page loads; onLastPage below passes (false,
            // true).
            getUi().getStatusView().setLoadingState(true, false);
        }
    }

    @Override
    public void onLastPage() {
        Logger.debug("BasePresenter", "onLastPage");
        // 最后一页
        if (getUi() != null && getUi().getStatusView() != null) {
            getUi().getStatusView().setLoadingState(false, true);
        }
    }

    @Override
    public void onRefreshComplete() {
        Logger.debug("BasePresenter", "onRefreshComplete");
        // 刷新完成了
        getRefreshView().onRefreshComplete();
    }

    public void showLoading() {
        // Skipped when the activity is gone or destroyed, so late callbacks cannot touch a dead
        // window; dismissLoading uses the same guard.
        if (getActivity() != null && !getActivity().isDestroyed()) {
            getActivity().showLoadingDialog();
        }
    }

    /**
     * 隐藏loading框
     */
    @Override
    public void dismissLoading() {
        if (getActivity() != null && !getActivity().isDestroyed()) {
            getActivity().dismissLoadingDialog();
        }
    }

    /**
     * 获取模板名称
     */
    public String getTemplate() {
        // A null or empty name from the bundle falls back to the subclass default, and the result
        // is kept.
        if (TextUtils.isEmpty(templateName)) {
            templateName = getDefaultTemplate();
        }
        return templateName;
    }

    /**
     * 解析 Query 参数，解析不出时使用默认的查询参数
     */
    public Map<String, String> getQueryParams() {
        // Parsed once from the query string and cached; if parsing gives null, the subclass
        // defaults are used, and later changes to query have no effect while this map is set.
        if (queryParams == null) {
            queryParams = JsonUtils.parseStringMap(query);
            if (queryParams == null) {
                queryParams = createQueryParams();
            }
        }
        return queryParams;
    }

    public BaseCoreActivity getContext() {
        return getActivity();
    }

    public Context getAppContext() {
        // Falls back to the application-wide context when no activity is attached.
        return getActivity() == null ? CalravoApplication.getAppContext() : getActivity().getApplicationContext();
    }

    public void showToast(String resId) {
        if (getActivity() != null) {
            ToastUtils.show(getActivity(), resId);
        }
    }

    public void showToastRes(@StringRes int resId) {
        if (getActivity() != null) {
            ToastUtils.showRes(getActivity(), resId);
        }
    }

    public ErrorCallback getHelper() {
        if (helper == null) {
            // A null from createHelper falls back to the default handler bound to the current
            // activity; the result is cached until onDestroy.
            helper = createHelper();
            if (helper == null) {
                helper = new DefaultErrorHandler(getActivity());
            }
        }
        return helper;
    }

    public void onCustomerServiceClick() {
        // Opens the support conversation, then records an analytics event for the click.
        ImServiceHelper.getInstance().openConversation(getActivity(), null, false);
        // 友盟统计
        UmengStat.onEvent("pc_customservice_sendbutton");

    }

    /**
     * 供子类实现，返回默认模板
     */
    public abstract String getDefaultTemplate();

    /**
     * 生成默认的查询参数
     * 
     * @return 查询参数
     */
    public abstract Map<String, String> createQueryParams();

    /**
     * 子类建立自己的DataProvider
     */
    protected abstract M createDataProvider();

    /**
     * 创建帮助类
     * 
     * @return 如果不返回帮助类，则会采用{@link DefaultErrorHandler}进行处理
     */
    protected abstract ErrorCallback createHelper();

}
