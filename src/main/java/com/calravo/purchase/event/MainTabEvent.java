package com.calravo.purchase.event;

/**
 * EventBus事件：切换到首页的分类标签
 */
public class MainTabEvent {
}
