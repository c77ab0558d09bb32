package com.calravo.purchase.thirdparty;

/**
 * 第三方登录枚举类
 *
 */
public enum ThirdParty {

    LOGIN_BY_WECHAT,// 微信登录
    LOGIN_BY_TAOBAO,// 淘宝登录
    LOGIN_BY_QQ,// QQ登录
    LOGIN_BY_PHONE,// 手机登录
    LOGIN_BY_WEB,// web登录

    BIND_BY_WECHAT,// 微信绑定
    BIND_BY_TAOBAO,// 淘宝绑定
    BIND_BY_QQ,// QQ绑定
    BIND_BY_PHONE,// 手机绑定
    BIND_PHONE_SUCCESS,

    NEED_BIND,// 跳转到绑定

    IN_BLACKLIST,// 用户在黑名单中
    CANCEL_LOGIN,//取消登录
}
