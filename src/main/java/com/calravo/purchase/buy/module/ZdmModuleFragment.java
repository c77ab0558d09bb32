/*
 * Shows a pull-to-refresh product list for the ZDMRANK or ZDMNEWEST tab, paging through a
 * ZdmModulePresenter. setupViews builds the list, the adapter and the listeners, then
 * onViewCreated starts the first loadData. The presenter reports back through onDataLoaded or
 * onDataError, which reset its load state, page counters and hasMore, and add rows, an update-time
 * header and footer banners. Rows are kept both in products and in the adapter, so a column-mode
 * change can rebuild the adapter without reloading. Scroll events feed an ImpressionStatListener
 * that reports visible items under a tab-specific event prefix.
 */
package com.calravo.purchase.buy.module;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.calravo.core.presenter.Presenter;
import com.calravo.core.exception.ErrorDispatcher;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.page.ViewContainer;
import com.calravo.core.fragment.BaseCoreMVPFragment;
import com.calravo.core.pulltorefresh.library.PullToRefreshBase;
import com.calravo.core.pulltorefresh.library.PullToRefreshListView;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.widget.ColumnModeUtils;
import com.calravo.core.widget.EmptyView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.adapter.ProductGridAdapter;
import com.calravo.purchase.app.http.error.ErrorViewHandler;
import com.calravo.purchase.app.model.BannerGroup;
import com.calravo.purchase.app.model.BuyResponse;
import com.calravo.purchase.app.model.Product;
import com.calravo.purchase.app.model.UpdateInfo;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.view.GridAdapter;
import com.calravo.purchase.app.view.LineGridView;
import com.calravo.purchase.buy.adapter.ProductAdapter;
import com.calravo.purchase.buy.adapter.TemplateAdapter;
import com.calravo.purchase.event.EventLineGridAdapter;
import com.calravo.purchase.statistic.ScrollTracker;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.statistic.culiustat.StatHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * "买"模块中ZDM排行&最新款页面的Fragment
 */

public class ZdmModuleFragment extends BaseCoreMVPFragment implements
        SharedPreferences.OnSharedPreferenceChangeListener, GridAdapter.OnGridItemClickListener, ZdmModulePresenter.ZdmModuleView {
    /**
     * Read only by setupViews to pick the first adapter: 0 gives the single-column ProductAdapter,
     * anything else the grid adapter.
     */
    private int viewMode = 0; // 显示模式：默认看到的是列表，1->代表显示为双列。

    private EmptyView emptyView;// 页面上显示的emptyView
    private PullToRefreshListView pullToRefreshView; // 列表下拉刷新Ptr
    private ListView listView;// 列表
    private TemplateAdapter<Product> adapter; // 列表适配器
    private View mUpdateTimeHeaderView; // 商品列表的头部
    private View footerView;// 列表底部
    private LineGridView footerGrid; // 列表底部Banner
    /**
     * Created on the first showFooterBanners call and reused on later calls.
     */
    EventLineGridAdapter bannerAdapter = null;

    @Override
    protected RefreshablePage getPageView() {
        return getPresenterView();
    }

    @Override
    protected Presenter createPresenter() {
        return createZdmPresenter();
    }

    /**
     * createPresenter delegates here, so a subclass can supply a different presenter.
     */
    protected ZdmModulePresenter createZdmPresenter() {
        return new ZdmModulePresenter(getPresenterView());
    }

    /**
     * The fragment itself is the presenter's view.
     */
    protected ZdmModulePresenter.ZdmModuleView getPresenterView() {
        return this;
    }

    /**
     * Mirrors every loaded row. It is cleared on page 1 and appended on each page, so
     * onSharedPreferenceChanged can refill a new adapter from it.
     */
    private List<Product> products = new ArrayList<Product>();

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_zdm_module, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupViews must run before loadData. It gives the presenter its empty view and sets the
        // list adapter that the presenter's isListEmpty reads.
        setupViews(view);
        ((ZdmModulePresenter) getPresenter()).loadData();
    }

    /**
     * 初始化界面控件
     */
    public void setupViews(View view) {
        pullToRefreshView = (PullToRefreshListView) viewHelper.findView(R.id.zdm_product_listview);
        emptyView = (EmptyView) viewHelper.findView(R.id.emptyView);
        emptyView.reset();
        ((ZdmModulePresenter) getPresenter()).setEmptyView(emptyView);

        listView = pullToRefreshView.getRefreshableView();
        // Only pull-from-start refresh is enabled. Further pages are requested by the
        // backward-position listener set below.
        pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 有下拉刷新，无底部分页
        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Footer banners come off before the reload because they are added again when the
                // last page arrives. Resetting to page 1 makes the next success clear the old
                // rows.
                removeFooterBanners();
                ((ZdmModulePresenter) getPresenter()).setPage(1);
                ((ZdmModulePresenter) getPresenter()).loadData();
            }
        });
        // The adapter type and the impression column count must match: 1 column for the list, 2
        // for the grid.
        if (viewMode == 0) {
            adapter = new ProductAdapter(getActivity());
            listView.setDividerHeight(1);
            statListener.setColumnCount(1);
        } else {
            adapter = new ProductGridAdapter(getActivity());
            listView.setDividerHeight(0);
            statListener.setColumnCount(2);
        }
        adapter.setTemplate(((ZdmModulePresenter) getPresenter()).getTemplate());
        listView.setAdapter(adapter);

        // The listener asks the presenter for the next page, and loadData drops the call while a
        // load runs or no more pages remain.
        pullToRefreshView.setBackWardPosition(5);
        pullToRefreshView.setOnBackWardPositionVisibleListener(new PullToRefreshBase.OnBackWardPositionVisibleListener() {
            @Override
            public void onBackWardPositionVisible() {
                ((ZdmModulePresenter) getPresenter()).loadData();
            }
        });
        adapter.setOnItemClickListener(this);

        setupStatistics(pullToRefreshView);
    }

    /**
     * The header is built only while mUpdateTimeHeaderView is null and shows the first entry's
     * start info. If that text is empty, the freshly inflated header is discarded without ever
     * being added.
     */
    private void showUpdateHeader(ArrayList<UpdateInfo> updateList) {
        if(mUpdateTimeHeaderView == null && getActivity() != null) {
            mUpdateTimeHeaderView = View.inflate(getActivity(), R.layout.group_header_info_image, null);
            TextView updateDate = (TextView) mUpdateTimeHeaderView.findViewById(R.id.headerModuleUpdateDate);
            if (!CommonUtils.isListEmpty(updateList) && !TextUtils.isEmpty(updateList.get(0).getStartInfo())) {
                updateDate.setText(updateList.get(0).getStartInfo());
                listView.addHeaderView(mUpdateTimeHeaderView, null, false);
            } else {
                removeUpdateHeader();
            }
        }
    }

    /**
     * Clearing the reference lets the next showUpdateHeader call build a new header.
     */
    private void removeUpdateHeader() {
        listView.removeHeaderView(mUpdateTimeHeaderView);
        mUpdateTimeHeaderView = null;
    }

    @Override
    public ListView getListView() {
        // Before setupViews has run, pullToRefreshView is null and the base class list is returned
        // instead.
        if (pullToRefreshView != null) {
            return pullToRefreshView.getRefreshableView();
        }
        return super.getListView();
    }

    @Override
    public ViewContainer getRefreshableView() {
        return null;
    }

    @Override
    public void onDataLoaded(BuyResponse response) {
        ((ZdmModulePresenter) getPresenter()).setLoadState(ZdmModulePresenter.State.LOADING_COMPLETED);
        if (response != null && response.getData() != null) {

            ArrayList<UpdateInfo> updateList = response.getData().getUpdateList();
            // The update header is considered only for the first page and only when the device
            // allows headers.
            if (((ZdmModulePresenter) getPresenter()).getPage() == 1 && DeviceUtils.shouldShowHeader()) {
                if (updateList != null && updateList.size() != 0) {
                    showUpdateHeader(updateList);
                } else {
                    if (adapter != null) {
                        removeUpdateHeader();
                    }
                }
            }

            ((ZdmModulePresenter) getPresenter()).setHasMore(response.getData().hasNext());
            ArrayList<Product> productList = response.getData().getProductList();
            if (productList != null) {
                // Page 1 means a fresh load or a refresh, so old rows are dropped from both
                // products and the adapter.
                if (((ZdmModulePresenter) getPresenter()).getPage() == 1) {
                    products.clear();
                    adapter.clear();
                    ((ZdmModulePresenter) getPresenter()).setPageState(false, false);
                }
                products.addAll(productList);
                adapter.addAll(productList);
                adapter.setTemplate(((ZdmModulePresenter) getPresenter()).getTemplate());

                // On the final page the footer switches to its last-page state and banners are
                // appended. Example: hasNext false on page 3 leads to setPageState(false, true)
                // and then showFooterBanners.
                if (!response.getData().hasNext()) {
                    ((ZdmModulePresenter) getPresenter()).setPageState(false, true);
                    showFooterBanners(response.getData().getFooterBannerGroupList());
                }
            }

            // 显示计数信息的地方
            ((ZdmModulePresenter) getPresenter()).setAdKey(response.getData().getAdKey());
            if (((ZdmModulePresenter) getPresenter()).getEmptyView() != null)
                ((ZdmModulePresenter) getPresenter()).getEmptyView().setCountView(response.getData().getTotalCount(),
                        9, 0);
        }
        // This also runs for a null response or null data. page then advances through nextPage and
        // is recorded as lastPage for onDataError. Example: page 1 succeeds, so page becomes 2 and
        // lastPage becomes 2.
        pullToRefreshView.onRefreshComplete();
        ((ZdmModulePresenter) getPresenter()).setPage(((ZdmModulePresenter) getPresenter()).nextPage());
        ((ZdmModulePresenter) getPresenter()).setLastPage(((ZdmModulePresenter) getPresenter()).getPage());
        Logger.debug("http", "success:" + "page=" + ((ZdmModulePresenter) getPresenter()).getPage());
    }

    /**
     * Only the first banner group is used, and a null or empty group list adds nothing.
     */
    private void showFooterBanners(final ArrayList<BannerGroup> footerBannerGroupList) {
        if (CommonUtils.isListEmpty(footerBannerGroupList)) {
            return;
        }
        Logger.debug("yedr[ZdmModuleFragment]","footerBannerGroupList-->"+footerBannerGroupList.size());
        if (footerGrid == null) {
            footerGrid = new LineGridView(getActivity());
        }

        footerGrid.setHasSpacing(true);
        footerGrid.setHorizontalSpacing(DensityUtils.dip2px(15));
        footerGrid.setPadding(DensityUtils.dip2px(3), DensityUtils.dip2px(5), DensityUtils.dip2px(8), DensityUtils.dip2px(5));
        // The image scale comes from the first banner of the first group.
        float imgScale = footerBannerGroupList.get(0).getBannerList().get(0).getImgScale();

        if (bannerAdapter == null) {
            bannerAdapter = new EventLineGridAdapter(getActivity(), footerGrid, footerBannerGroupList.get(0).getBannerList(),
                    imgScale);
        }
        footerGrid.setAdapter(bannerAdapter);
        footerGrid.setOnItemClickListener(new LineGridView.OnItemClickListener() {
            @Override
            public void onItemClick(View parent, View v, int position, long id) {
                // The clicked position indexes the first group's banner list.
                TemplateUtils.startTemplate(footerBannerGroupList.get(0).getBannerList(),position);
                UmengStat.trackEvent(getActivity(), "zdm_bottombanner");
            }
        });
        footerView = footerGrid;
        // Each call adds the footer to the list again, which is why a refresh removes it first.
        getPresenterView().getListView().addFooterView(footerView);
    }

    /**
     * Only detaches the view; footerGrid and bannerAdapter stay for reuse.
     */
    private void removeFooterBanners() {
        if (footerView != null) {
            getListView().removeFooterView(footerView);
        }
    }

    @Override
    public void onDataError(NetWorkError error) {
        ((ZdmModulePresenter) getPresenter()).setLoadState(ZdmModulePresenter.State.LOADING_COMPLETED);
        Logger.debug("http", error.toString());
        ((ZdmModulePresenter) getPresenter()).setPage(((ZdmModulePresenter) getPresenter()).getLastPage());
        pullToRefreshView.onRefreshComplete();
        // The error view appears only when no rows are shown; otherwise the loaded rows stay
        // visible.
        if (adapter.getItems().isEmpty()) {
            ErrorDispatcher.dispatch(new ErrorViewHandler(getActivity(), ((ZdmModulePresenter) getPresenter()).getEmptyView()), error);
        }
    }

    @Override
    public void onItemClick(View view, int i, long id) {
        // The position indexes the adapter's items directly.
        Product product = adapter.getItems().get(i);
        Bundle extras = new Bundle();
        extras.putString("query", product.getQuery());
        extras.putString("template", product.getTemplate());
        extras.putString("statUrl", product.getStatUrl());
        TemplateUtils.startTemplate(getActivity(), -1, extras);
        // 统计切换和点击对应模块商品
        trackSortStat(((ZdmModulePresenter) getPresenter()).getTemplate());
    }

    /**
     * 统计排行模式或者最新款模式的商品点击
     */
    private void trackSortStat(String when) {
        // Other templates record no click event.
        if (when.equals("ZDMRANK")) {// 排行模式
            UmengStat.trackEventWithLabel(getActivity(), "zdm_total_buy", "zdm_total_buy_top");
        } else if (when.equals("ZDMNEWEST")) {// 最新款模式
            UmengStat.trackEventWithLabel(getActivity(), "zdm_total_buy", "zdm_total_buy_new");
        }
    }


    /**
     * Initialized with the fragment, before setupViews sets its column count.
     */
    private ImpressionStatListener statListener = new ImpressionStatListener();

    @Override
    public int onCreateContentView() {
        return 0;
    }

    @Override
    public void onInitViews() {

    }

    @Override
    public void onSetViewListeners() {

    }

    /**
     * The prefix is chosen per tab; other templates leave it unset.
     */
    private void setupStatistics(PullToRefreshListView pullToRefreshView) {
        String tab = ((ZdmModulePresenter) getPresenter()).getTemplate();
        if (tab.equals("ZDMRANK")) {
            statListener.setEventKeyPrefix("zdm_top_view");
        } else if (tab.equals("ZDMNEWEST")) {
            statListener.setEventKeyPrefix("zdm_new_view");
        }
        attachScrollListener(pullToRefreshView, statListener);
    }

    /**
     * The impression page name is built from the presenter's ad key and the adapter items in the
     * visible range.
     */
    private class ImpressionStatListener extends ScrollTracker {
        @Override
        public String buildPageName(int visibleMin, int visibleMax) {
            return StatHelper.buildAdTrackingString(((ZdmModulePresenter) getPresenter()).getAdKey(), adapter
                    .getItems(), visibleMin, visibleMax);
        }
    }

    /**
     * When the empty view offers a delegate scroll listener, the stat listener joins it so both
     * receive scroll events. Otherwise statListener is attached directly.
     */
    private void attachScrollListener(PullToRefreshListView pullToRefreshView, AbsListView.OnScrollListener listener) {
        if (emptyView == null || emptyView.getDelegateScrollListener() == null) {
            pullToRefreshView.setOnScrollListener(statListener);
        } else {
            emptyView.getDelegateScrollListener().addScrollListener(listener);
            emptyView.setListView(getPresenterView().getListView());
            pullToRefreshView.setOnScrollListener(emptyView.getDelegateScrollListener());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending impressions are reported on pause only if the fragment is visible to the user.
        if (isUserVisible()) {
            statListener.onPageVisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isUserVisible()) {
            statListener.resetScrollState();
        }
    }

    @Override
    public boolean isUserVisible() {
        // Visible means the fragment is not hidden and its user-visible hint is set.
        return statListener != null && !isHidden() && getUserVisibleHint();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // On "switch_mode" a new adapter is built for the saved column mode and refilled from
        // products without a network request. The impression column count is updated to match.
        if (key.equals("switch_mode")) {
            if (emptyView != null) {
                emptyView.reset();
            }
            int mode = ColumnModeUtils.getColumnMode(getActivity());
            if (mode == 1) {
                // 网格模式
                adapter = new ProductGridAdapter(getActivity());
                listView.setDividerHeight(0);
                listView.setAdapter(adapter);
                adapter.setOnItemClickListener(this);
                adapter.setTemplate(((ZdmModulePresenter) getPresenter()).getTemplate());
                adapter.addAll(products);

                statListener.setColumnCount(2);
            } else {
                // 列表模式
                adapter = new ProductAdapter(getActivity());
                listView.setDividerHeight(1);
                listView.setAdapter(adapter);
                adapter.setOnItemClickListener(this);
                adapter.setTemplate(((ZdmModulePresenter) getPresenter()).getTemplate());
                adapter.addAll(products);

                statListener.setColumnCount(1);
            }
        }
    }

}
