package com.calravo.purchase.event;

/**
 * EventBus事件：关闭订阅此事件的页面
 */
public class CloseActivityEvent {
}
