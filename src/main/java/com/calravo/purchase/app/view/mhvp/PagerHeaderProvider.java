/*
 * setPagerAdapter calls this before attaching the adapter to the pager.
 */
package com.calravo.purchase.app.view.mhvp;

/**
 * {@link MagicHeaderViewPager} 的页面适配器：得到头部容器，转交给它生成的各页
 */
public interface PagerHeaderProvider {

    void setHeaderViewPager(HeaderScrollListener headerViewPager);
}
