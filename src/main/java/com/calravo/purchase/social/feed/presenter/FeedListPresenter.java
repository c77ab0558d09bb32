/*
 * Presenter behind the feed list page: it loads feeds and the notify count through a
 * FeedListRequestModel and maps the model's load callbacks onto a ListView2. It also logs
 * analytics when list items leave the screen and records ad stats on request. Three EventBus
 * subscriptions, live between onCreate and onDestroy, tie it to other pages: a user-info update
 * marks the list for a reload, a login event performs that reload, and a FeedEvent either lowers
 * the unread count or applies a follow change made elsewhere. Follow and unfollow go through a
 * lazily built FeedActionHelper after a login check.
 */
package com.calravo.purchase.social.feed.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.calravo.core.exception.ErrorDispatcher;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.account.LoginNavigator;
import com.calravo.purchase.account.PersonalEvent;
import com.calravo.purchase.app.base.TemplatePage;
import com.calravo.purchase.app.loader.ApiResponse;
import com.calravo.purchase.app.loader.LoadListener;
import com.calravo.purchase.app.http.error.ErrorViewHandler;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.main.MainEvent;
import com.calravo.purchase.social.bean.FeedListResponse;
import com.calravo.purchase.social.bean.FeedListTopicModel;
import com.calravo.purchase.social.bean.NotifySummary;
import com.calravo.purchase.social.common.LoginHelper;
import com.calravo.purchase.social.common.LoginInterceptor;
import com.calravo.purchase.social.feed.action.FeedActionHelper;
import com.calravo.purchase.social.feed.action.FeedListRequestModel;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.statistic.culiustat.CalravoStat;
import com.calravo.purchase.statistic.culiustat.StatHelper;
import com.calravo.purchase.thirdparty.ThirdParty;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 社区贴表Presenter
 */
public class FeedListPresenter extends TemplatePage implements LoadListener, FeedActionHelper.FeedActionListener, FeedActionListener {

    private ListView2 view;

    private FeedListRequestModel model;

    /**
     * The model is built with this presenter as its listener, so its callbacks come back to the
     * methods below.
     */
    public FeedListPresenter(boolean createFavoriteButton, ListView2 view) {
        super(createFavoriteButton);
        this.view = view;
        model = new FeedListRequestModel(this);
    }

    @Override
    public void onRequestSuccess(Object data) {
        onToast((String) data);
    }

    /**
     * Set by an UPDATE_USER_INFO event and cleared once a login event has reloaded the feeds.
     */
    private boolean needRefresh;

    public void refreshFeeds() {
        // Reloads the feeds from the page query and also asks the model to refresh its notify
        // count.
        model.load(getQuery(), FeedListResponse.class);
        refreshTopic();
    }

    public void loadFeeds() {
        // Asks the model for the next page without a query, so the paging position is kept by the
        // model.
        model.loadPage(FeedListResponse.class);
    }

    @Override
    public String getDefaultTemplate() {
        return "";
    }

    @Override
    public String getDefaultQuery() {
        return "";
    }

    @Override
    public void onLoadStart() {
        showProgress();
        this.emptyView.hide();
    }

    @Override
    public void onLoadMore() {
        view.setLoading(true, false);
        this.emptyView.hide();
    }

    @Override
    public boolean isActive() {
        // Each call hides the loading dialog and shows the view's empty state; the answer comes
        // from view.hasMore(), not from the host activity's state.
        dismissLoading();
        view.showEmpty();
        return view.hasMore();
    }

    @Override
    public void onDataLoaded(ApiResponse loadData, boolean isRefresh) {
        // Every loaded response posts EVENT_SOCIAL_DONE on the EventBus before the view leaves its
        // loading state.
        EventBus.getDefault().post(MainEvent.EVENT_SOCIAL_DONE);
        // The check below reads the view's getPageType(), not this presenter's (which returns 1):
        // the empty view shows only when the model holds no items and the view reports 2.
        view.hideLoading();
        // 空页面
        if (model.getItems().size() == 0 && ((ListView2) getPageView()).getPageType() == 2) {
            emptyView.showEmpty();
        }
    }

    @Override
    public void onEmpty(ApiResponse loadData) {
        this.emptyView.showEmpty();
    }

    @Override
    public void onLoadFinished() {
        // Ends the loading state with showEnd true.
        view.setLoading(false, true);
    }

    @Override
    public void onRefreshButtonClick(View v) {
        // The base handling runs before the feeds and the notify count are reloaded.
        super.onRefreshButtonClick(v);
        refreshFeeds();
    }

    @Override
    public void onNetworkError(NetWorkError error, boolean isLoadMore) {
        // Load-more failures leave the list as it is; only a first load or refresh hands the error
        // to the error view over emptyView.
        if (!isLoadMore) {
            ErrorDispatcher.dispatch(new ErrorViewHandler(getHostActivity(), this.emptyView), error);
        }
    }

    /**
     * Set when follow or unfollow is tried while logged out; while true, login events skip the
     * pending reload, and no code in this class sets it back to false.
     */
    private boolean loginBlocked = false;

    @Override
    public void onRequestFailed(int errorCode, String errorMsg, boolean isLoadMore) {
        // Every failure code goes to the login interceptor, whatever isLoadMore says.
        LoginHelper.runInterceptor(
                new LoginInterceptor(getHostActivity(), errorCode, errorMsg));
    }

    @Override
    public void onFeedDeleted(int feedId, int index, String msg) {
    }

    @Override
    public void onQueryChanged(String url) {
        if (getHostActivity() != null && !TextUtils.isEmpty(url)) {
            ToastUtils.showText(getHostActivity(), url);
        }
    }

    @Override
    public void onRequestError(NetWorkError error) {
    }

    @Override
    public void onNoMoreData() {
    }

    @Override
    public void onToast(String url) {

    }

    public List<BaseBean> getFeedItems() {
        return model.getItems();
    }

    public FeedListTopicModel getTopicInfo() {
        return model.getTopicModel();
    }

    public void refreshTopic() {
        model.refreshNotifyCount();
    }

    /**
     * Positions already reported by trackChannel, so each position is logged at most once per
     * presenter.
     */
    private SparseArray<Integer> shownChannels = new SparseArray<>();

    public void onItemVisible(int position, int itemType, boolean visible) {
        // Fires when an item leaves the screen: positions 0 to 3, then every fifth, i.e. 4, 9, 14
        // and on; itemType is not used.
        if (!visible) {
            if (position < 4) {
                trackChannel(position);
            }
            if ((position + 1) % 5 == 0) {
                trackChannel(position);
            }
        }
    }

    private void trackChannel(int position) {
        // With no host activity nothing is logged or recorded, so a later call can still log that
        // position.
        if (getHostActivity() != null && shownChannels.get(position) == null) {
            // Tab and item numbers are both counted from 1: tab 0 and position 9 give
            // social_channel_1_view10.
            UmengStat.trackEvent(getHostActivity(), "social_channel_" + (tabPosition + 1) + "_view" + (position + 1));
            shownChannels.put(position, position);
        }
    }

    public void trackStat(int position, int itemType) {
        // StatHelper builds the tracking string from the page's ad key, the current feed items,
        // the position and the item type, and CalravoStat records it.
        String s = StatHelper.buildAdTrackingString(getAdKey(), getFeedItems(), position, itemType);
        CalravoStat.getInstance().onEvent(s);
    }

    /**
     * Set only in onCreate from the saved bundle's tab_position; it stays 0 on a fresh page.
     */
    private int tabPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Needs both a host activity and a saved bundle; otherwise tabPosition keeps its value.
        if (getHostActivity() != null && savedInstanceState != null) {
            tabPosition = savedInstanceState.getInt("tab_position");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThirdParty thirdParty) {
        if (thirdParty == null) {
            return;
        }
        switch (thirdParty) {
            case LOGIN_BY_WECHAT:
            case LOGIN_BY_TAOBAO:
            case LOGIN_BY_QQ:
            case LOGIN_BY_PHONE:
            case LOGIN_BY_WEB:
                // Reloads only when a user-info update came first and no logged-out follow has set
                // loginBlocked; needRefresh is cleared after the reload.
                if (needRefresh && !loginBlocked) {
                    refreshFeeds();
                    needRefresh = false;
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PersonalEvent personalEvent) {
        if (personalEvent == null) {
            return;
        }

        switch (personalEvent) {
            case UPDATE_USER_INFO:
                // Defers the reload to the next login event instead of reloading now.
                needRefresh = true;
                break;
            default:
                break;
        }
    }

    private FeedActionHelper followHelper;

    public FeedActionHelper getFollowHelper() {
        // Built on first use with this presenter as its listener, so follow and unfollow share one
        // instance.
        if (followHelper == null) {
            followHelper = new FeedActionHelper();
            followHelper.setListener(this);
        }
        return followHelper;
    }

    @Override
    public void follow(int position, String id) {
        // Logged in, the general follow event and the home-page event are logged before the helper
        // request; logged out, the login screen opens and loginBlocked is set.
        if (AccountHelper.isLoggedIn(getHostActivity())) {
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_follow");
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_follow_home");
            getFollowHelper().follow(position, id);
        } else {
            LoginNavigator.startLogin(getHostActivity());
            loginBlocked = true;
        }
    }

    @Override
    public void unfollow(int position, String id) {
        // Same flow as follow, with the unfollow analytics events.
        if (AccountHelper.isLoggedIn(getHostActivity())) {
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_unfollow");
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_unfollow_home");
            getFollowHelper().unfollow(position, id);
        } else {
            LoginNavigator.startLogin(getHostActivity());
            loginBlocked = true;
        }
    }

    @Override
    public void onFollowDone(int position, String id, String msg) {
    }

    @Override
    public void onUnfollowDone(int position, String id, String msg) {
    }

    @Override
    public int getPageType() {
        // 1 marks the list page; FeedDetailPresenter answers 0.
        return 1;
    }

    @Override
    public void onFollowStatusChanged(int position, int status, String msg) {
        // The position argument is not passed on: the model gets only the new status and message,
        // and then the whole list is redrawn.
        model.updateFollowStatus(status, msg);
        ((ListView2) getPageView()).refreshList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FeedEvent event) {
        if (event != null) {
            // A flagged event means a notice was read and lowers the unread count; any other event
            // is a follow change, such as the one the detail page posts, replayed through
            // onFollowStatusChanged.
            if (event.getFlag()) {
                decreaseUnread();
            } else {
                onFollowStatusChanged(event.getPosition(), event.getStatus(), event.getContent());
            }
        }
    }

    private void decreaseUnread() {
        if (getUnReadNotice() != null) {
            int count = getUnReadNotice().getCount();
            count = count - 1;
            // The count never goes below zero: 1 becomes 0, and 0 becomes -1, which is clamped
            // back to 0; the view then redraws its unread count.
            if (count < 0) {
                count = 0;
            }
            getUnReadNotice().setCount(count);
            ((ListView2) getPageView()).updateUnread();
        }
    }

    public NotifySummary getUnReadNotice() {
        // Read from the topic model held by FeedListRequestModel, so decreaseUnread changes this
        // same object in place.
        return model.getTopicModel().getUnReadNotice();
    }

    /**
     * Callbacks the list page implements; getPageType here is the view's own value, which
     * onDataLoaded compares with 2.
     */
    public interface ListView2 extends RefreshablePage {

        /**
         * 设置加载状态
         *
         * @param loading
         * @param showEnd
         */
        void setLoading(boolean loading, boolean showEnd);

        void hideLoading(); // 清空加载状态

        boolean hasMore();

        void showEmpty(); // 显示空

        void refreshList(); // 刷新列表


        void updateUnread(); // 刷新未读数

        int getPageType();
    }
}
