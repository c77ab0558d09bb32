/*
 * Single-method interface whose container argument uses the package-level HeaderScrollListener
 * type.
 */
package com.calravo.purchase.app.view.mhvp;

/**
 * 放在 {@link MagicHeaderViewPager} 中的一页：得到头部容器和自己的页序号
 */
public interface PageHeaderAware {

    void setHeaderPosition(HeaderScrollListener headerScrollListener, int position);
}
