/*
 * Shows the logged-in order list as tabbed pages in a ViewPager, with a sliding tab strip and an
 * advertising bar. onEnter picks the starting tab from its arguments: either a template query
 * whose orderStatusType names the tab, or a plain tab_index. onViewCreated binds the views and
 * builds the pager at that tab. The ad bar is loaded for the order_list slot and hidden if the
 * load fails. When a screen started with request code 1 returns, the fragment either posts a
 * refresh event and asks the activity to refresh on resume, or marks a pending result and closes
 * the activity.
 */
package com.calravo.purchase.microshop.orderlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.fragment.BaseCoreMVPFragment;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.page.ViewContainer;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.PagerSlidingTabStrip;
import com.calravo.purchase.R;
import com.calravo.purchase.app.base.BaseLoadingPage;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.microshop.adapter.OrderPagerAdapter;
import com.calravo.purchase.microshop.advertisebar.AdvertiseBarListener;
import com.calravo.purchase.microshop.advertisebar.AdvertiseBarLoader;
import com.calravo.purchase.microshop.advertisebar.AdvertiseBarResponse;
import com.calravo.purchase.microshop.advertisebar.AdvertiseBarView;
import com.calravo.purchase.statistic.analytics.UmengStat;

import org.greenrobot.eventbus.EventBus;

/**
 * 订单列表 Fragment
 */
public class OrderListFragment extends BaseCoreMVPFragment implements RefreshablePage, AdvertiseBarListener {

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private OrderPagerAdapter pagerAdapter;
    /**
     * The tab selected when the pager is built; 0 when no arguments are given.
     */
    private int tabIndex = 0;
    private AdvertiseBarView advertiseBar;

    @Override
    protected Presenter createPresenter() {
        return this.newPresenter();
    }

    protected OrderListFragmentPresenter newPresenter() {
        return new OrderListFragmentPresenter(true);
    }

    @Override
    protected RefreshablePage getPageView() {
        return this;
    }

    @Override
    public void onEnter(Bundle args) {
        super.onEnter(args);
        if (args != null) {
            // The template query takes priority; tab_index is read only when restoreState found no
            // usable query, and Bundle.getInt yields 0 if the key is absent.
            if (!restoreState(args)) {
                tabIndex = args.getInt("tab_index");
            }
        } else {
            tabIndex = 0;
        }
    }

    /**
     * 恢复初始化状态。调试时需要打开log Enable
     */
    private boolean restoreState(Bundle params) {
        // Returns true only for a non-empty query with template "MYORDER"; tabIndex then comes
        // from the query's orderStatusType, so {"orderStatusType":"2"} opens tab 2.
        boolean restored = false;
        String query = params.getString("query");
        String templates = params.getString("template");
        if (!TextUtils.isEmpty(query) && !TextUtils.isEmpty(templates) && templates.equals("MYORDER")) {
            restored = true;
            JSONObject json = JSON.parseObject(query);
            try {
                // If reading the value throws, a parameter-error toast is shown, tabIndex keeps
                // its earlier value, and the method still reports a restore.
                tabIndex = CommonUtils.parseIntSafe(json.getString("orderStatusType"));
            } catch (Exception e) {
                ToastUtils.showTextToast(getActivity(), getActivity().getResources().getString(R.string.toaster_param_error));
            }
            Logger.debug("yedr[OrderListTabFragment]", "[parseQurey] Templates-->" + templates + "; query-->" + query
                    + "; orderStatusType-->" + tabIndex);

        }
        return restored;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound first, because setupViewPager uses viewPager, tabStrip and the ad
        // bar.
        this.bindViews();
        this.setupViewPager();
    }

    private void setupViewPager() {
        pagerAdapter = new OrderPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to ten pages on each side alive, so tab fragments survive tab switches.
        viewPager.setOffscreenPageLimit(10);// 增加缓存的页数
        tabStrip.setSelectTextColor(getResources().getColor(R.color.color_fa2b5c));
        tabStrip.setViewPagerWithOptimization(viewPager);
        tabStrip.setDividerWidth(0.5f);
        tabStrip.setDividerColorResource(R.color.color_white);
        tabStrip.setTextSize(15);
        // ViewPager clamps an out-of-range tabIndex to the adapter's page range.
        viewPager.setCurrentItem(tabIndex, true);
        loadAdvertise();
        // Page changes are observed through the tab strip, which is attached to the pager above.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Logger.debug("order", "onPageSelected --> " + position);
                // Only tab 1 sends an analytics event.
                switch (position) {
                    case 1:
                        // 统计
                        UmengStat.trackEvent(getActivity(), "pc_waitbuyorder_pv");
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void loadAdvertise() {
        AdvertiseBarLoader advertiseBarLoader = new AdvertiseBarLoader();
        advertiseBarLoader.setListener(this);
        advertiseBarLoader.loadAdvertise("order_list");
    }

    @Override
    public void onLoaded(AdvertiseBarResponse response) {
        // The loaded ad data goes to the bar together with the host activity and a fixed 3.
        advertiseBar.setData(response, getActivity(), 3);
    }

    @Override
    public void onLoadFailed(NetWorkError error) {
        // A failed ad load hides the bar, so no empty bar is shown.
        WidgetUtils.setGone(advertiseBar, true);
    }

    private void bindViews() {
        tabStrip = (PagerSlidingTabStrip) viewHelper.findView(R.id.order_viewpager_tabs);
        viewPager = (ViewPager) viewHelper.findView(R.id.order_viewpager);
        advertiseBar = (AdvertiseBarView) viewHelper.findView(R.id.advertise_bar_order);
    }

    @Override
    public void onInitViews() {

    }

    @Override
    public ViewContainer getRefreshableView() {
        return null;
    }

    @Override
    public void onSetViewListeners() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 返回成功时刷新订单列表, 否则结束页面
        if (requestCode == 1) {
            // A result other than OK marks a pending result, disables the refresh on resume and
            // finishes the host activity, but only when that host is an OrderListActivity.
            if (resultCode != Activity.RESULT_OK) {
                if (getActivity() instanceof OrderListActivity) {
                    ((OrderListActivity) getActivity()).setRefreshOnResume(false);
                    ((OrderListActivity) getActivity()).setResultPending(true);
                    getActivity().finish();
                }
            } else {
                // On OK the refresh event is posted whatever the host is; the flags are set only
                // on an OrderListActivity.
                EventBus.getDefault().post(OrderListRefreshEvent.REFRESH_ORDER_LIST);
                if (getActivity() instanceof OrderListActivity) {
                    ((OrderListActivity) getActivity()).setRefreshOnResume(true);
                    ((OrderListActivity) getActivity()).setResultPending(false);
                }
            }
        }
    }

    @Override
    public int onCreateContentView() {
        return 0;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        // The layout is inflated here, not through onCreateContentView, which returns 0.
        return inflater.inflate(R.layout.fragment_order_list, container, false);
    }

    /**
     * Static presenter with no behaviour beyond its base; newPresenter builds it with true.
     */
    public static class OrderListFragmentPresenter extends BaseLoadingPage<RefreshablePage> {

        public OrderListFragmentPresenter(boolean isTrackDataChannels) {
            super(isTrackDataChannels);
        }
    }

}
