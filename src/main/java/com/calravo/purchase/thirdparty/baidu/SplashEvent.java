/*
 * An empty serializable message that BaseAdActivity posts on the EventBus when the splash screen
 * is destroyed.
 */
package com.calravo.purchase.thirdparty.baidu;

import java.io.Serializable;

/**
 * 启动页消息
 */
public class SplashEvent implements Serializable {
    private static final long serialVersionUID = 5666009696163634093L;
}
