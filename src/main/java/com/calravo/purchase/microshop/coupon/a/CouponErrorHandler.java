/*
 * Ties coupon-API error handling to an activity by passing it to the base handler and overriding
 * the hook that receives code, status and message.
 */
package com.calravo.purchase.microshop.coupon.a;

import android.app.Activity;

import com.calravo.purchase.qa.api.BaseErrorHandler;

/**
 * desc： 专门处理 coupon 接口错误信息的类
 */
public class CouponErrorHandler extends BaseErrorHandler {
    public CouponErrorHandler(Activity activity) {
        super(activity);
    }

    @Override
    protected void onHandleError(int errCode, int respStatus, String respMsg) {
        // TODO: 实现优惠券的错误处理规则
    }
}
