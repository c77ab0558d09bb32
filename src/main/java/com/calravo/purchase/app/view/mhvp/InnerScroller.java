package com.calravo.purchase.app.view.mhvp;

/**
 * 头部之下某一页的滚动视图
 */
public interface InnerScroller {

    /** 当前选中的页；不是自己那页时不再报告滚动 */
    void setCurrentSelectedPageIndex(int index);

    /** 把内容滚到与头部露出的高度对齐 */
    void syncScroll(int headerVisibleHeight);

    /** 内容滚动的距离 */
    int getInnerScrollY();
}
