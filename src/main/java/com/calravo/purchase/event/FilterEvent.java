package com.calravo.purchase.event;

/**
 * EventBus事件：点击了筛选，当前可见的列表打开筛选页
 */
public class FilterEvent {
}
