/*
 * Drives the system notice page, which pairs a summary header with a paged list, both served by
 * one SystemLoader. refresh requests the summary and the first list page together. The summary
 * reply reaches onSummaryLoaded, and the list replies reach the paging callbacks that toggle
 * progress, the footer and the empty view. A lazily created NoticeReader marks single items read
 * with type 3, and an accepted read updates the item through the loader before the view is told
 * its position.
 */
package com.calravo.purchase.social.notification.view;

import android.view.View;

import com.calravo.core.exception.ErrorDispatcher;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.purchase.app.http.error.ErrorViewHandler;
import com.calravo.purchase.app.loader.ApiResponse;
import com.calravo.purchase.app.base.TemplatePage;
import com.calravo.purchase.social.bean.NotificationListModel;
import com.calravo.purchase.social.bean.NotificationResponse;
import com.calravo.purchase.social.bean.NotifySummaryData;
import com.calravo.purchase.social.common.LoginHelper;
import com.calravo.purchase.social.common.LoginInterceptor;
import com.calravo.purchase.social.notification.loader.NoticeReader;
import com.calravo.purchase.social.notification.loader.SystemLoader;

import java.util.List;

public class SystemPresenter extends TemplatePage implements NoticeReader.Callback2, SystemLoader.Callback2 {

    public interface View2 extends RefreshablePage {
        void setLoading(boolean isLoading, boolean isLoadFinish);

        void onCountChanged(int position);

        void showSummary();

        void showRefreshDone();

        void showContent();
    }

    /**
     * Most callbacks use this field, while onLoadFinished, onDataLoaded and onNoticeRead cast
     * getUi() to View2, so the UI must implement it too.
     */
    private View2 listener;
    private SystemLoader systemLoader;
    private NoticeReader loader;

    public SystemPresenter(boolean hasPull, View2 listener) {
        super(hasPull);
        this.listener = listener;
        systemLoader = new SystemLoader(this);
    }

    @Override
    public String getDefaultTemplate() {
        return "";
    }

    /**
     * Both requests are sent at once with no ordering between their replies, so the summary and
     * the list may update in either order.
     */
    public void refresh() {
        // 系统通知大类中，需要刷新顶部汇总栏目
        systemLoader.requestSummary();
        // 同时刷新详细列表
        systemLoader.load(getQuery(), NotificationResponse.class);
    }

    public void loadMore() {
        // Requests the next page, which is appended to the system list.
        systemLoader.loadPage(NotificationResponse.class);
    }

    @Override
    public void onLoadFinished() {
        ((View2) getUi()).setLoading(false, true);
    }

    @Override
    public boolean isActive() {
        dismissLoading();
        listener.showRefreshDone();
        listener.setLoading(false, false);
        // Each call first clears the progress, refresh and footer indicators; the reader calls it
        // on every read response. The result is false once the activity is gone, destroyed or
        // finishing.
        return !(getActivity() == null || getActivity().isActivityDestroyed() || getActivity().isFinishing());
    }

    @Override
    public void onLoadMore() {
        // Like onLoadStart, this clears the empty view when another page starts loading.
        listener.setLoading(true, false);
        emptyView.hide();
    }

    @Override
    public void onNoMoreData() {

    }

    @Override
    public void onRequestFailed(int status, String info, boolean isLogined) {
        // Rejected list and summary requests both arrive here and go to the login interceptor with
        // their status and info.
        LoginHelper.runInterceptor(new LoginInterceptor(getActivity(), status, info));
    }

    /**
     * Unlike the comment and like pages, this shows content without comparing the list size to
     * decide on the empty view.
     */
    @Override
    public void onDataLoaded(ApiResponse data, boolean isFirst) {
        ((View2) getUi()).showContent();
    }

    @Override
    public void onNetworkError(NetWorkError error, boolean isLogined) {
        ErrorDispatcher.dispatch(new ErrorViewHandler(getActivity(), emptyView), error);
    }

    @Override
    public void onRequestError(NetWorkError netError) {

    }

    @Override
    public void onEmpty(ApiResponse data) {
        getEmptyView().showEmpty();
    }

    @Override
    public void onQueryChanged(String query) {
        ToastUtils.show(getActivity(), query);
    }

    public NotifySummaryData getSummary() {
        // Returns the loader's single summary instance, which is refreshed in place whenever a
        // summary reply succeeds.
        return systemLoader.getSummary();
    }

    public List<NotificationListModel> getSystemList() {
        return systemLoader.getSystemList();
    }

    @Override
    public void onRequestSuccess(Object payload) {
        onToast((String) payload);
    }

    @Override
    public String getDefaultQuery() {
        return "";
    }

    @Override
    public void onRefreshButtonClick(View v) {
        refresh();
    }

    @Override
    public void onSummaryLoaded() {
        // Runs after the summary fields have been copied, so the view can read them through
        // getSummary.
        listener.showSummary();
    }

    @Override
    public void onLoadStart() {
        showProgress();
        //禁用刷新提示
        emptyView.hide();
    }

    @Override
    public void onToast(String payload) {

    }

    @Override
    public void destroy() {
        super.destroy();
    }

    private NoticeReader getLoader() {
        if (loader == null) {
            // Created on the first markRead and kept for later calls, with this presenter
            // registered for its callbacks.
            loader = new NoticeReader();
            loader.setListener(this);
        }
        return loader;
    }

    public void markRead(int position, String noticeId) {
        // 通知类型：系统
        getLoader().readNotice(position, 3, noticeId);
    }

    @Override
    public void onNoticeRead(int position, String noticeId) {
        // A stale index or a changed id leaves the item untouched, but onCountChanged is still
        // sent for the position.
        systemLoader.markSystemRead(position, noticeId);
        ((View2) getUi()).onCountChanged(position);
    }
}
