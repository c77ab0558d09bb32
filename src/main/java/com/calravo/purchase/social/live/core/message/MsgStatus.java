package com.calravo.purchase.social.live.core.message;

/**
 * TextMessage.obtain sets SUCCESS directly, without passing through LOADING.
 */
public enum MsgStatus {
    LOADING,//发送中
    SUCCESS,//发送成功
    FAILED//发送失败
}
