/*
 * InnerListView implements this by storing the flag in a field.
 */
package com.calravo.purchase.app.view.mhvp;

/**
 * 下拉刷新进行时关闭、结束后打开内部列表对头部的滚动
 */
public interface PullRefreshCallback {

    void setRefreshEnabled(boolean enabled);
}
