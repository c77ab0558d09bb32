/*
 * Lists the calls LiveDetailPresenter makes on the live-room page: room detail, products, coupons,
 * big-R list, share config, chat changes, online count, follow state and exit. The presenter casts
 * getPageView() to this type, so the page given to onUiReady must implement it.
 */
package com.calravo.purchase.social.live.detail;

import com.calravo.core.page.RefreshablePage;
import com.calravo.purchase.microshop.bean.response.MsProduct;
import com.calravo.purchase.microshop.model.ProductModel;
import com.calravo.purchase.social.bean.BigRListData;
import com.calravo.purchase.social.bean.LiveCompereResponse;
import com.calravo.purchase.social.bean.LiveRoomCoupon;
import com.calravo.purchase.social.bean.LiveRoomCouponListData;
import com.calravo.purchase.social.bean.LiveRoomDetailResponse;
import com.calravo.purchase.social.bean.LiveRoomProduct;
import com.calravo.purchase.social.bean.LiveRoomProductListData;
import com.calravo.purchase.social.bean.LiveShareConfig;

public interface LiveDetailView extends RefreshablePage{

    void showProductList(LiveRoomProductListData productList);

    void showCoupon(LiveRoomCoupon data);

    void removeCoupon(String couponId);

    void showCouponList(LiveRoomCouponListData couponList);

    void showBigRData(BigRListData bigRList);

    void showShareConfig(LiveShareConfig data);

    /**
     * The boolean comes unchanged from the presenter's showProduct.
     */
    void showProduct(LiveRoomProduct product,boolean type);

    void hideProduct(LiveRoomProduct product,boolean type);

    void onCommentUserClick(String userId);

    void onBigRUserClick(String userId);

    boolean isViewActive();

    void onMessagesChanged();

    void onMessagesTrimmed();

    void setOnlineCount(int onlineCount);

    void onFollowStatusChanged(int entityType, int followStatus, String uid);

    /**
     * From the presenter, goodsType is 2 or 1, singleProduct is always null, qid is the track id
     * and from is the static id.
     */
    void showProductDetail(int goodsType, ProductModel singleProduct, MsProduct msProduct, String qid, int from);

    /**
     * Receives the coupon id from the presenter's onCouponAccepted.
     */
    void updateCouponStatus(String couponId);

    /**
     * The data comes from roomManager after loadCompere completes.
     */
    void showCompere(LiveCompereResponse.LiveCompereData compereData);

    void showRoomDetail(LiveRoomDetailResponse.LiveRoomDetailData detail);

    void showCommand(int type, String info);

    void exitLive();

    /**
     * Called when the room is joined and the user is not logged in.
     */
    void onRoomEnd();
}
