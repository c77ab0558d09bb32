/*
 * Constants for account login; AuthType names two authentication kinds.
 */
package com.calravo.purchase.account;

/**
 * 登录认证的常量类
 */
public interface AccountConstants {

    enum AuthType {
        BIND_ACCOUNT, LOGIN_IN
    }

}
