package com.calravo.purchase.social.live.core.message;

/**
 * Kind of message. TextMessage.obtain sets TEXT and EmptyMessage sets EMPTY.
 */
public enum MsgType {
    TEXT,//文字消息
    BIG_R,//大R用户消息
    COUPON,//优惠劵
    PRODUCT,//商品
    ROOM_OPERATION,//操作信息
    CMD,//命令信息
    SYS,//系统信息
    BIG_R_UPDATE,//大R信息更新
    EMPTY//空消息
}
