package com.calravo.purchase.social.live.detail;

import com.calravo.core.exception.NetWorkError;
import com.calravo.purchase.social.bean.BigRListData;
import com.calravo.purchase.social.bean.LiveRoomCoupon;
import com.calravo.purchase.social.bean.LiveRoomCouponListData;
import com.calravo.purchase.social.bean.LiveRoomProduct;
import com.calravo.purchase.social.bean.LiveShareConfig;

/**
 * Callbacks through which the live room reports results and UI state. Errors arrive at three
 * levels of detail: a code only, a code with a message, or a code with a detail and a displayForm.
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
     * 显示错误描述
     * */
    public void showErrorDetail(int errorCode, String detail,int displayForm);
    
    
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
     * 显示分享结果
    */
    public void showShareResult(String platform,int errCode, String errstr);


    /**
     * 显示toast
     */
    public void showToast(String platform,String errstr);

    /**
     * 显示加载框
     */
    public void showLoading();

    /**
     * 隐藏加载框
     */
    public void hideLoading();

    /**
     * 显示空白页面
     */
    public void showEmptyView();

    /**
     * 显示加载失败页面
     */
    public void showFailure(int displayForm);

    /**
     * 显示网络错误
     */
    public void showNetworkError(NetWorkError error);

    /**
     * 显示信息，tip等小问题
     */
    public void showMessage(String msg);

    public void setCountdown(int countdown);

    public boolean isActive();

    public void dismissDialog();

    public void showDialog();

    public void onRetry();

    public void onLoadMore();

    public void onLoadFinish();

}
