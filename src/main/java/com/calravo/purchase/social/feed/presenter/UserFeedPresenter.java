/*
 * Drives one user's profile feed. loadData and loadMore go through a UserListRequestModel that
 * holds the feed items, user info, stats and follow status, and it reports progress back through
 * the LoadListener callbacks here. The view reads that data through the getters, while
 * showCancelDialog uses the stored follow status to decide whether to follow at once or confirm an
 * unfollow. Follow actions go to a lazily built FeedActionHelper with this presenter as listener.
 * Its callbacks post a FeedEvent on the default EventBus, refresh the view, and remove or toggle
 * entries in the model's item list.
 */
package com.calravo.purchase.social.feed.presenter;

import android.view.View;

import com.calravo.core.exception.ErrorDispatcher;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.page.RefreshablePage;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.account.LoginNavigator;
import com.calravo.purchase.app.base.TemplatePage;
import com.calravo.purchase.app.loader.ApiResponse;
import com.calravo.purchase.app.loader.LoadListener;
import com.calravo.purchase.app.http.error.ErrorViewHandler;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.social.bean.FeedListModel;
import com.calravo.purchase.social.bean.SlideImageResponse;
import com.calravo.purchase.social.bean.SummaryInfo;
import com.calravo.purchase.social.bean.UserModel;
import com.calravo.purchase.social.common.LoginHelper;
import com.calravo.purchase.social.common.LoginInterceptor;
import com.calravo.purchase.social.feed.action.FeedActionHelper;
import com.calravo.purchase.social.feed.action.UserListRequestModel;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.view.ConfirmDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class UserFeedPresenter extends TemplatePage implements LoadListener,
        FeedActionHelper.FeedActionListener, FeedActionListener {

    private UserListRequestModel listHelper;
    private FeedActionHelper attentionHelper;
    private UserFeedView view;

    public UserFeedPresenter(boolean isSticky, UserFeedView view) {
        super(isSticky);
        this.view = view;
        listHelper = new UserListRequestModel(this);
    }

    @Override
    public String getDefaultTemplate() {
        return "";
    }

    @Override
    public String getDefaultQuery() {
        return "";
    }

    public void loadData() {
        // The first page uses only the page query; no list type is set here.
        listHelper.load(getQuery(), SlideImageResponse.class);
    }

    public void loadMore() {
        listHelper.loadPage(SlideImageResponse.class);
    }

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
     * Every call hides both loading indicators before reporting whether the activity is still
     * alive.
     */
    @Override
    public boolean isActive() {
        dismissLoading();
        view.hideLoading();
        return (getActivity() != null && !getActivity().isActivityDestroyed() && !getActivity().isFinishing());
    }

    @Override
    public void onDataLoaded(ApiResponse response, boolean isAppend) {
        // The response itself is not read. The view pulls fresh data from the request model
        // through getItems, getUser and getSummaries.
        view.refreshList();
    }

    @Override
    public void onNetworkError(NetWorkError netWorkError, boolean isSticky) {
        // Only non-sticky loads show the network error in the empty view.
        if (!isSticky) {
            ErrorDispatcher.dispatch(new ErrorViewHandler(getActivity(), emptyView), netWorkError);
        }
    }

    @Override
    public void onEmpty(ApiResponse response) {
        // Empty results still refresh the counts, through the view returned by getUi.
        emptyView.showEmpty();
        ((UserFeedView) getUi()).refreshCount();
    }

    @Override
    public void onLoadFinished() {
        view.setPageState(false, true);
    }

    @Override
    public void onRequestFailed(int errorNum, String errorStr, boolean isSticky) {
        LoginHelper.runInterceptor(new LoginInterceptor(getActivity(), errorNum, errorStr));
    }

    @Override
    public void onRequestError(NetWorkError netWorkError) {

    }

    @Override
    public void onRefreshButtonClick(View view) {
        loadData();
    }

    public List<BaseBean> getItems() {
        return listHelper.getItems();
    }

    public UserModel getUser() {
        return listHelper.getUserInfo();
    }

    public List<SummaryInfo> getSummaries() {
        return listHelper.getStats();
    }

    public SummaryInfo getSummary(int index) {
        // index must lie inside the stats list, or get throws.
        return listHelper.getStats().get(index);
    }

    public int getState() {
        // Returns the follow status last stored in the model, which onFollowStatusChanged
        // overwrites after each change.
        return listHelper.getFollowStats();
    }

    public FeedActionHelper getAttentionHelper() {
        if (attentionHelper == null) {
            attentionHelper = new FeedActionHelper();
            attentionHelper.setListener(this);
        }
        return attentionHelper;
    }

    public void showCancelDialog() {

        // Status 1 or 3 asks for confirmation before unfollowing, 2 follows straight away, and any
        // other value does nothing. Both paths pass position 0 with the profile user's id.
        switch (listHelper.getFollowStats()) {
            case 1:
            case 3:
                ConfirmDialog dialog = new ConfirmDialog(getActivity());
                dialog.setTitle("提示");
                dialog.setMessage(getActivity().getResources().getString(R.string.attention_cancel_message));
                // The negative button's listener is empty, so cancelling sends no request.
                dialog.setNegativeButton(getActivity().getResources().getString(R.string.attention_cancel_cancel), new ConfirmDialog.DialogClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                dialog.setPositiveButton(getActivity().getResources().getString(R.string.attention_cancel_sure), new ConfirmDialog.DialogClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The user id is read when the button is clicked, not when the dialog is
                        // built.
                        unfollow(0, listHelper.getUserInfo().getUserId());
                    }
                });
                dialog.show();
                break;
            case 2:
                follow(0, listHelper.getUserInfo().getUserId());
                break;
            default:
                break;
        }

    }

    @Override
    public void follow(int position, String userId) {
        // A general event and a profile-specific event are both tracked before the request.
        // Logged-out users go to login with nothing tracked.
        if (AccountHelper.isLoggedIn(getActivity())) {
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_follow");
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_follow_mypic");
            getAttentionHelper().follow(position, userId);
        } else {
            LoginNavigator.startLogin(getActivity());
        }
    }

    @Override
    public void unfollow(int position, String userId) {
        if (AccountHelper.isLoggedIn(getActivity())) {
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_unfollow");
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_unfollow_mypic");
            getAttentionHelper().unfollow(position, userId);
        } else {
            LoginNavigator.startLogin(getActivity());
        }
    }

    @Override
    public void onFollowDone(int position, String type, String userId) {
        // When the user is logged in, a finished follow asks the helper to delete the feed at that
        // position. Otherwise login starts.
        if (AccountHelper.isLoggedIn(getActivity())) {
            getAttentionHelper().deleteFeed(position, type, userId);
        } else {
            LoginNavigator.startLogin(getActivity());
        }
    }

    @Override
    public void onUnfollowDone(int position, String type, String userId) {
        // Clears the loading state. The delete flag is then toggled and the row removed from the
        // view only when the item is a FeedListModel; other item types are left alone.
        view.setPageState(false, false);
        BaseBean baseBean = listHelper.getItems().get(position);
        if (baseBean instanceof FeedListModel) {
            FeedListModel feedModel = (FeedListModel) baseBean;
            feedModel.setVisibleDelete(!feedModel.isVisibleDelete());
            ((UserFeedView) getUi()).removeItem(position);
        }
    }

    @Override
    public int getPageType() {
        return 2;
    }

    @Override
    public void onFollowStatusChanged(int position, int followStatus, String userId) {
        // Publishes the change before touching the view, with the user id carried as content.
        FeedEvent event = new FeedEvent();
        event.setStatus(followStatus);
        event.setPosition(position);
        event.setContent(userId);
        EventBus.getDefault().post(event);
        ((UserFeedView) getUi()).refreshFollowState(followStatus);
        // Storing the new status keeps showCancelDialog and getState in step with what the view
        // now shows.
        listHelper.setFollowStats(followStatus);
    }

    @Override
    public void onFeedDeleted(int position, int followStatus, String userId) {
        // Only FeedListModel items are removed, first from the model's list and then from the
        // view, so both keep the same indices; other types stay. position must be a valid index.
        view.setPageState(false, false);
        BaseBean baseBean = listHelper.getItems().get(position);
        if (baseBean instanceof FeedListModel) {
            listHelper.getItems().remove(position);
            ((UserFeedView) getUi()).removeItem(position);
        }
    }

    @Override
    public void onQueryChanged(String query) {

    }

    @Override
    public void onNoMoreData() {

    }

    public void onBackClicked(View content) {
        // Delegates to the view passed to the constructor.
        this.view.onClickBack(content);
    }

    @Override
    public void onToast(String response) {

    }

    public interface UserFeedView extends RefreshablePage {

        void setPageState(boolean isLoading, boolean isDataLoadFinished);

        void removeItem(int position);

        void refreshList();

        void hideLoading();

        void refreshCount();

        void onClickBack(View content);

        void refreshFollowState(int followState);
    }

    @Override
    public void onRequestSuccess(Object resultObject) {
        // The result is cast to String, so other types throw ClassCastException. onToast is empty
        // here.
        onToast((String) resultObject);
    }
}
