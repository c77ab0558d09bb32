/*
 * Drives the live list. It owns a VideoLiveListModel, starts full or paged loads when the fragment
 * asks, and turns the loader's LoadListener callbacks into view updates: list redraws, footer
 * state, and the empty or error view. Follow and unfollow go through a lazily created
 * FeedActionHelper when the user is logged in; otherwise they open login. Follow changes come
 * either through onFollowStatusChanged or as FeedEvents on the EventBus between onCreate and
 * onDestroy. Both update the model's host entries and redraw the list.
 */
package com.calravo.purchase.social.live.list;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calravo.core.exception.ErrorDispatcher;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.account.LoginNavigator;
import com.calravo.purchase.app.http.error.ErrorViewHandler;
import com.calravo.purchase.app.loader.ApiResponse;
import com.calravo.purchase.app.loader.LoadListener;
import com.calravo.purchase.app.base.TemplatePage;
import com.calravo.purchase.social.bean.LiveListItem;
import com.calravo.purchase.social.bean.LiveListResponse;
import com.calravo.purchase.social.common.LoginHelper;
import com.calravo.purchase.social.common.LoginInterceptor;
import com.calravo.purchase.social.feed.action.FeedActionHelper;
import com.calravo.purchase.social.feed.presenter.FeedEvent;
import com.calravo.purchase.social.feed.presenter.FeedActionListener;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 直播列表逻辑控制器
 */
public class VideoLiveListPresenter extends TemplatePage implements LoadListener, FeedActionHelper.FeedActionListener, FeedActionListener {

    // view接口
    private VideoLiveListView view;

    // model; 数据请求
    private VideoLiveListModel model;

    // 关注与取消关注帮助类
    private FeedActionHelper feedActionHelper;

    // 登录标志位
    private boolean pendingLogin = false;

    public VideoLiveListPresenter(boolean isDataLoader, VideoLiveListView view) {
        super(isDataLoader);
        this.view = view;
        // The model receives this presenter as its LoadListener, so the load callbacks below
        // arrive here.
        model = new VideoLiveListModel(this);
    }

    @Override
    public void onRequestSuccess(Object object) {
        // Expects the raw result to be a String; any other object fails the cast.
        onStringResult((String) object);
    }

    @Override
    public String getDefaultQuery() {
        return "";
    }

    @Override
    public String getDefaultTemplate() {
        return "";
    }

    public void onStringResult(String response) {

    }

    public void refresh() {
        // A full load with the current query, whereas loadMore below asks the model for the next
        // page only.
        model.load(getQuery(), LiveListResponse.class);
    }

    public void loadMore() {
        model.loadPage(LiveListResponse.class);
    }

    @Override
    public void onLoadStart() {
        showProgress();
    }

    @Override
    public void onLoadMore() {
        ((VideoLiveListView) getAttachedView()).updateFooter(true, false);
        // Hides the empty view while a further page loads, so an earlier empty or error state does
        // not cover the list.
        getEmptyView().hide();
    }

    @Override
    public boolean isActive() {
        // Each call also does cleanup. It dismisses the progress display and ends the pull
        // animation, then returns the fragment's canRefresh answer.
        dismissLoading();
        view.stopRefresh();
        return view.canRefresh();
    }

    @Override
    public void onDataLoaded(ApiResponse response, boolean isRefresh) {
        ((VideoLiveListView) getAttachedView()).refreshList();
        // Every successful load, first or later, redraws the whole list and hides the empty view.
        getEmptyView().hide();
    }

    @Override
    public void onNetworkError(NetWorkError error, boolean load) {
        // The error is rendered into the empty view only when load is false; otherwise nothing is
        // shown here.
        if (!load) {
            ErrorDispatcher.dispatch(new ErrorViewHandler(getActivity(), getEmptyView()), error);
        }
    }

    @Override
    public void onRequestError(NetWorkError error) {

    }

    @Override
    public void onLoadFinished() {
        // Marks the model as having no further pages and switches the footer to its no-more state;
        // onNoMoreData ends in the same state.
        model.setHasMore(false);
        ((VideoLiveListView) getAttachedView()).updateFooter(false, true);
    }

    @Override
    public void onEmpty(ApiResponse response) {
        showEmptyState();
    }

    @Override
    public void onRefreshButtonClick(View v) {
        super.onRefreshButtonClick(v);
        refresh();
    }

    private void showEmptyState() {
        // Returns early while no empty view is available, for example before the fragment has
        // handed it over in onViewCreated.
        if (getEmptyView() == null) {
            return;
        }
        View textView = getEmptyView().findViewById(R.id.emptyNetworkText);
        // The message is set only if the view found by that id really is a TextView. A layout
        // without it still shows the empty state.
        if (textView instanceof TextView) {
            ((TextView) textView).setText("没有进行中的直播");
        }
        getEmptyView().showEmpty();
    }

    @Override
    public void onRequestFailed(int code, String message, boolean disableCallback) {
        // The response code and message are handed to the login interceptor, run through
        // LoginHelper.
        LoginHelper.runInterceptor(new LoginInterceptor(getActivity(), code, message));
    }

    public List<LiveListItem> getLiveList() {
        return model.getLiveList();
    }

    @Override
    public void follow(int userType, String userId) {
        // Logged-in users produce two analytics events and the follow request. Otherwise login is
        // opened and pendingLogin is set, and no follow request is sent.
        if (AccountHelper.isLoggedIn(getActivity())) {
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_follow");
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_follow_home");
            getFollowHelper().follow(userType, userId);
        } else {
            LoginNavigator.startLogin(getActivity());
            pendingLogin = true;
        }
    }

    @Override
    public void unfollow(int userType, String userId) {
        // Mirrors follow: logged-in users produce the two unfollow events and the request;
        // otherwise login opens and pendingLogin is set.
        if (AccountHelper.isLoggedIn(getActivity())) {
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_unfollow");
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_unfollow_home");
            getFollowHelper().unfollow(userType, userId);
        } else {
            LoginNavigator.startLogin(getActivity());
            pendingLogin = true;
        }
    }

    @Override
    public int getPageType() {
        return 1;
    }

    @Override
    public void onFeedDeleted(int position, int feedFlag, String feedId) {
    }

    @Override
    public void onFollowStatusChanged(int position, int followStatus, String userId) {
        // The position is ignored. Every entry for userId is updated in the model, and then the
        // whole list is redrawn.
        model.updateFollowStatus(followStatus, userId);
        ((VideoLiveListView) getAttachedView()).refreshList();
    }

    @Override
    public void onFollowDone(int position, String cityId, String followState) {

    }

    @Override
    public void onUnfollowDone(int position, String cityId, String followState) {

    }

    @Override
    public void onQueryChanged(String query) {
        // The query text is shown as a toast only while the presenter still has an activity.
        if(getActivity() != null){
            ToastUtils.show(getActivity(), query);
        }
    }

    @Override
    public void onToast(String toast) {

    }

    @Override
    public void onNoMoreData() {
        onLoadFinished();
    }

    public FeedActionHelper getFollowHelper() {
        // The helper is created on first use and reused afterwards, with this presenter registered
        // as its listener.
        if (feedActionHelper == null) {
            feedActionHelper = new FeedActionHelper();
            feedActionHelper.setListener(this);
        }
        return feedActionHelper;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FeedEvent event) {
        // Runs on the main thread for each posted FeedEvent. The event's status is used as the
        // follow state and its content as the user id.
        if (event != null) {
            onFollowStatusChanged(event.getPosition(), event.getStatus(), event.getContent());
        }
    }

    @Override
    public void onCreate(Bundle o) {
        super.onCreate(o);
        // Registering here and unregistering in onDestroy limit FeedEvent delivery to this
        // presenter's lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
