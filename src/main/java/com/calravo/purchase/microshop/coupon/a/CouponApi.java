package com.calravo.purchase.microshop.coupon.a;

import com.calravo.purchase.microshop.coupon.personal.domain.CouponResponse;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * 优惠券相关数据接口
 */
public interface CouponApi {
    /**
     * 获取用户有效优惠券（平台优惠券）
     *
     * @return 有效优惠券列表
     */
    @FormUrlEncoded
    @POST("coupon/platform/get_valid_list")
    Observable<CouponResponse> getPlatformValidCoupons(@QueryMap Map<String, String> queryMap, @FieldMap Map<String, String> paramMap);

    /**
     * 获取用户有效优惠券（店铺优惠券）
     *
     * @return 有效优惠券列表
     */
    @FormUrlEncoded
    @POST("coupon/shop/get_valid_list")
    Observable<CouponResponse> getShopValidCoupons(@QueryMap Map<String, String> queryMap, @FieldMap Map<String, String> paramMap);

    /**
     * 获取用户无效优惠券（平台优惠券）
     *
     * @return 无效优惠券列表
     */
    @FormUrlEncoded
    @POST("coupon/platform/get_invalid_list")
    Observable<CouponResponse> getPlatformInvalidCoupons(@QueryMap Map<String, String> queryMap, @FieldMap Map<String, String> paramMap);


    /**
     * 获取用户无效优惠券（店铺优惠券）
     *
     * @return 无效优惠券列表
     */
    @FormUrlEncoded
    @POST("coupon/shop/get_invalid_list")
    Observable<CouponResponse> getShopInvalidCoupons(@QueryMap Map<String, String> queryMap, @FieldMap Map<String, String> paramMap);
}
