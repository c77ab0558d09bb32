/*
 * Runs the data side of a live-room screen. parseArguments must run first: it reads the room id
 * that every room request sends, and it loads cached chat history. The request methods each POST a
 * form, store a successful payload in a field and report to the LiveRoomView, whose getters the
 * view then reads. loadBigRList works only after loadRoomDetail has succeeded, because it needs
 * the host's user id. Pushed chat-connection messages go through handleMessage, which updates the
 * same cached product, coupon and big-R fields and the bounded message list.
 */
package com.calravo.purchase.social.live.detail;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.R;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.model.BaseInfo;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.microshop.coupon.AccptedShopCoupon;
import com.calravo.purchase.microshop.productdetailnew.ProductDetailCallback;
import com.calravo.purchase.microshop.productdetailnew.ProductDetailPresenter;
import com.calravo.purchase.social.bean.BigRListData;
import com.calravo.purchase.social.bean.LiveAttentionRespon;
import com.calravo.purchase.social.bean.LiveCompereResponse;
import com.calravo.purchase.social.bean.LiveConnectorResponse;
import com.calravo.purchase.social.bean.LiveRoomBigRListResponse;
import com.calravo.purchase.social.bean.LiveRoomCoupon;
import com.calravo.purchase.social.bean.LiveRoomCouponListData;
import com.calravo.purchase.social.bean.LiveRoomCouponListResponse;
import com.calravo.purchase.social.bean.LiveRoomDetailResponse;
import com.calravo.purchase.social.bean.LiveRoomJoinResponse;
import com.calravo.purchase.social.bean.LiveRoomProduct;
import com.calravo.purchase.social.bean.LiveRoomProductListData;
import com.calravo.purchase.social.bean.LiveRoomProductListResponse;
import com.calravo.purchase.social.bean.LiveShareConfig;
import com.calravo.purchase.social.bean.LiveShareConfigResponse;
import com.calravo.purchase.social.bean.LiveStreamModel;
import com.calravo.purchase.social.common.LiveRoomParams;
import com.calravo.purchase.social.live.core.message.BaseMessage;
import com.calravo.purchase.social.live.core.message.BigRUpdateMessage;
import com.calravo.purchase.social.live.core.message.CouponMessage;
import com.calravo.purchase.social.live.core.message.EmptyMessage;
import com.calravo.purchase.social.live.core.message.MsgType;
import com.calravo.purchase.social.live.core.message.ProductMessage;
import com.calravo.purchase.social.live.core.message.RoomOperationMessage;
import com.calravo.purchase.social.live.core.service.LiveChatManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间请求处理层
 */
public class LiveRoomPresenter {


    /**
     * The screen being driven. Most response handlers return early unless it is non-null and
     * isActive() is true, so late replies after the screen closes change neither the view nor the
     * cached fields.
     */
    private LiveRoomView view;

    /**
     * Set only by parseArguments. It stays null if that method was never called or got no usable
     * JSON, and requests built from it then carry that null.
     */
    private String roomId;//房间ID

    /**
     * Filled only when a connector/get reply succeeds with a non-null connector. Until then the
     * getters return null and 0, so read them after onConnectorLoaded.
     */
    private String connectorHost;//长连接ip
    private int connectorPort;//长连接端口

    /**
     * Replaced only by a successful join. A failed join leaves any earlier value in place.
     */
    private LiveRoomJoinResponse.LiveRoomJoinlData joinData;//加入直播间信息
    /**
     * Besides the view, toggleFollow and loadBigRList read the host model from this field, so both
     * act differently before the room detail has loaded.
     */
    private LiveRoomDetailResponse.LiveRoomDetailData roomDetail;//直播间信息
    private BigRListData bigRListData;//大R列表信息
    /**
     * Replaced wholesale by loadProductList and created on demand by handleMessage. A list built
     * from pushed product messages is overwritten if a product-list reply succeeds later.
     */
    private LiveRoomProductListData productListData;//静态产品列表信息
    private LiveRoomCouponListData couponListData;//静态直播间优惠券信息
    private LiveStreamModel streamModel;//直播间流信息
    private LiveCompereResponse.LiveCompereData compereData; //主播信息
    private LiveShareConfig shareConfig; //分享配置信息

    /**
     * Chat backlog shared with the view through getMessages. It starts with one EmptyMessage and
     * is capped by trimMessages.
     */
    private List<BaseMessage> messages = new ArrayList<BaseMessage>();//消息列表

    /**
     * Of all the product detail callbacks, only onDataLoaded is forwarded to the view. The rest
     * are ignored.
     */
    ProductDetailPresenter productDetailPresenter = new ProductDetailPresenter(new ProductDetailCallback() {
        @Override
        public void hideLoading() {
        }

        @Override
        public void onDataLoaded() {
            view.onProductRequestFinished();
        }

        @Override
        public void showToast(int status) {
        }

        @Override
        public void onLoadError(NetWorkError error) {
        }

        @Override
        public void onDataEmpty() {
        }

        @Override
        public void onJoinCartError(int count) {
        }

        @Override
        public void setFavorite(boolean state) {
        }

        @Override
        public void finishPage() {
        }

        @Override
        public void showStatusError(int position) {
        }

        @Override
        public void showMessage(String message) {
        }

        @Override
        public void setCollected(boolean loading) {
        }

        @Override
        public void onOrderLink(int position) {
        }
    });


    /**
     * The EmptyMessage placed here is the first entry, so the list is never empty until the first
     * trim removes it along with the other oldest entries.
     */
    public LiveRoomPresenter(LiveRoomView view) {
        this.view = view;
        this.messages.add(new EmptyMessage());
    }

    /**
     * The bundle's "query" extra must hold a JSON object with a roomId. A missing bundle,
     * unparsable text or a JSON null all end in the same parameter-error message, and a blank
     * roomId shows no error but skips the history load.
     */
    public void parseArguments(Bundle bundle) {
        if (bundle == null) {
            view.showErrorCode(R.string.toaster_param_error);
        } else {
            // A missing extra gives a null string. The parse result is then null, whether it
            // returns null or throws and the catch below swallows it, so the null check after the
            // catch covers both cases.
            String param = bundle.getString("query");
            JSONObject json = null;
            try {
                json = JSON.parseObject(param);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (json == null) {
                view.showErrorCode(R.string.toaster_param_error);
            } else {
                roomId = json.getString("roomId");
                if (!StringUtils.isBlank(roomId)) {
                    //先加载历史消息
                    loadHistoryMessages(roomId);
                }
            }
        }
    }

    /**
     * Sends one product operation for the current room. A success is silent. Only a reply whose
     * status is not a success reaches the view, as a failed-request callback.
     */
    public void sendProductOperation(String productId, int operation, String operationValue) {
        HttpHelper.getInstance().postForm(LiveRoomParams.getRoomUrl("product/operate"), LiveRoomParams.buildRoomOpQuery(roomId, productId, operation, operationValue),
                BaseInfo.class, new HttpCallback() {
                    @Override
                    public void onResponse(Object info) {
                        handleInfo((BaseInfo) info);
                    }

                    public void handleInfo(BaseInfo baseInfo) {
                        if (view == null || !view.isActive()) {
                            return;
                        }
                        if (baseInfo != null && !baseInfo.isRequestSuccess() && baseInfo != null) {
                            view.onRequestFailed(baseInfo.getStatus(), baseInfo.getInfo(), true);
                        }

                    }

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        // Network failures on this call produce no view call whichever way this
                        // test goes, since nothing follows the early return.
                        if (view == null || view.isActive()) {
                            return;
                        }
                        //不提示错误
                    }
                });
    }

    /**
     * followStatus is not sent to the server. It is handed back to onFollowResult next to the
     * status the server returns, so the view can compare the state it asked for with the real one.
     * isMe is true only when the room detail is loaded and the target is its host; before that, it
     * is always false.
     */
    public void toggleFollow(final int followStatus, final String targetUserID) {
        //是否为主播本人
        boolean isMe = roomDetail != null && roomDetail.getHostModel() != null && TextUtils.equals(targetUserID, roomDetail.getHostModel().getUserId());
        HttpHelper.getInstance().postForm(LiveRoomParams.getRoomUrl("user/follow"), LiveRoomParams.buildRoomUserQuery(roomId, targetUserID, isMe),
                LiveAttentionRespon.class, new HttpCallback() {
                    @Override
                    public void onResponse(Object info) {
                        handleFollow((LiveAttentionRespon) info);
                    }

                    public void handleFollow(LiveAttentionRespon respon) {
                        if (view == null || !view.isActive()) {
                            return;
                        }
                        if (respon != null && respon.isSuccess()) {
                            // respon.getData() is read without a null check, so a success reply
                            // must carry a body.
                            view.onFollowResult(respon.getData().getFollowStatus(), targetUserID, followStatus);
                        } else if (respon != null) {
                            view.onRequestFailed(respon.getStatus(), respon.getInfo(), true);
                        }
                    }

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        if (view == null || view.isActive()) {
                            return;
                        }
                        //不提示错误
                    }
                });
    }

    public LiveRoomJoinResponse.LiveRoomJoinlData getJoinData() {
        return joinData;
    }

    public void setJoinData(LiveRoomJoinResponse.LiveRoomJoinlData joinData) {
        this.joinData = joinData;
    }

    /**
     * Does nothing when roomId is null. A blank but non-null id is still sent.
     */
    public void joinRoom() {
        if (roomId != null) {
            HttpHelper.getInstance().postForm(LiveRoomParams.getRoomUrl("room/join"), LiveRoomParams.buildRoomIdQuery(roomId), LiveRoomJoinResponse.class, new HttpCallback() {
                @Override
                public void onResponse(Object response) {
                    handleJoin((LiveRoomJoinResponse) response);
                }

                public void handleJoin(LiveRoomJoinResponse response) {
                    if (view == null || !view.isActive()) {
                        return;
                    }
                    // Only a successful join stores joinData and hides loading. A failed status
                    // reports to both showErrorMessage and onRequestFailed.
                    if (response != null && response.isRequestSuccess()) {
                        setJoinData(response.getData());
                        view.onRoomJoined();
                    } else if (response != null) {
                        view.showErrorMessage(response.getStatus(), response.getInfo());
                        view.onRequestFailed(response.getStatus(), response.getInfo(), true);
                    }
                }

                @Override
                public void onErrorResponse(NetWorkError error) {
                    if (view == null || !view.isActive()) {
                        return;
                    }
                    // Of all the requests here, only the join shows a network failure to the user.
                    // The others stay silent or, for coupon acceptance, only log it.
                    view.showNetworkError(error);
                }
            });
        }
    }

    /**
     * Fetches the host and port of the long-lived chat connection. Both are stored only when the
     * reply holds a connector, so a success reply without one neither updates the fields nor calls
     * onConnectorLoaded.
     */
    public void fetchConnector() {
        HttpHelper.getInstance().postForm(LiveRoomParams.getRoomUrl("connector/get"), LiveRoomParams.buildRoomIdQuery(roomId), LiveConnectorResponse.class, new HttpCallback() {
            @Override
            public void onResponse(Object connector) {
                handleConnector((LiveConnectorResponse) connector);
            }

            public void handleConnector(LiveConnectorResponse respon) {
                if (view == null || !view.isActive()) {
                    return;
                }
                if (respon != null && respon.isRequestSuccess()) {
                    LiveConnectorResponse.LiveConnectorData.LiveConnector liveConnector = respon.getData().getConnector();
                    if (liveConnector != null) {
                        connectorHost = liveConnector.getHost();
                        connectorPort = liveConnector.getPort();
                        view.onConnectorLoaded();
                    }
                } else if (respon != null) {
                    view.onRequestFailed(respon.getStatus(), respon.getInfo(), true);
                }
            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                if (view == null || view.isActive()) {
                    return;
                }
                //不提示错误
            }
        });
    }

    /**
     * 加载优惠券列表数据
     */
    public void loadCouponList() {
        HttpHelper.getInstance().postForm(LiveRoomParams.getRoomUrl("coupon/list"), LiveRoomParams.buildRoomIdQuery(roomId), LiveRoomCouponListResponse.class, new HttpCallback() {
            @Override
            public void onResponse(Object response) {
                handleCouponList((LiveRoomCouponListResponse) response);
            }

            // A null reply is dropped before the view check, so neither the list nor an error
            // reaches the view.
            public void handleCouponList(LiveRoomCouponListResponse respon) {
                if (respon == null) {
                    return;
                }
                if (view == null || !view.isActive()) {
                    return;
                }
                // The view gets showCouponList even when the body is null, while the field
                // keeps its previous value.
                if (respon != null && respon.isRequestSuccess()) {
                    if (respon.getData() != null) {
                        couponListData = respon.getData();
                    }
                    view.showCouponList(respon.getData());
                } else if (respon != null) {
                    view.onRequestFailed(respon.getStatus(), respon.getInfo(), true);
                }
            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                if (view == null || view.isActive()) {
                    return;
                }
                //不提示错误
            }
        });
    }

    /**
     * 加载大R列表数据
     */
    public void loadBigRList() {
        // Needs the host's user id from a loaded room detail. Calling it earlier silently does
        // nothing, so the natural place to call it is after onRoomDetailLoaded. The request is
        // keyed by host, not by room id.
        if (roomDetail == null || roomDetail.getHostModel() == null) {
            return;
        }
        HttpHelper.getInstance().postForm(LiveRoomParams.getRoomUrl("bigR/list"), LiveRoomParams.buildHostQuery(roomDetail.getHostModel().getUserId()), LiveRoomBigRListResponse.class, new HttpCallback() {
            @Override
            public void onResponse(Object response) {
                handleBigRList((LiveRoomBigRListResponse) response);
            }

            public void handleBigRList(LiveRoomBigRListResponse respon) {
                if (respon == null) {
                    return;
                }
                if (view == null || !view.isActive()) {
                    return;
                }
                // As with the coupon list, a success with a null body still calls
                // showBigRList(null) and keeps the old cached list.
                if (respon != null && respon.isRequestSuccess()) {
                    if (respon.getData() != null) {
                        bigRListData = respon.getData();
                    }
                    view.showBigRList(respon.getData());
                } else if (respon != null) {
                    view.onRequestFailed(respon.getStatus(), respon.getInfo(), true);
                }
            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                if (view == null || view.isActive()) {
                    return;
                }
                //不提示错误
            }
        });
    }


    /**
     * 商品列表数据
     */
    public void loadProductList() {
        HttpHelper.getInstance().postForm(LiveRoomParams.getRoomUrl("product/list"), LiveRoomParams.buildRoomIdQuery(roomId), LiveRoomProductListResponse.class, new HttpCallback() {
            @Override
            public void onResponse(Object response) {
                handleProductList((LiveRoomProductListResponse) response);
            }

            public void handleProductList(LiveRoomProductListResponse respon) {
                if (view == null || !view.isActive()) {
                    return;
                }
                if (respon != null && respon.isRequestSuccess()) {
                    // Unlike the coupon and big-R handlers, this assigns the body even when it is
                    // null. handleMessage then rebuilds an empty list when the next product
                    // message arrives.
                    productListData = respon.getData();
                    view.onProductListLoaded();
                } else if (respon != null) {
                    view.onRequestFailed(respon.getStatus(), respon.getInfo(), true);
                }
            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                if (view == null || view.isActive()) {
                    return;
                }
                //不提示错误
            }
        });
    }


    /**
     * 加载直播间信息
     */
    public void loadRoomDetail() {
        HttpHelper.getInstance().postForm(LiveRoomParams.getRoomUrl("room/detail"), LiveRoomParams.buildRoomIdQuery(roomId), LiveRoomDetailResponse.class, new HttpCallback() {
            @Override
            public void onResponse(Object response) {
                handleRoomDetail((LiveRoomDetailResponse) response);
            }

            public void handleRoomDetail(LiveRoomDetailResponse respon) {
                if (view == null || !view.isActive()) {
                    return;
                }
                if (respon != null && respon.isRequestSuccess()) {
                    // streamModel is taken from the nested room model right away, so after
                    // onRoomDetailLoaded both roomDetail and the stream info are current.
                    roomDetail = respon.getData();
                    streamModel = roomDetail.getRoomModel().getStreamModel();
                    view.onRoomDetailLoaded();
                } else if (respon != null) {
                    view.onRequestFailed(respon.getStatus(), respon.getInfo(), true);
                }
            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                if (view == null || view.isActive()) {
                    return;
                }
                //不提示错误
            }
        });
    }

    /**
     * 加载达人信息
     *
     * @param userId 达人userId
     */
    public void loadCompere(String userId) {
        // Fetches the profile of whichever user id is passed in, not tied to the room id, and
        // caches it for getCompereData.
        HttpHelper.getInstance().postForm(LiveRoomParams.getRoomUrl("user/get"), LiveRoomParams.buildUserQuery(userId), LiveCompereResponse.class, new HttpCallback() {
            @Override
            public void onResponse(Object response) {
                handleCompere((LiveCompereResponse) response);
            }

            public void handleCompere(LiveCompereResponse respon) {
                if (view == null || !view.isActive()) {
                    return;
                }
                if (respon != null && respon.isRequestSuccess()) {
                    compereData = respon.getData();
                    view.onCompereLoaded();
                } else if (respon != null) {
                    view.onRequestFailed(respon.getStatus(), respon.getInfo(), true);
                }
            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                if (view == null || view.isActive()) {
                    return;
                }
                //不提示错误
            }
        });
    }

    /**
     * 获取分享配置信息
     */
    public void loadShareConfig() {
        HttpHelper.getInstance().postForm(LiveRoomParams.getRoomUrl("share/shareLiveRoom"), LiveRoomParams.buildRoomIdQuery(roomId),
                LiveShareConfigResponse.class, new HttpCallback() {
            @Override
            public void onResponse(Object response) {
                handleShareConfig((LiveShareConfigResponse) response);
            }

            public void handleShareConfig(LiveShareConfigResponse respon) {
                if (view == null || !view.isActive()) {
                    return;
                }
                if (respon != null && respon.isRequestSuccess()) {

                    // A success with a null body keeps the previous shareConfig, but the view is
                    // still given null.
                    if (respon.getData() != null) {
                        shareConfig = respon.getData();
                    }
                    view.showShareConfig(respon.getData());
                } else if (respon != null) {
                    view.onRequestFailed(respon.getStatus(), respon.getInfo(), true);
                }
            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                if (view == null || view.isActive()) {
                    return;
                }
                //不提示错误
            }
        });
    }


    /**
     * 获取优惠券
     *
     * @param couponId 优惠券ID
     */
    public void acceptCoupon(final String couponId) {
        // Uses the general coupon API instead of a live-room endpoint, so only the coupon id is
        // sent, not the room id.
        HttpHelper.getInstance().postForm(ApiUrls.translateUrl("accpt_coupon"), MicroshopRequestBuilder.acceptCoupon(couponId),
                AccptedShopCoupon.class, new HttpCallback() {
                    @Override
                    public void onResponse(Object coupon) {
                        handleCoupon((AccptedShopCoupon) coupon);
                    }

                    public void handleCoupon(AccptedShopCoupon coupon) {
                        if (coupon == null) {
                            return;
                        }
                        // Status 0 counts as accepted. Any other status, for example 1, goes both
                        // to onCouponAcceptFailed with the coupon id and to the general failure
                        // handler.
                        if (coupon.getStatus() == 0) {
                            view.onCouponAccepted(couponId, coupon.getInfo());
                        } else {
                            view.onCouponAcceptFailed(couponId, coupon.getStatus(), coupon.getInfo());
                            view.onRequestFailed(coupon.getStatus(), coupon.getInfo(), true);
                        }

                    }

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        Logger.e("getCoupon", error.toString());
                    }
                });
    }


    public String getConnectorHost() {
        return connectorHost;
    }

    public int getConnectorPort() {
        return connectorPort;
    }

    public String getRoomId() {
        return roomId;
    }


    //--------------------------------------接受消息----------------------------------------//

    public void handleMessage(BaseMessage message) {
        // Sends each pushed message to one branch by type. Null messages and types not listed here
        // are ignored.
        if (message != null) {
            // Plain, system and big-R chat messages join the visible chat, except those from the
            // current user, which addIncomingMessage filters out.
            if (message.getMsgType() == MsgType.TEXT || message.getMsgType() == MsgType.SYS || message.getMsgType() == MsgType.BIG_R) {
                //接收消息
                addIncomingMessage(message);
            } else if (message.getMsgType() == MsgType.PRODUCT) {
                //产品消息
                ProductMessage pm = (ProductMessage) message;
                // Product pushes can come before the product list loads, so an empty holder is
                // made first and the insert or delete has a list to work on.
                if (productListData == null) {
                    productListData = new LiveRoomProductListData();
                    List<LiveRoomProduct> productEntities = new ArrayList<LiveRoomProduct>();
                    productListData.setProductList(productEntities);
                }
                if (pm.isDelete()) {
                    productListData.getProductList().remove(findProduct(productListData, pm));
                } else {
                    // New products go to index 0, so the newest pushed product comes first. For
                    // example, pushing A and then B on an empty list gives [B, A].
                    productListData.getProductList().add(0, pm.getContent());
                }
                view.showProduct(pm.getContent(), pm.isDelete());
            } else if (message.getMsgType() == MsgType.ROOM_OPERATION) {
                RoomOperationMessage operationMessage = (RoomOperationMessage) message;
                // Only these operation kinds show as chat lines. A join both adds a line and
                // updates the count, while leave and login-count updates only change the count.
                if (operationMessage.isAddGoodsCart() || operationMessage.isPlaceOrder() || operationMessage.isJoinRoom() || operationMessage.isFollow() || operationMessage.isFavProduct()) {
                    addIncomingMessage(message);
                }
                if (operationMessage.isJoinRoom() || operationMessage.isLeaveRoom() || operationMessage.isLoginSuccessUpdateOnlineCount()) {
                    view.onRoomPeopleCountChanged(operationMessage.getRoomPeopleCount());
                }
            } else if (message.getMsgType() == MsgType.COUPON) {
                CouponMessage couponMessage = (CouponMessage) message;
                // Ensures getCouponListData and later readers find a holder with a list. The
                // pushed coupon itself goes straight to the view.
                if (couponListData == null) {
                    couponListData = new LiveRoomCouponListData();
                    List<LiveRoomCoupon> coupons = new ArrayList<LiveRoomCoupon>();
                    couponListData.setCouponList(coupons);
                }
                if (couponMessage.isDelete()) {
                    view.onCouponRemoved(couponMessage.getCouponId());
                } else {
                    view.showCoupon(couponMessage.getContent());
                }

            } else if (message.getMsgType() == MsgType.BIG_R_UPDATE) {
                // A big-R update replaces the cached list in full with the pushed content instead
                // of merging it.
                bigRListData = ((BigRUpdateMessage) message).getContent();
                view.showBigRList(bigRListData);
            }
        }
    }


    /**
     * Scans the cached products for the first entry that equals the message and returns null if
     * none does. The caller passes that null on to remove.
     */
    private LiveRoomProduct findProduct(LiveRoomProductListData productListData, ProductMessage message) {
        if (productListData != null && productListData.getProductList() != null && message != null) {
            for (LiveRoomProduct item : productListData.getProductList()) {
                if (item.equals(message)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Messages whose sender id matches the current user's token are dropped here. Local sends go
     * in through addLocalMessage, which skips this check.
     */
    private void addIncomingMessage(BaseMessage incomingMessage) {
        if (!TextUtils.equals(incomingMessage.getFromUid(), AppManager.getInstance().getUserToken())) {
            messages.add(incomingMessage);
            trimMessages();
            view.onMessagesChanged();
        }
    }

    /**
     * Runs after each single add. With 2001 messages the size passes 2000, the view is warned
     * first, and the oldest 1800 are removed, leaving 201. Bulk history from loadHistoryMessages
     * is not trimmed at that point.
     */
    private void trimMessages() {
        if (messages != null && messages.size() > 2000) {
            if (view != null) {
                view.onMessagesTrimmed();
            }
            messages.subList(0, 1800).clear();  // 移除最早的1800条
        }
    }

    /**
     * Appends whatever history LiveChatManager holds for the room after the entries already
     * present, so it is called once, from parseArguments, when only the seed entry is there.
     * Calling it again would add the same history twice.
     */
    public void loadHistoryMessages(final String roomId) {
        List<BaseMessage> list = LiveChatManager.getInstance().getHistory(roomId);
        if (!CollectionUtils.isEmpty(list)) {
            messages.addAll(list);
            if (view != null) {
                view.onMessagesChanged();
            }
        }
    }

    /**
     * Returns the live list itself, so every add and trim made here shows up in what the view
     * holds.
     */
    public List<BaseMessage> getMessages() {
        return messages;
    }

    /**
     * Adds without the sender filter and without calling onMessagesChanged, so the caller must
     * refresh the view itself.
     */
    public void addLocalMessage(BaseMessage baseMessage) {
        messages.add(baseMessage);
        trimMessages();
    }

    public LiveRoomDetailResponse.LiveRoomDetailData getRoomDetail() {
        return roomDetail;
    }

    public LiveRoomProductListData getProductListData() {
        return productListData;
    }

    public LiveCompereResponse.LiveCompereData getCompereData() {
        return compereData;
    }

    public LiveRoomCouponListData getCouponListData() {
        // Created lazily, so callers never get null here, even before any coupon list or coupon
        // message has arrived.
        if (couponListData == null) couponListData = new LiveRoomCouponListData();
        return couponListData;
    }

    public BigRListData getBigRListData() {
        return bigRListData;
    }
}
