/*
 * Coupon message that, unlike the product message, turns its raw content into a LiveRoomCoupon as
 * soon as setContent is called, and keeps both forms.
 */
package com.calravo.purchase.social.live.core.message;

import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.social.bean.LiveRoomCoupon;
import com.calravo.purchase.social.live.adapter.CouponItemDelegate;

public class CouponMessage extends BaseMessage{
    private static final long serialVersionUID = 958865010592636467L;
    private String couponId;
    private LiveRoomCoupon couponContent;
    private String rawContent;
    private boolean deleted;

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public LiveRoomCoupon getContent() {
        return couponContent;
    }

    public void setContent(String rawContent) {
        this.rawContent = rawContent;
        try{
            Logger.info("devtester",rawContent);
            // Builds a fresh coupon on every call and tags it with CouponItemDelegate so a list
            // shows it with that delegate. If any step throws, couponContent becomes null and
            // getContent returns null, while rawContent still keeps the new string.
            couponContent = new LiveRoomCoupon();
            couponContent.setContent(rawContent);
            couponContent.setViewType(CouponItemDelegate.class.getName());
        }catch (Exception e){
            couponContent = null;
            e.printStackTrace();
        }
    }

    public boolean isDelete() {
        return deleted;
    }

    public void setDelete(boolean deleted) {
        this.deleted = deleted;
    }
}
