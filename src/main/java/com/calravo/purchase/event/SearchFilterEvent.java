package com.calravo.purchase.event;

/**
 * EventBus事件：搜索结果中点击了筛选，当前可见的列表打开筛选页
 */
public class SearchFilterEvent {
}
