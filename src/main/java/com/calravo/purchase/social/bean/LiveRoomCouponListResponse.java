/*
 * Response whose data is a LiveRoomCouponListData; it adds only a serialVersionUID to BaseInfo.
 */
package com.calravo.purchase.social.bean;

import com.calravo.purchase.app.model.BaseInfo;

import java.io.Serializable;

/**
 * 优惠券列表 Response
 */
public class LiveRoomCouponListResponse extends BaseInfo<LiveRoomCouponListData> implements Serializable {

    private static final long serialVersionUID = -3410727335565352929L;
}
