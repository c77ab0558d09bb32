package com.calravo.purchase.social.live.detail;

import com.calravo.core.exception.NetWorkError;
import com.calravo.purchase.social.bean.BigRListData;
import com.calravo.purchase.social.bean.LiveRoomCoupon;
import com.calravo.purchase.social.bean.LiveRoomCouponListData;
import com.calravo.purchase.social.bean.LiveRoomProduct;
import com.calravo.purchase.social.bean.LiveShareConfig;

/**
 * Callbacks through which the live room reports results and UI state. Errors arrive at two
 * levels of detail: a code only, or a code with a message.
 */
public interface LiveRoomView {
	   /**
     * 显示返回的错误码
     * */
    public void showErrorCode(int errorCode);
    /**
     * 显示错误的消息
     * */
    public void showErrorMessage(int errorCode, String errorMessage);
    
    /**
     * Result of a follow toggle: the server's status, the target user and the requested status.
     * */
    public void onFollowResult(int followStatus, String userId,int requestedStatus);
    
    
    /**
     * Unlike the showError methods, this one also carries the requestType and action, so the
     * implementation can tell which request failed.
     */
    public void onRequestFailed(int requestType, String action, boolean isConflictError);
    

	/**
     * 显示Big R列表数据
     */
    public void showBigRList(BigRListData bigRListData);
    
    /**
     * 显示请求优惠券结果
     */
    public void showCoupon(LiveRoomCoupon coupon);
    

    /**
     * 显示优惠券列表数据
     */
    public void showCouponList(LiveRoomCouponListData listData);


    /**
     *显示商品列表
     */
    public void showProduct(LiveRoomProduct productData,boolean renew);

    /**
     * 显示分享内容
     */

    public void showShareConfig(LiveShareConfig shareData);
    /**
     * A coupon could not be accepted.
    */
    public void onCouponAcceptFailed(String couponId,int status, String info);


    /**
     * A coupon was accepted.
     */
    public void onCouponAccepted(String couponId,String info);

    /**
     * The product detail request has finished.
     */
    public void onProductRequestFinished();

    /**
     * The room was joined.
     */
    public void onRoomJoined();

    /**
     * The compere's info has loaded.
     */
    public void onCompereLoaded();

    /**
     * 显示加载失败页面
     */
    public void showFailure(int displayForm);

    /**
     * 显示网络错误
     */
    public void showNetworkError(NetWorkError error);

    /**
     * A coupon was removed from the room.
     */
    public void onCouponRemoved(String couponId);

    public void onRoomPeopleCountChanged(int count);

    public boolean isActive();

    public void onConnectorLoaded();

    public void onMessagesChanged();

    public void onMessagesTrimmed();

    public void onRoomDetailLoaded();

    public void onProductListLoaded();

}
