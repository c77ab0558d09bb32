/*
 * Presenter behind a feed detail page: it drives a FeedDetailRequestModel for the first load,
 * paging and posting comments, and turns the model's load callbacks into states on a DetailView.
 * Follow and unfollow go through a lazily built FeedActionHelper after a login check. The
 * resulting status change is written back to the model, passed to the page view, and posted on the
 * EventBus as a FeedEvent for other subscribers. The page is registered on the EventBus between
 * onCreate and onDestroy and reloads itself when a login event arrives. The noComments flag, set
 * from each loaded response, decides whether a finished load shows the empty state or the content
 * state.
 */
package com.calravo.purchase.social.feed.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.calravo.core.exception.ErrorDispatcher;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.account.LoginNavigator;
import com.calravo.purchase.app.base.TemplatePage;
import com.calravo.purchase.app.loader.ApiResponse;
import com.calravo.purchase.app.http.error.ErrorViewHandler;
import com.calravo.purchase.social.bean.CommentModel;
import com.calravo.purchase.social.bean.FeedDetailData;
import com.calravo.purchase.social.bean.FeedDetailRealModel;
import com.calravo.purchase.social.bean.FeedDetailResponse;
import com.calravo.purchase.social.common.LoginHelper;
import com.calravo.purchase.social.common.LoginInterceptor;
import com.calravo.purchase.social.feed.action.FeedActionHelper;
import com.calravo.purchase.social.feed.action.FeedDetailRequestModel;
import com.calravo.purchase.social.notification.loader.NoticeReader;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.thirdparty.ThirdParty;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Feed详情Presenter
 */
public class FeedDetailPresenter extends TemplatePage implements FeedDetailRequestModel.FeedDetailView, FeedActionHelper.FeedActionListener, FeedActionListener, NoticeReader.Callback2 {

    /**
     * 关注位置
     */
    private int attentionPosition;
    /**
     * 大图位置
     */
    private int imagePosition;

    private DetailView view;

    private FeedDetailRequestModel model;

    /**
     * Set by onDataLoaded and cleared by refreshCount; onLoadFinished reads it to choose the empty
     * state over the content state.
     */
    private boolean noComments = false;

    /**
     * Created on first use by getNotifyHelper, which also makes this presenter its callback.
     */
    private NoticeReader notifyHelper;

    /**
     * The model is built with this presenter as its view, so its load and request callbacks come
     * back to the methods below.
     */
    public FeedDetailPresenter(boolean createFavoriteButton, DetailView view) {
        super(createFavoriteButton);
        this.view = view;
        model = new FeedDetailRequestModel(this);
    }

    @Override
    public void onRequestSuccess(Object data) {
        // Hands the payload to onToast, which does nothing here; the cast requires the model to
        // report a String, or it throws ClassCastException.
        onToast((String) data);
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with EventBus.getDefault().unregister(this) in onDestroy. Add or move one only together with the
        // other, so the @Subscribe handler below stays tied to this page's lifetime.
        EventBus.getDefault().register(this);
        // Only a restored page reads the saved positions and the notice fields; a fresh page keeps
        // both positions at 0 and reads no notice.
        if (savedInstanceState != null) {
            attentionPosition = savedInstanceState.getInt("FEED_CLICK_ATTENTION_POSITION", 0);
            imagePosition = savedInstanceState.getInt("KEY_DEED_CLICK_IAMGEVIEW_POSITION", 0);
            // The restored image position is handed to the model as its total image count.
            model.setTotalImageCount(imagePosition);
            // The page query is parsed as JSON; a non-empty noticeId marks a notice to read, sent
            // with position 0 and its noticeType, which fastjson's getIntValue gives as 0 when the
            // key is absent.
            JSONObject jsonObject = JsonUtils.parseObject(getQuery());
            if (jsonObject != null) {
                int noticeType = jsonObject.getIntValue("noticeType");
                String noticeId = jsonObject.getString("noticeId");
                if (!TextUtils.isEmpty(noticeId)) {
                    getNotifyHelper().readNotice(0, noticeType, noticeId);
                }
            }
        }
    }

    /**
     * 下拉刷新
     */
    public void refreshDetail() {
        // Loads from the page query; the refresh button and the login events also come through
        // here.
        model.load(getQuery(), FeedDetailResponse.class);
    }

    /**
     * 上拉加载更多
     */
    public void loadDetail() {
        // Asks the model for the next page without a query, so the paging position is kept by the
        // model.
        model.loadPage(FeedDetailResponse.class);
    }

    /**
     * 添加评论
     *
     * @param content
     */
    public void addComment(String content) {
        // A null or empty body from buildCommentBody means nothing is sent.
        String body = model.buildCommentBody(content);
        if (!TextUtils.isEmpty(body)) {
            model.addComment(body);
        }
    }

    @Override
    public void onLoadStart() {
        showProgress();
        this.emptyView.hide();
    }

    @Override
    public void onNetworkError(NetWorkError error, boolean isLoadMore) {
        // Load-more failures leave the page as it is; only a first load or refresh hands the error
        // to the error view over emptyView.
        if (!isLoadMore) {
            ErrorDispatcher.dispatch(new ErrorViewHandler(getHostActivity(), this.emptyView), error);
        }
    }

    @Override
    public void onRequestFailed(int errorCode, String errorMsg, boolean isLoadMore) {
        // Every failure code goes to the login interceptor, whatever isLoadMore says.
        LoginHelper.runInterceptor(
                new LoginInterceptor(getHostActivity(), errorCode, errorMsg));
    }

    @Override
    public void onRequestError(NetWorkError error) {
    }

    @Override
    public void onLoadMore() {
        view.showState(true, false, false);
        this.emptyView.hide();
    }

    @Override
    public void onQueryChanged(String url) {
        if (getHostActivity() != null && !TextUtils.isEmpty(url)) {
            ToastUtils.showText(getHostActivity(), url);
        }
    }

    @Override
    public boolean isActive() {
        // Besides answering, each call hides the loading dialog and asks the view to show its
        // empty state; the page counts as active only while the host activity exists and is
        // neither destroyed nor finishing.
        dismissLoading();
        view.showEmpty();
        return getHostActivity() != null && !getHostActivity().isActivityDestroyed() && !getHostActivity().isFinishing();
    }

    @Override
    public void onLoadFinished() {
        // showState takes one flag each for loading, empty and content, so a load with no comments
        // ends in the empty state.
        if (noComments) {
            view.showState(false, true, false);
        } else {
            view.showState(false, false, true);
        }
    }

    @Override
    public void onDataLoaded(ApiResponse loadData, boolean isRefresh) {
        FeedDetailData data = (FeedDetailData) loadData.getData();
        // On refresh the model is reset before the follow status, detail and comments are stored;
        // a null data object leaves both the model and noComments untouched.
        if (data != null) {
            if (isRefresh) {
                model.reset();
            }
            model.setFollowStatus(data.getFollowStatus());
            model.setData(data.getFeedDetailModel(), data.getCommentListModel());
        }
        if (data != null && data.getCommentListModel() != null) {
            int size = data.getCommentListModel().getCommentList() == null ? 0 : data.getCommentListModel().getCommentList().size();
            int count = data.getCommentListModel().getCount();
            // True only when all three are zero or less: an empty list, count 0 and display count
            // 0 give true, while count 3 with an empty list gives false.
            if (size <= 0 && count <= 0 && model.getDisplayCount() <= 0) {
                noComments = true;
            } else {
                noComments = false;
            }
        }
        // hideContent runs after every response, with or without data.
        view.hideContent();
    }

    @Override
    public void onEmpty(ApiResponse loadData) {
        this.emptyView.showEmpty();
    }

    @Override
    public void onNoMoreData() {

    }

    @Override
    public void onRefreshButtonClick(View v) {
        refreshDetail();
    }

    public int getFirstImageIndex() {
        return this.model.getFirstImageIndex();
    }

    @Override
    public void onToast(String url) {

    }

    @Override
    public void onFeedDeleted(int commentId, int commentCount, String msg) {

    }

    public List<FeedDetailRealModel> getDetailItems() {
        return this.model.getItems();
    }

    public void replyTo(CommentModel comment) {
        // Stores the comment's sender in the model as the reply target.
        this.model.setToUser(comment.getFromUser());
    }

    @Override
    public void refreshItems() {
        view.showError();
        view.refreshList();
    }

    @Override
    public void refreshCount() {
        // Switches an empty page to the content state once; later calls do nothing until a load
        // sets noComments again.
        if (noComments) {
            noComments = false;
            view.showState(false, false, true);
        }
    }

    public void setFromDetailButton(boolean flag) {
        this.model.setFromDetailButton(flag);
    }

    public int getCommentStart() {
        return this.model.getCommentStart();
    }

    public int getDisplayCount() {
        return this.model.getDisplayCount();
    }

    public int getCommentCount() {
        return this.model.getCommentCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThirdParty thirdParty) {
        // Any of the five login results reloads the detail; null and other ThirdParty values are
        // ignored.
        if (thirdParty == null) {
            return;
        }
        switch (thirdParty) {
            case LOGIN_BY_WECHAT:
            case LOGIN_BY_TAOBAO:
            case LOGIN_BY_QQ:
            case LOGIN_BY_PHONE:
            case LOGIN_BY_WEB:
                refreshDetail();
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
        // Logged out, the login screen opens and no request is sent; logged in, the general follow
        // event and the detail-page event are logged before the helper request.
        if (AccountHelper.isLoggedIn(getHostActivity())) {
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_follow");
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_follow_picdet");
            getFollowHelper().follow(position, id);
        } else {
            LoginNavigator.startLogin(getHostActivity());
        }
    }

    @Override
    public void unfollow(int position, String id) {
        // Same flow as follow, with the unfollow analytics events.
        if (AccountHelper.isLoggedIn(getHostActivity())) {
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_unfollow");
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_unfollow_picdet");
            getFollowHelper().unfollow(position, id);
        } else {
            LoginNavigator.startLogin(getHostActivity());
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
        return 0;
    }

    @Override
    public void onFollowStatusChanged(int position, int status, String msg) {
        // The model and the page view are updated first; then a FeedEvent is posted so other
        // subscribers, such as FeedListPresenter, can apply the same change.
        model.updateFollowStatus(position, status);
        ((DetailView) getPageView()).onNoticeChanged(position, status, msg);
        FeedEvent event = new FeedEvent();
        event.setStatus(status);
        // The event carries attentionPosition, the value restored in onCreate (0 on a fresh page),
        // not the position argument.
        event.setPosition(attentionPosition);
        event.setContent(msg);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onNoticeRead(int position, String content) {

    }

    private NoticeReader getNotifyHelper() {
        // Created on first use and kept, with this presenter as its callback.
        if (notifyHelper == null) {
            notifyHelper = new NoticeReader();
            notifyHelper.setListener(this);
        }
        return notifyHelper;
    }

    /**
     * Callbacks the detail page implements; showState's three flags are loading, empty and
     * content, in that order.
     */
    public interface DetailView extends RefreshablePage {

        void showState(boolean loading, boolean empty, boolean content);

        void onNoticeChanged(int position, int status, String msg); // 通知改变

        void hideContent();

        void showEmpty();

        void showError();

        void refreshList(); // 刷新列表
    }

}
