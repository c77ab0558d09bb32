/*
 * Carries what one payment needs: the pay type, the order string that each channel parses in its
 * own way, friend-pay details, the starting Activity and a result callback. The Activity is held
 * only through a WeakReference, so a screen that has closed can still be garbage-collected.
 */
package com.calravo.purchase.thirdpay.bean;

import android.app.Activity;

import com.calravo.purchase.microshop.bean.OrderResponseFriendPayInfosBean;
import com.calravo.purchase.thirdpay.IPayResultCallBack;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * 支付的基础信息
 */
public class PayInfo implements Serializable {

    private static final long serialVersionUID = 5371860612554265419L;

    private String pay_type;

    private String order_info;

    private OrderResponseFriendPayInfosBean friendPayInfo;
    private WeakReference<Activity> activity;

    private IPayResultCallBack callBack;

    public PayInfo(String pay_type, String order_info, OrderResponseFriendPayInfosBean friendPayInfo, Activity activity, IPayResultCallBack callBack) {
        this.pay_type = pay_type;
        this.order_info = order_info;
        this.friendPayInfo = friendPayInfo;
        // getActivity returns null once the referenced Activity has been collected, so callers
        // that pass it on to an SDK may pass null.
        this.activity = new WeakReference<Activity>(activity);
        this.callBack = callBack;
    }

    /**
     * Leaves activity null, so setActivity must be called before getActivity, which would
     * otherwise throw a NullPointerException.
     */
    public PayInfo() {

    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getOrder_info() {
        return order_info;
    }

    public void setOrder_info(String order_info) {
        this.order_info = order_info;
    }

    public Activity getActivity() {
        return activity.get();
    }

    public void setActivity(Activity activity) {
        this.activity = new WeakReference<Activity>(activity);
    }

    public IPayResultCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(IPayResultCallBack callBack) {
        this.callBack = callBack;
    }

    public OrderResponseFriendPayInfosBean getFriendPayInfo() {
        return friendPayInfo;
    }

    public void setFriendPayInfo(OrderResponseFriendPayInfosBean friendPayInfo) {
        this.friendPayInfo = friendPayInfo;
    }

    @Override
    public String toString() {
        // friendPayInfo is left out of the text, and activity prints the WeakReference object
        // rather than the Activity.
        return "PayInfo{" +
                "pay_type='" + pay_type + '\'' +
                ", order_info='" + order_info + '\'' +
                ", activity=" + activity +
                ", callBack=" + callBack +
                '}';
    }
}
