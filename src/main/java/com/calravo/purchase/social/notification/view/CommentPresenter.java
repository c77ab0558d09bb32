/*
 * Drives the comment notice page. It owns a CommentLoader for the paged list and a lazily created
 * NoticeReader for marking items read, and it serves as the callback for both. refresh and
 * loadMore start list requests, and the loader's callbacks toggle progress, the loading footer,
 * the content and the empty view. markRead sends type 1 to the reader, whose success callback
 * updates the item through the loader and tells the view which position changed.
 */
package com.calravo.purchase.social.notification.view;

import android.view.View;

import com.calravo.core.exception.ErrorDispatcher;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.page.RefreshablePage;
import com.calravo.purchase.app.http.error.ErrorViewHandler;
import com.calravo.purchase.app.loader.ApiResponse;
import com.calravo.purchase.app.base.TemplatePage;
import com.calravo.purchase.social.bean.NewCommentListModel;
import com.calravo.purchase.social.bean.NewCommentResponse;
import com.calravo.purchase.social.common.LoginHelper;
import com.calravo.purchase.social.common.LoginInterceptor;
import com.calravo.purchase.social.notification.loader.CommentLoader;
import com.calravo.purchase.social.notification.loader.NoticeReader;

import java.util.List;

public class CommentPresenter extends TemplatePage implements NoticeReader.Callback2, CommentLoader.Callback2 {

    public interface View2 extends RefreshablePage {
        void setLoading(boolean isLoading, boolean isLoadFinish);

        void onCountChanged(int position);

        void showRefreshDone();

        void showContent();
    }

    /**
     * The view given at construction. onLoadFinished and onNoticeRead instead cast getUi() to
     * View2, so the page's UI must implement it as well.
     */
    private View2 listener;
    private CommentLoader commentLoader;
    private NoticeReader loader;

    public CommentPresenter(boolean hasPull, View2 listener) {
        super(hasPull);
        this.listener = listener;
        commentLoader = new CommentLoader(this);
    }

    @Override
    public String getDefaultTemplate() {
        return "";
    }

    public void refresh() {
        // Requests the first page with the current query; the loader's first-page handling then
        // replaces the list.
        commentLoader.load(getQuery(), NewCommentResponse.class);
    }

    public void loadMore() {
        // Asks the loader for the following page, which is appended to the same list.
        commentLoader.loadPage(NewCommentResponse.class);
    }

    @Override
    public void onLoadFinished() {
        ((View2) getUi()).setLoading(false, true);
    }

    @Override
    public boolean isActive() {
        // Before answering, this resets the progress, refresh and footer states. Because the
        // reader calls it on every read response, each response also ends those states. It returns
        // false once the activity is missing, destroyed or finishing.
        dismissLoading();
        listener.showRefreshDone();
        listener.setLoading(false, false);
        return !(getActivity() == null || getActivity().isActivityDestroyed() || getActivity().isFinishing());
    }

    @Override
    public void onLoadMore() {
        listener.setLoading(true, false);
    }

    @Override
    public void onNoMoreData() {

    }

    @Override
    public void onRequestFailed(int status, String info, boolean isLogined) {
        // Server rejections are handed to LoginHelper's interceptor together with the status and
        // info.
        LoginHelper.runInterceptor(new LoginInterceptor(getActivity(), status, info));
    }

    @Override
    public void onDataLoaded(ApiResponse data, boolean isFirst) {
        listener.showContent();
        // The empty view follows the size of the merged list, not the size of the page just
        // received.
        if (getComments().size() == 0) {
            emptyView.showEmpty();
        } else {
            emptyView.hide();
        }
    }

    @Override
    public void onNetworkError(NetWorkError netError, boolean isLogined) {
        ErrorDispatcher.dispatch(new ErrorViewHandler(getActivity(), emptyView), netError);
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

    }

    public List<NewCommentListModel> getComments() {
        return commentLoader.getCommentList();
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
    public void onLoadStart() {
        showProgress();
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
            // Created on the first markRead and then kept; registering this presenter routes the
            // reader's isActive and onNoticeRead calls here.
            loader = new NoticeReader();
            loader.setListener(this);
        }
        return loader;
    }

    public void markRead(int position, String noticeId) {
        // 通知类型：评论
        getLoader().readNotice(position, 1, noticeId);
    }

    @Override
    public void onNoticeRead(int position, String noticeId) {
        // The loader checks the index and id before changing the status; the view is told of the
        // position either way.
        commentLoader.markCommentRead(position, noticeId);
        ((View2) getUi()).onCountChanged(position);
    }
}
