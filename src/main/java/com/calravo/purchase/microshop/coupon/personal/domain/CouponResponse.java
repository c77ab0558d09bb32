/*
 * Coupon list response whose hasData always reports true, so a check on hasData passes even when
 * the data payload is empty, and storeData handles that case.
 */
package com.calravo.purchase.microshop.coupon.personal.domain;

import com.calravo.purchase.qa.domain.common.BaseResponse;

public class CouponResponse extends BaseResponse<CouponData> {

    private static final long serialVersionUID = 5520166850213614003L;

    @Override
    public boolean hasData() {
        // 优惠券的response不需要校验data数据不为空
        return true;
    }
}
