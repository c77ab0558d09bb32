package com.calravo.purchase.personal;

/**
 * Banner入口类型定义
 */

public enum PersonBannerType {
    /** 收藏 **/
    MY_FAV,

    /** 优惠券 **/
    MY_COUPON,

    /** 待点评 **/
    MY_COMMENT,

    /** 问答 **/
    MY_QA,

    /** xx的圈子 **/
    MY_FELLOW;

}
