/*
 * Drives a paged list of users: loadData and loadMore ask a FollowListRequestModel, which reports
 * back through the LoadListener callbacks here, and those callbacks update the AttentionView and
 * the shared empty view. The request model also owns the user list, which onDataLoaded fills and
 * onFollowStatusChanged edits by position. Follow and unfollow taps first pass a login check and
 * record analytics. They then go to a lazily built FeedActionHelper whose listener is this
 * presenter, so status changes come back through onFollowStatusChanged.
 */
package com.calravo.purchase.social.feed.presenter;

import android.view.View;

import com.calravo.core.exception.ErrorDispatcher;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.page.RefreshablePage;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.account.LoginNavigator;
import com.calravo.purchase.app.base.TemplatePage;
import com.calravo.purchase.app.loader.ApiResponse;
import com.calravo.purchase.app.loader.LoadListener;
import com.calravo.purchase.app.http.error.ErrorViewHandler;
import com.calravo.purchase.social.bean.attention.MyAttentionData;
import com.calravo.purchase.social.bean.attention.MyAttentionResponse;
import com.calravo.purchase.social.common.LoginHelper;
import com.calravo.purchase.social.common.LoginInterceptor;
import com.calravo.purchase.social.feed.action.FeedActionHelper;
import com.calravo.purchase.social.feed.action.FollowListRequestModel;
import com.calravo.purchase.statistic.analytics.UmengStat;

public class MyAttentionPresenter extends TemplatePage implements LoadListener,
        FeedActionHelper.FeedActionListener, FeedActionListener {

    /**
     * Created in the constructor with this presenter as its listener. It also holds the loaded
     * users, which the view reads through getListHelper.
     */
    private FollowListRequestModel listHelper;
    private String listType;

    /**
     * listType only chooses which extra analytics event trackFollowEvent records. The request
     * itself takes its list type from getTemplate() in loadData.
     */
    public void setListType(String listType) {
        this.listType = listType;
    }

    /**
     * Stays null until getAttentionHelper first builds it, so read it only through that method.
     */
    private FeedActionHelper attentionHelper;

    public MyAttentionPresenter(boolean isSticky, AttentionView view) {
        super(isSticky);
        this.view = view;
        listHelper = new FollowListRequestModel(this);
    }

    @Override
    public String getDefaultTemplate() {
        return "";
    }

    @Override
    public String getDefaultQuery() {
        return "";
    }

    /**
     * The list type is reset from the page template before every first-page load, so a template
     * change takes effect on the next refresh. loadMore does not set it again.
     */
    public void loadData() {
        listHelper.setListType(getTemplate());
        listHelper.load(getQuery(), MyAttentionResponse.class);
    }

    public void loadMore() {
        listHelper.loadPage(MyAttentionResponse.class);
    }

    private AttentionView view;

    @Override
    public void onLoadStart() {
        showProgress();
        emptyView.hide();
    }

    @Override
    public void onLoadMore() {
        view.setPageState(true, false);
        emptyView.hide();
    }

    /**
     * Besides answering whether the activity is still alive, every call hides both loading
     * indicators, so calling it has a visible side effect.
     */
    @Override
    public boolean isActive() {
        dismissLoading();
        view.hideLoading();
        return (getActivity() != null && !getActivity().isActivityDestroyed() && !getActivity().isFinishing());
    }

    @Override
    public void onDataLoaded(ApiResponse response, boolean isAppend) {
        // A null payload skips the list update but still refreshes the view and clears the loading
        // state below.
        MyAttentionData data = (MyAttentionData) response.getData();
        if (data != null) {
            if (isAppend) {
                listHelper.clearUsers();
            }
            listHelper.addUsers(data.getUserList());
        }
        view.refreshList();
        view.setPageState(false, false);
    }


    @Override
    public void onNetworkError(NetWorkError netWorkError, boolean isSticky) {
        // Sticky loads stay silent on network errors. Only non-sticky ones hand the error to the
        // empty view through ErrorDispatcher.
        if (!isSticky) {
            ErrorDispatcher.dispatch(new ErrorViewHandler(getActivity(), emptyView), netWorkError);
        }
    }

    @Override
    public void onEmpty(ApiResponse response) {
        emptyView.showEmpty();
    }

    @Override
    public void onLoadFinished() {
        view.setPageState(false, true);
    }

    @Override
    public void onRequestFailed(int errorNum, String errorStr, boolean isSticky) {
        // Failed responses are wrapped with their error code and text in a LoginInterceptor and
        // handed to LoginHelper.
        LoginHelper.runInterceptor(new LoginInterceptor(getActivity(), errorNum, errorStr));
    }

    @Override
    public void onFeedDeleted(int position, int followStatus, String userId) {

    }

    @Override
    public void onQueryChanged(String query) {

    }

    @Override
    public void onNoMoreData() {

    }

    @Override
    public void onRequestError(NetWorkError netWorkError) {

    }

    @Override
    public void onRefreshButtonClick(View view) {
        // Retrying reruns the whole first-page load, including resetting the list type from the
        // template.
        loadData();
    }

    public FollowListRequestModel getListHelper() {
        return listHelper;
    }

    public FeedActionHelper getAttentionHelper() {
        // Lazy creation registers this presenter as the listener once. Later calls return the same
        // helper.
        if (attentionHelper == null) {
            attentionHelper = new FeedActionHelper();
            attentionHelper.setListener(this);
        }
        return attentionHelper;
    }

    @Override
    public void follow(int position, String userId) {
        // Logged-out users are sent to login instead, with no event tracked and no request made.
        if (AccountHelper.isLoggedIn(getActivity())) {
            trackFollowEvent(true);
            getAttentionHelper().follow(position, userId);
            ((AttentionView) getUi()).refreshStatus();
        } else {
            LoginNavigator.startLogin(getActivity());
        }
    }

    @Override
    public void unfollow(int position, String userId) {
        if (AccountHelper.isLoggedIn(getActivity())) {
            trackFollowEvent(false);
            getAttentionHelper().unfollow(position, userId);
            ((AttentionView) getUi()).refreshStatus();
        } else {
            LoginNavigator.startLogin(getActivity());
        }
    }

    /**
     * Always records the general follow or unfollow event, then one extra event when listType is
     * one of the two known list names; any other value, including null, adds nothing. Example: an
     * unfollow with SOCIAL_FOLLOWER_LIST records social_unfollow and social_unfollow_fanslist.
     */
    private void trackFollowEvent(boolean isFollow) {
        if (isFollow) {
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_follow");
            if ("SOCIAL_FOLLOWING_LIST".equals(listType)) {
                UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_follow_followlist");
            } else if ("SOCIAL_FOLLOWER_LIST".equals(listType)) {
                UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_follow_fanslist");
            }
        } else {
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_unfollow");
            if ("SOCIAL_FOLLOWING_LIST".equals(listType)) {
                UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_unfollow_followlist");
            } else if ("SOCIAL_FOLLOWER_LIST".equals(listType)) {
                UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_unfollow_fanslist");
            }
        }
    }

    @Override
    public void onFollowDone(int position, String type, String userId) {

    }

    @Override
    public void onUnfollowDone(int position, String type, String userId) {

    }

    @Override
    public int getPageType() {
        return 0;
    }

    @Override
    public void onFollowStatusChanged(int position, int followStatus, String userId) {
        // position must be a valid index into the model's current user list, or get throws. The
        // count on screen is refreshed only after the status is stored.
        listHelper.getUsers().get(position).setFollowStatus(followStatus);
        ((AttentionView) getUi()).refreshCount();
    }

    /**
     * The screen side of this presenter. setPageState takes whether a page is loading and whether
     * the last page has been reached, as onLoadMore and onLoadFinished pass them.
     */
    public interface AttentionView extends RefreshablePage {
        void setPageState(boolean isLoading, boolean isDataLoadFinished);

        void refreshList();

        void hideLoading();

        void refreshCount();

        void refreshStatus();
    }

    @Override
    public void onRequestSuccess(Object object) {
        // The result is cast to String, so any other type throws ClassCastException. onToast
        // itself does nothing here.
        onToast((String) object);
    }

    @Override
    public void onToast(String response) {

    }
}
