/*
 * Shows a special topic's products in a pull-to-refresh list that grows page by page. The
 * presenter performs the loads and calls back onDataLoaded or onDataError. Each page is appended
 * to allProducts. On page 1 the header is rebuilt from the special info and a new GroupAdapter is
 * set, with one or two columns depending on the presenter's template. On the last page, footer
 * banners are added unless the template is MSSHOPSPECIAL. Pulling down clears the list and footer
 * and reloads from page 1, and reaching the backward position loads the next page. Scroll
 * positions are reported through ScrollStatisticListener using the ad key and the loaded products.
 */
package com.calravo.purchase.buy.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.calravo.core.exception.ErrorDispatcher;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.fragment.BaseCoreMVPFragment;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.pulltorefresh.library.PullToRefreshBase;
import com.calravo.core.pulltorefresh.library.PullToRefreshListView;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.page.ViewContainer;
import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.widget.EmptyView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.adapter.group.GroupAdapter;
import com.calravo.purchase.app.adapter.group.ProductViewHandler;
import com.calravo.purchase.app.adapter.group.TwoColumnProductViewHandle;
import com.calravo.purchase.app.http.error.ErrorViewHandler;
import com.calravo.purchase.app.model.BannerGroup;
import com.calravo.purchase.app.model.BuyDetailResponse;
import com.calravo.purchase.app.model.Product;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.view.LineGridView;
import com.calravo.purchase.buy.module.ZdmModulePresenter;
import com.calravo.purchase.event.EventLineGridAdapter;
import com.calravo.purchase.statistic.ScrollTracker;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.statistic.culiustat.StatHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题详情界面
 */
public class SpecialDetailFragment extends BaseCoreMVPFragment implements SpecialDetailPresenter.SpecialDetailView {

    /**
     * Footer View
     */
    View footerView = null;
    /**
     * 空界面
     */
    private EmptyView emptyView;
    /**
     * ListView
     */
    private PullToRefreshListView refreshLayout;
    private ListView listView;
    /**
     * 商品数据
     */
    private List<Product> productList;
    /**
     * Holds every product loaded since the last refresh, while productList holds only the most
     * recent page.
     */
    private List<Product> allProducts;
    /**
     * 适配器
     */
    private GroupAdapter adapter;

    /**
     * Replaced each time footer banners are added.
     */
    private EventLineGridAdapter footerAdapter = null;
    /**
     * Created once and reused across refreshes.
     */
    private LineGridView footerGrid;

    /**
     * Created with the fragment, so onPause and onResume can use it before the view exists.
     */
    private ScrollStatisticListener scrollListener = new ScrollStatisticListener();
    @Override
    protected RefreshablePage getPageView() {
        return newUi();
    }

    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_zdm_module, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 初始化EmptyView
        emptyView = (EmptyView) viewHelper.findView(R.id.emptyView);
        // The empty view is passed to the presenter so the presenter can show count and error
        // states on it.
        emptyView.setBackgroundColor(getResources().getColor(android.R.color.white));
        emptyView.reset();
        ((SpecialDetailPresenter) getPresenter()).setEmptyView(emptyView);
        // 初始化ListView
        refreshLayout = (PullToRefreshListView) view.findViewById(R.id.zdm_product_listview);
        listView = refreshLayout.getRefreshableView();
        // Only pull-down refresh is enabled. Later pages come from the backward-position listener
        // instead.
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> view) {
                // The old footer, products and list are cleared before page 1 is requested, so
                // stale rows are not shown while the reload runs.
                removeFooterBanners();
                if (allProducts != null) {
                    allProducts.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                ((SpecialDetailPresenter) getPresenter()).setPage(1);
                ((SpecialDetailPresenter) getPresenter()).loadData();
            }
        });
        Logger.debug("special--->" + ((SpecialDetailPresenter) getPresenter()).getTemplate());
        // When the pull-to-refresh view reports position 5 as visible, the listener asks the
        // presenter for more data.
        refreshLayout.setBackWardPosition(5);
        refreshLayout.setOnBackWardPositionVisibleListener(new PullToRefreshBase.OnBackWardPositionVisibleListener() {
            @Override
            public void onBackWardPositionVisible() {
                ((SpecialDetailPresenter) getPresenter()).loadData();
            }
        });
        // 请求数据
        ((SpecialDetailPresenter) getPresenter()).loadData();
        // Bound after the list view exists, because bindScrollListener attaches the listener to
        // it.
        initScrollStatistics(refreshLayout);
    }

    protected SpecialDetailPresenter newPresenter(){
        return new SpecialDetailPresenter(newUi());
    }

    protected SpecialDetailPresenter.SpecialDetailView newUi(){
        return this;
    }

    /**
     * 获取ListView
     */
    @Override
    public ListView getListView() {
        // Falls back to the base class list until refreshLayout has been found.
        return refreshLayout != null ? refreshLayout.getRefreshableView() : super.getListView();
    }

    @Override
    public ViewContainer getRefreshableView() {
        return null;
    }

    @Override
    public void onDataLoaded(BuyDetailResponse response) {
        // Results that arrive after the fragment is no longer usable are ignored.
        if (isInvalid()) {
            return;
        }

        ((SpecialDetailPresenter) getPresenter()).setLoadState(ZdmModulePresenter.State.LOADING_COMPLETED);
        // A null response or null data skips all list changes, but refresh completion below still
        // runs.
        if (response != null && response.getData() != null) {
            Logger.log("http", response.toString());
            ((SpecialDetailPresenter) getPresenter()).setHasMore(response.getData().hasNext());

            // Each page is appended to allProducts, and a null page list adds nothing.
            productList = response.getData().getProductList();
            if (allProducts == null) {
                allProducts = new ArrayList<>();
            }
            if (productList != null) {
                allProducts.addAll(productList);
            }
            // 版式设置
            int columns = 1;
            // 两列通栏
            if (((SpecialDetailPresenter) getPresenter()).getTemplate().equals("SPECIALLIST2") || ((SpecialDetailPresenter) getPresenter()).getTemplate().equals("MSSHOPSPECIAL")) {
                columns = 2;
            } else {
                columns = 1;
            }
            emptyView.setColumnNumber(columns);
            // Only the products of this page get a handler type. Earlier pages keep the type they
            // were given when they arrived.
            if (columns == 2 && productList != null) {
                for (Product product : productList) {
                    product.setViewHandlerType(TwoColumnProductViewHandle.class.getName());
                }
            } else if (productList != null) {
                for (Product product : productList) {
                    product.setViewHandlerType(ProductViewHandler.class.getName());
                }
            }

            Product specialInfoProduct = response.getData().getSpecialInfo();
            if (productList != null) {
                // 设置Header View
                if (((SpecialDetailPresenter) getPresenter()).getPage() == 1) {
                    ((SpecialDetailPresenter) getPresenter()).setPageState(false, false);
                    // 顶部的专题数据
                    if (specialInfoProduct != null) {
                        // 删除历史HeaderView
                        if (listView.getHeaderViewsCount() > 0) {
                            // Both removing and adding the header depend on isNewerSdk, so on
                            // other SDKs no header is shown.
                            if (DeviceUtils.isNewerSdk()) {
                                listView.removeHeaderView(((SpecialDetailPresenter) getPresenter()).getHeaderView());
                            }
                        }
                        // The adapter is detached before the header is added, because ListView on
                        // older Android only accepts header views while no adapter is set. The new
                        // adapter is set again just below.
                        listView.setAdapter(null);
                        ((SpecialDetailPresenter) getPresenter()).createHeaderView(specialInfoProduct);
                        if (DeviceUtils.isNewerSdk()) {
                            listView.addHeaderView(((SpecialDetailPresenter) getPresenter()).getHeaderView(), null, false);
                        }
                    }
                }

                // 设置ListView数据
                if (adapter == null || ((SpecialDetailPresenter) getPresenter()).getPage() == 1) {
                    // A new adapter is built on page 1 or the first load. Later pages only call
                    // notifyDataSetChanged after allProducts has grown.
                    adapter = new GroupAdapter(getActivity(), allProducts, columns);
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

                // On the last page, MSSHOPSPECIAL shows no footer. Every other template marks the
                // end of the list and adds the footer banners.
                if (!response.getData().hasNext()) {
                    if (((SpecialDetailPresenter) getPresenter()).getTemplate().equals("MSSHOPSPECIAL")) {
                        ((SpecialDetailPresenter) getPresenter()).setPageState(false, false);
                    } else {
                        // 没有下一页
                        ((SpecialDetailPresenter) getPresenter()).setPageState(false, true);
                        addFooterBanners(response.getData().getFooterBannerGroupList());
                    }
                }
            }
        }

        // Runs for every response, including a null one, so the refresh indicator always stops.
        refreshLayout.onRefreshComplete();

        // 设置数据统计Key
        if (response != null && response.getData() != null) {
            ((SpecialDetailPresenter) getPresenter()).setAdKey(response.getData().getAdKey());

            // The total count comes from the response, and the 9 and 0 are passed as given.
            if (((SpecialDetailPresenter) getPresenter()).getEmptyView() != null) {
                ((SpecialDetailPresenter) getPresenter()).getEmptyView().setCountView(
                        response.getData().getTotalCount(), 9, 0);
            }
        }

    }

    @Override
    public void onDataError(NetWorkError error) {
        // Loading is marked complete and the refresh indicator stops whether or not the error view
        // is shown.
        if (isInvalid()) {
            return;
        }

        ((SpecialDetailPresenter) getPresenter()).setLoadState(ZdmModulePresenter.State.LOADING_COMPLETED);
        Logger.log("http", error.toString());
        refreshLayout.onRefreshComplete();

        // The error view is shown only when no products have been loaded. Otherwise the loaded
        // list stays visible.
        if (allProducts == null || allProducts.isEmpty()) {
            ErrorDispatcher.dispatch(new ErrorViewHandler(getActivity(), ((SpecialDetailPresenter) getPresenter()).getEmptyView()), error);
        }
    }

    /**
     * 动态添加ListView底部Banner数据
     * 
     * @param footerBannerGroupList
     *            footerBannerGroupList
     */
    private void addFooterBanners(final ArrayList<BannerGroup> footerBannerGroupList) {
        // 判断底部Banner数据是否为空
        if (CommonUtils.isListEmpty(footerBannerGroupList)) {
            ((SpecialDetailPresenter) getPresenter()).setLastPageTextRes(R.string.footer_public);
        } else {
            // Only the first banner group is used: its first banner sets the image scale, and its
            // list feeds the grid.
            Logger.log("yedr[SpecialDetailFragment]", "footerBannerGroupList-->" + footerBannerGroupList.size());
            // 实例化GridView
            if (footerGrid == null) {
                // The grid is reused, but its spacing, padding, adapter and click listener are set
                // again on every call.
                footerGrid = new LineGridView(getActivity());
            }
            footerGrid.setHorizontalSpacing(DensityUtils.dip2px(15));
            footerGrid.setHasSpacing(true);
            footerGrid.setPadding(DensityUtils.dip2px(3), DensityUtils.dip2px(5), DensityUtils.dip2px(8), DensityUtils.dip2px(5));
            // 实例化Adapter
            float scale = footerBannerGroupList.get(0).getBannerList().get(0).getImgScale();
            // The adapter is built from this call's banner list on every call.
            footerAdapter = new EventLineGridAdapter(getActivity(), footerGrid, footerBannerGroupList.get(0).getBannerList(), scale);
            // A new adapter is set each time, replacing the previous one.
            footerGrid.setAdapter(footerAdapter);
            footerGrid.setOnItemClickListener(new LineGridView.OnItemClickListener() {
                @Override
                public void onItemClick(View parent, View view, int position, long id) {
                    // A click opens the template for the tapped banner in the first group, then
                    // records a bottom-banner event.
                    TemplateUtils.startTemplate(footerBannerGroupList.get(0).getBannerList(), position);
                    UmengStat.trackEvent(getActivity(), "zdm_bottombanner");
                }
            });

            // Saved so that a refresh can remove this footer from the list.
            footerView = footerGrid;
            // 添加GridView
            newUi().getListView().addFooterView(footerGrid);
        }
    }

    /**
     * 删除Footer Banner数据
     */
    private void removeFooterBanners() {
        // footerView is never reset to null, so later refreshes try to remove it again. ListView
        // ignores a removal when the view is not attached.
        if (footerView != null) {
            getListView().removeFooterView(footerView);
        }
    }

    @Override
    public int onCreateContentView() {
        // Returns 0, because the layout comes from createContentView instead.
        return 0;
    }

    @Override
    public void onInitViews() {

    }

    @Override
    public void onSetViewListeners() {

    }
    /**
     * 初始化滚动统计Listener
     *
     */
    private void initScrollStatistics(final PullToRefreshListView refreshLayout) {
        // Scroll events from this page are tagged with this prefix.
        scrollListener.setEventKeyPrefix("zdm_select_view");
        bindScrollListener(refreshLayout, scrollListener);
    }



    private void bindScrollListener(final PullToRefreshListView refreshLayout, AbsListView.OnScrollListener scrollListener) {
        // When the empty view offers a delegate, our listener is added to it and the delegate
        // becomes the list's scroll listener, so both receive events. Otherwise the field listener
        // is set on the list directly.
        if (emptyView != null && emptyView.getDelegateScrollListener() != null) {
            emptyView.getDelegateScrollListener().addScrollListener(scrollListener);
            emptyView.setListView(getListView());
            refreshLayout.setOnScrollListener(emptyView.getDelegateScrollListener());
        } else {
            refreshLayout.setOnScrollListener(this.scrollListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the page reports the currently tracked visibility.
        if (scrollListener != null) {
            scrollListener.onPageVisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (scrollListener != null) {
            // Returning to the page restarts scroll tracking from a clean state.
            scrollListener.resetScrollState();
        }
    }
    /**
     * 滚动位置统计Listener
     */
    private class ScrollStatisticListener extends ScrollTracker {
        @Override
        public String buildPageName(int first, int last) {
            // Builds the name from allProducts, which holds every loaded page, together with
            // the first and last visible positions.
            return StatHelper.buildAdTrackingString(((SpecialDetailPresenter) getPresenter()).getAdKey(), allProducts, first, last);
        }
    }
}
