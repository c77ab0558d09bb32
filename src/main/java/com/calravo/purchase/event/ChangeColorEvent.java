/*
 * Tells the category or search page to turn its filter button red or back to default.
 */
package com.calravo.purchase.event;

/**
 * EventBus事件：分类页与搜索页的筛选按钮变为红色(已选筛选)或恢复默认颜色
 */
public enum ChangeColorEvent {
    CATEGORY_CHANGE_COLOR_EVENT_RED,
    CATEGORY_CHANGE_COLOR_EVENT_NONE,
    SEARCH_CHANGE_COLOR_EVENT_RED,
    SEARCH_CHANGE_COLOR_EVENT_NONE
}
