/*
 * Connects a live-room page to a room presenter (roomManager) and the LiveChatManager chat
 * singleton, and passes results from both back to the page. The constructor builds roomManager,
 * onCreate registers this object as a chat listener and onDestroy removes it, and onUiReady joins
 * the room. Once the room is joined by a logged-in user, the connector, room detail, product list,
 * coupon list and share config are requested. Their results come back through the LiveRoomView
 * callbacks, which mostly cast getPageView() to LiveDetailView and forward the data. The chat
 * socket connects at most once, after host, port and room id are all known. Follow and unfollow
 * need a login and go through a FeedActionHelper that is created on first use.
 */
package com.calravo.purchase.social.live.detail;

import android.os.Bundle;
import android.view.View;

import com.calravo.core.activity.BaseCoreActivity;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.R;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.account.LoginNavigator;
import com.calravo.purchase.app.base.TemplatePage;
import com.calravo.purchase.microshop.util.BanUtils;
import com.calravo.purchase.social.bean.BigRListData;
import com.calravo.purchase.social.bean.LiveRoomCoupon;
import com.calravo.purchase.social.bean.LiveRoomCouponListData;
import com.calravo.purchase.social.bean.LiveRoomProduct;
import com.calravo.purchase.social.bean.LiveShareConfig;
import com.calravo.purchase.social.bean.LiveStreamModel;
import com.calravo.purchase.social.bean.UserModel;
import com.calravo.purchase.social.feed.action.FeedActionHelper;
import com.calravo.purchase.social.feed.presenter.FeedActionListener;
import com.calravo.purchase.social.feed.presenter.FeedEvent;
import com.calravo.purchase.social.live.core.message.BaseMessage;
import com.calravo.purchase.social.live.core.message.CommandMessage;
import com.calravo.purchase.social.live.core.message.TextMessage;
import com.calravo.purchase.social.live.core.service.LiveChatManager;
import com.calravo.purchase.social.live.core.service.MessageListener;
import com.calravo.purchase.social.live.eventbean.VideoPathUrlEvent;
import com.calravo.purchase.social.live.view.BigAvatarDialog;
import com.calravo.purchase.social.common.LoginHelper;
import com.calravo.purchase.social.common.LoginInterceptor;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.view.ConfirmDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Serves as roomManager's LiveRoomView, the chat MessageListener and the listener for both follow
 * interfaces, so room, chat and follow results all arrive on this one object.
 */
public class LiveDetailPresenter extends TemplatePage implements FeedActionHelper.FeedActionListener, FeedActionListener, MessageListener, LiveRoomView {
    /**
     * The page passed to the constructor; isActive, the coupon and count callbacks and the message
     * callbacks use it directly, while most other callbacks cast getPageView() instead.
     */
    private LiveDetailView view;
    private LiveRoomPresenter roomManager;

    /**
     * -1 until openProduct stores a shop type; onProductRequestFinished shows nothing for -1. The
     * value is never reset, so it keeps the last shop type opened.
     */
    private int liveType = -1;

    private FeedActionHelper followHelper;
    /**
     * Cleared after the first connectSocket from onConnectorLoaded, so later connector callbacks
     * do not open a second connection.
     */
    private boolean needConnect = true;

    public LiveDetailPresenter(boolean isNoTitle, LiveDetailView view) {
        super(isNoTitle);
        this.view = view;
        // roomManager gets this presenter as its view callback here, so it exists before any
        // lifecycle method or public call uses it.
        if (roomManager == null) {
            roomManager = new LiveRoomPresenter(this);
        }
    }

    @Override
    public String getDefaultTemplate() {
        return null;
    }

    @Override
    protected void onLoadStart() {
    }


    @Override
    public String getDefaultQuery() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The singleton gets the application context, not the activity, so it does not keep the
        // activity alive after this page ends.
        LiveChatManager.getInstance().setContext(getActivity().getApplicationContext());
        // Paired with removeListener in onDestroy; without that the singleton would keep calling
        // this presenter after the page is gone.
        LiveChatManager.getInstance().addListener(this);
    }


    @Override
    public void onRequestSuccess(Object obj) {
        // The result is cast to String, so a request that succeeds with any other type throws
        // ClassCastException here.
        onMessage((String) obj);
    }

    public void onMessage(String obj) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LiveChatManager.getInstance().removeListener(this);
    }

    @Override
    public void onRequestError(NetWorkError netWorkError) {
    }

    @Override
    public void onUiReady(RefreshablePage page, BaseCoreActivity activity) {
        // The page must implement LiveDetailView or this cast fails.
        bindView((LiveDetailView) page, activity);
    }

    public void bindView(LiveDetailView view, BaseCoreActivity activity) {
        // The superclass records the page before joinRoom, so room callbacks that cast
        // getPageView() find it in place.
        super.onUiReady(view, activity);
        roomManager.joinRoom();
    }

    public void sendProductOperation(String productId, int wishNum, String isWish) {
        roomManager.sendProductOperation(productId, wishNum, isWish);
    }


    public void toggleFollow(int entityType, String entityId) {
        roomManager.toggleFollow(entityType, entityId);
    }


    public void restoreRoomState(Bundle m) {
        roomManager.parseArguments(m);
    }

    @Override
    public void showErrorCode(int errorCode) {
        // Errors that arrive after the page has detached from its activity are dropped rather than
        // shown.
        if (getActivity() != null)
            ToastUtils.showResource(getActivity(), errorCode);
    }

    @Override
    public boolean isActive() {
        return view.isViewActive();
    }

    @Override
    public void onConnectorLoaded() {
        // If host, port or room id is still missing, needConnect stays true and a later
        // onConnectorLoaded call can still connect.
        if (needConnect) {
            // 连接所需的地址、端口和房间号都已就绪时才连接一次
            if (!StringUtils.isBlank(roomManager.getConnectorHost()) && roomManager.getConnectorPort() > 0 && !StringUtils.isBlank(roomManager
                    .getRoomId())) {
                connectSocket();
                needConnect = false;
            }
        }
    }


    public void connectSocket() {

        //设置聊天的直播信息
        Bundle extra = new Bundle();
        // When called from onConnectorLoaded, host and room id are non-blank and the port is above
        // zero.
        extra.putString("socket_host", roomManager.getConnectorHost());
        extra.putInt("socket_port", roomManager.getConnectorPort());
        extra.putString("user_id", AppManager.getInstance().getUserToken());
        extra.putString("token", AccountHelper.getAuthToken(getActivity()));
        extra.putString("room_id", roomManager.getRoomId());
        // Extras are set before connect so the connection uses this room's host, port, user and
        // token.
        LiveChatManager.getInstance().setExtras(extra);
        LiveChatManager.getInstance().connect();
    }

    @Override
    public void onMessage(BaseMessage message) {
        // Every chat message goes to roomManager, which owns the list that getMessages returns.
        roomManager.handleMessage(message);
    }


    @Override
    public void onCommand(CommandMessage message) {
        ((LiveDetailView) getPageView()).showCommand(message.getCommandType(), message.getCommandInfo());
    }

    @Override
    public void onConnected() {
    }

    public List<BaseMessage> getMessages() {
        return roomManager.getMessages();
    }

    public void openProduct(int shopType, String productId, String shopId, String trackId, int static_id) {
        // Kept for onProductRequestFinished. Shop type 0 opens product detail with goodsType 2, type 1 with
        // goodsType 1, and any other value shows nothing.
        this.liveType = shopType;
        Bundle bundle = new Bundle();
        bundle.putString("productId", productId);
        bundle.putString("shopId", shopId);
        bundle.putString("trackId", trackId);
        bundle.putInt("static_id", static_id);
        bundle.putString("version", "");
        bundle.putBoolean("isNeedVersion", false);
        // Arguments must be parsed before loadProductDetail so the request uses this product. The
        // progress shown here is dismissed in onProductRequestFinished.
        roomManager.productDetailPresenter.parseArguments(bundle);
        roomManager.productDetailPresenter.loadProductDetail();
        showProgress();
    }

    public void acceptCoupon(String userCouponId) {
        // Blank ids are ignored and no request is sent.
        if (!StringUtils.isBlank(userCouponId))
            roomManager.acceptCoupon(userCouponId);
    }


    @Override
    public void onProductRequestFinished() {
        // Loading is dismissed for every shop type, so the progress from openProduct is cleared
        // even when no detail is shown.
        dismissLoading();
        if (liveType == 0) {
            if (getPageView() != null) {
                ((LiveDetailView) getPageView()).showProductDetail(2, null, roomManager.productDetailPresenter.getProduct(), roomManager.productDetailPresenter.getTrackId
                        (), roomManager.productDetailPresenter.getStaticId().intValue());
            }
        } else if (liveType == 1) {
            if (getPageView() != null) {
                ((LiveDetailView) getPageView()).showProductDetail(1, null, roomManager.productDetailPresenter.getProduct(), roomManager.productDetailPresenter.getTrackId
                        (), roomManager.productDetailPresenter.getStaticId().intValue());
            }
        }
    }

    @Override
    public void onCouponAccepted(String toastInfo, String showNumber) {
        // toastInfo updates the page's coupon state, and showNumber is the text shown in the
        // toast.
        view.updateCouponStatus(toastInfo);
        ToastUtils.showText(getActivity(), showNumber);
    }

    @Override
    public void onCouponAcceptFailed(String msg, int code, String data) {
        // msg is not used; codes other than 2 and 32 are ignored.
        switch (code) {
            case 2:
                // 踢人操作
                AccountHelper.logout(getActivity());
                ToastUtils.showText(getActivity(), " " + data);
                break;
            case 32:
                // 禁止购买操作，弹出 禁止购买的特殊提示信息
                BanUtils.showBanMessage(getActivity(), BanUtils.BanType.COUPON);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRoomJoined() {
        // A guest ends the room at once, and none of the loads below are started.
        if (!AccountHelper.isLoggedIn(getActivity())) {
            ((LiveDetailView) getPageView()).onRoomEnd();
        } else {
            //fetch chat server
            roomManager.fetchConnector();
            // These requests are started one after another without waiting, and each result
            // returns through its own callback on this presenter.
            roomManager.loadRoomDetail();
            loadProductList();
            roomManager.loadCouponList();
            roomManager.loadShareConfig();
        }
    }

    public void loadProductList() {
        // roomManager is always set by the constructor.
        if (roomManager != null) {
            roomManager.loadProductList();
        }
    }

    @Override
    public void showErrorMessage(int errorCode, String errorMessage) {
        // errorCode is not used. When the host activity is a VideoLiveActivity, the live screen is
        // left after the toast.
        ToastUtils.showText(getActivity(), errorMessage);

        if (getActivity() instanceof VideoLiveActivity) {
            ((VideoLiveActivity) getActivity()).exitLive();
        }
    }

    @Override
    public void showFailure(int displayForm) {
    }

    @Override
    public void showNetworkError(NetWorkError netWorkError) {
        ToastUtils.showResource(getActivity(), R.string.toast_network_error);
    }

    @Override
    public void onProductListLoaded() {
        ((LiveDetailView) getPageView()).showProductList(roomManager.getProductListData());
    }

    @Override
    public void showProduct(LiveRoomProduct product, boolean type) {
        if (getPageView() != null) {
            ((LiveDetailView) getPageView()).showProduct(product, type);
        }
    }

    @Override
    public void showCoupon(LiveRoomCoupon data) {
        ((LiveDetailView) getPageView()).showCoupon(data);
    }

    @Override
    public void onCouponRemoved(String msg) {
        ((LiveDetailView) getPageView()).removeCoupon(msg);
    }


    @Override
    public void showCouponList(LiveRoomCouponListData couponList) {
        ((LiveDetailView) getPageView()).showCouponList(roomManager.getCouponListData());
    }

    @Override
    public void showBigRList(BigRListData bigRList) {
        ((LiveDetailView) getPageView()).showBigRData(roomManager.getBigRListData());
    }

    @Override
    public void showShareConfig(LiveShareConfig data) {
        ((LiveDetailView) getPageView()).showShareConfig(data);
    }

    public void sendComment(String content) {
        // Guests are sent to login and the content is dropped.
        if (!AccountHelper.isLoggedIn(getActivity())) {
            LoginNavigator.startLogin(getActivity());
        } else {
            TextMessage message = TextMessage.obtain(content);
            message.setRoomId(roomManager == null ? "" : roomManager.getRoomId());
            // The message is added to the local list, dispatched locally and the view refreshed
            // before it is sent, so the user's comment shows without waiting for the server.
            roomManager.addLocalMessage(message);
            LiveChatManager.getInstance().dispatchLocalMessage(message);
            onMessagesChanged();
            LiveChatManager.getInstance().sendMessage(message);
            UmengStat.onEvent("live_comments_push");
        }
    }

    public void loadCompere(String userId) {
        roomManager.loadCompere(userId);
    }

    @Override
    public void onCompereLoaded() {
        ((LiveDetailView) getPageView()).showCompere(roomManager.getCompereData());
    }


    @Override
    public void onRoomPeopleCountChanged(int count) {
        // Online counts go to the page passed to the constructor.
        view.setOnlineCount(count);
    }

    @Override
    public void onMessagesChanged() {
        view.onMessagesChanged();
    }

    @Override
    public void onMessagesTrimmed() {
        view.onMessagesTrimmed();
    }

    @Override
    public void onRoomDetailLoaded() {
        ((LiveDetailView) getPageView()).showRoomDetail(roomManager.getRoomDetail());
        VideoPathUrlEvent event = new VideoPathUrlEvent();
        LiveStreamModel model = null;
        // Each link is null-checked. Without an RTMP URL, only showRoomDetail runs: no stream
        // event, no chat room update and no big-R list load.
        if (roomManager.getRoomDetail() != null &&
                roomManager.getRoomDetail().getRoomModel() != null &&
                roomManager.getRoomDetail().getRoomModel().getStreamModel() != null &&
                roomManager.getRoomDetail().getRoomModel().getStreamModel().getRtmpUrl() != null) {
            model = roomManager.getRoomDetail().getRoomModel().getStreamModel();
        }
        if (model != null) {
            event.setPathUrl(model.getRtmpUrl());
            if (roomManager.getJoinData() != null) {
                // Without join data, the hardware flag defaults to false.
                event.setUserHardl(roomManager.getJoinData().isUseHard());
            } else {
                event.setUserHardl(false);
            }
            //设置聊天的直播信息
            LiveChatManager.getInstance().setRoomId(roomManager.getRoomDetail().getRoomModel().getRoomId());
            LiveChatManager.getInstance().setLiveStream(model);
            roomManager.loadBigRList();
            // Subscribers on the default EventBus receive the stream URL and the hardware flag.
            EventBus.getDefault().post(event);

        }
    }


    public void showFloatWindow() {
        LiveChatManager.getInstance().showFloatWindow();
    }


    @Override
    public int getPageType() {
        return 0;
    }

    public FeedActionHelper getFollowHelper() {
        // Created on the first call, with this presenter set as its listener once; follow and
        // unfollow both use it.
        if (followHelper == null) {
            followHelper = new FeedActionHelper();
            followHelper.setListener(this);
        }
        return followHelper;
    }

    public void onFollowClick(final UserModel userModel, final int type) {
        // Status 1 or 3 asks for confirmation and then unfollows, status 2 follows at once, and
        // any other status does nothing.
        final int status = userModel.getFollowStatus();
        switch (status) {
            case 1:
            case 3://取消关注
                final ConfirmDialog dialog = new ConfirmDialog(getActivity());
                dialog.setTitle("提示");
                dialog.setMessage(getActivity().getResources().getString(R.string.attention_cancel_message));
                // The negative button's handler is empty, so cancelling sends no request and
                // records no event.
                dialog.setNegativeButton(getActivity().getResources().getString(R.string.attention_cancel_cancel), new ConfirmDialog.DialogClickListener() {
                    @Override
                    public void onClick(View v) {
                    }

                });
                dialog.setPositiveButton(getActivity().getResources().getString(R.string.attention_cancel_sure), new ConfirmDialog.DialogClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The event is recorded before unfollow, which still returns early to
                        // login for a guest.
                        trackUnfollow(type);
                        unfollow(type, userModel.getUserId());
                    }
                });
                dialog.show();
                break;
            case 2: //未关注
                trackFollow(type);
                // Following goes through roomManager.toggleFollow, while unfollowing above goes
                // through the follow helper.
                toggleFollow(type, userModel.getUserId());
                break;
            default: break;
        }
    }

    private void trackFollow(int type) {
        // Only types 1 and 2 record an event; other types record nothing.
        if (type == 1) {
            // 关注主播统计
            UmengStat.onEvent("live_host_follow");
        } else if (type == 2) {
            // 关注观众统计
            UmengStat.onEvent("live_viewers_follow");
        }
    }

    private void trackUnfollow(int type) {
        // 取消关注统计
        if (type == 1) {
            UmengStat.onEvent("live_host_unfollow");
        } else if (type == 2) {
            UmengStat.onEvent("live_viewers_unfollow");
        }
    }


    @Override
    public void follow(int entityType, String entityId) {
        // Guests are sent to login instead of following.
        if (AccountHelper.isLoggedIn(getActivity())) {
            getFollowHelper().follow(entityType, entityId);
        } else {
            LoginNavigator.startLogin(getActivity());
        }
    }

    @Override
    public void unfollow(int entityType, String entityId) {
        if (AccountHelper.isLoggedIn(getActivity())) {
            getFollowHelper().unfollow(entityType, entityId);
        } else {
            LoginNavigator.startLogin(getActivity());
        }
    }

    @Override
    public void onFollowStatusChanged(int entityType, int followStatus, String uid) {
        ((LiveDetailView) getPageView()).onFollowStatusChanged(entityType, followStatus, uid);

        // The event carries followStatus and uid so subscribers outside this page can update their
        // own follow state.
        FeedEvent event = new FeedEvent();
        event.setStatus(followStatus);
        event.setContent(uid);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onQueryChanged(String userId) {
    }

    @Override
    public void onRequestFailed(int retryId, String msg, boolean isLoaded) {
        // isLoaded is ignored; retryId and msg are handed to a login interceptor.
        LoginHelper.runInterceptor(new LoginInterceptor(getActivity(), retryId, msg));
    }

    @Override
    public void onFollowResult(int type, String resultJson, int status) {
        onFollowStatusChanged(status, type, resultJson);
    }

    @Override
    public void onFollowDone(int status, String rid, String msg) {
    }

    @Override
    public void onUnfollowDone(int status, String rid, String msg) {
    }

    @Override
    public void onFeedDeleted(int type, int feedId, String result) {
    }

    public void onBigRUserClick(String userId) {
        ((LiveDetailView) getPageView()).onBigRUserClick(userId);

    }


    public void showUserDialog(UserModel userModel) {
        // Its exit button leaves the live room through the page view.
        BigAvatarDialog dialog = new BigAvatarDialog(getActivity(), R.style.video_live_dialog);
        dialog.setExitListener(new BigAvatarDialog.ExitListener() {
            @Override
            public void onExitClicked() {
                ((LiveDetailView) getPageView()).exitLive();
            }
        });
        dialog.bindUser(userModel);
        // Showing a dialog on a finishing activity can throw, so the dialog is skipped then.
        if (!getActivity().isFinishing())
            dialog.show();
    }

    public boolean isViewActive() {
        // Same result as isActive: both ask the constructor's view.
        return view.isViewActive();
    }

    public void loadCouponList() {
        roomManager.loadCouponList();
    }

    /**
     * The counterpart of showProduct, passing the same product and type through to the page.
     */
    public void hideProduct(LiveRoomProduct product, boolean type) {
        ((LiveDetailView)getPageView()).hideProduct(product,type);
    }
}
