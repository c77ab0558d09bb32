/*
 * Drives the like notice page. It owns a LikeLoader for the paged list and a lazily created
 * NoticeReader for marking items read, and it serves as the callback for both. refresh reloads
 * from the first page and loadMore appends the next one, while the loader's callbacks switch
 * progress, the loading footer, the content and the empty view. markRead sends type 2 to the
 * reader, and an accepted read updates the item through the loader before the view is told which
 * position changed.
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
import com.calravo.purchase.social.bean.NewLaudListModel;
import com.calravo.purchase.social.bean.NewLaudResponse;
import com.calravo.purchase.social.common.LoginHelper;
import com.calravo.purchase.social.common.LoginInterceptor;
import com.calravo.purchase.social.notification.loader.LikeLoader;
import com.calravo.purchase.social.notification.loader.NoticeReader;

import java.util.List;

public class LikePresenter extends TemplatePage implements NoticeReader.Callback2, LikeLoader.Callback2 {

    public interface View2 extends RefreshablePage {
        void setLoading(boolean isLoading, boolean isLoadFinish);

        void onCountChanged(int position);

        void showRefreshDone();

        void showContent();
    }

    /**
     * Used directly by most callbacks; onDataLoaded and onNoticeRead cast getUi() to View2
     * instead, so both must be that type.
     */
    private View2 listener;
    private LikeLoader likeLoader;
    private NoticeReader loader;

    public LikePresenter(boolean hasPull, View2 listener) {
        super(hasPull);
        this.listener = listener;
        likeLoader = new LikeLoader(this);
    }

    @Override
    public String getDefaultTemplate() {
        return "";
    }

    public void refresh() {
        // Loads the first page for the current query; that page replaces whatever the list held.
        likeLoader.load(getQuery(), NewLaudResponse.class);
    }

    public void loadMore() {
        // Fetches the next page, which the loader appends to the list.
        likeLoader.loadPage(NewLaudResponse.class);
    }

    @Override
    public void onLoadFinished() {
        listener.setLoading(false, true);
    }

    @Override
    public boolean isActive() {
        // Clears the loading, refresh and footer indicators on every call, including each read
        // response from the reader. It then reports whether the activity still exists and is
        // neither destroyed nor finishing.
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
        // A rejected request is passed to the login interceptor with its status and info.
        LoginHelper.runInterceptor(new LoginInterceptor(getActivity(), status, info));
    }

    @Override
    public void onDataLoaded(ApiResponse data, boolean isFirst) {
        ((View2) getUi()).showContent();
        // The choice depends on the whole accumulated list, so a later empty page still shows the
        // earlier items.
        if (getLikes().size() == 0) {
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
        // A query change is shown to the user as a toast containing the query text.
        ToastUtils.show(getActivity(), query);
    }

    public List<NewLaudListModel> getLikes() {
        return likeLoader.getLikeList();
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
            // Built lazily and reused for every later markRead; setListener makes this presenter
            // the target of the reader's callbacks.
            loader = new NoticeReader();
            loader.setListener(this);
        }
        return loader;
    }

    public void markRead(int position, String noticeId) {
        // 通知类型：点赞
        getLoader().readNotice(position, 2, noticeId);
    }

    @Override
    public void onNoticeRead(int position, String noticeId) {
        // The loader ignores a stale index or a changed id, but the view is notified of the
        // position in every case.
        likeLoader.markLikeRead(position, noticeId);
        ((View2) getUi()).onCountChanged(position);
    }
}
