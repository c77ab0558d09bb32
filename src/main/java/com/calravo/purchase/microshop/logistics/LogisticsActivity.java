/*
 * Shows the shipping details of one order. The order number comes from the launching intent. The
 * presenter then posts a logistics request and a recommendation request, and the response reaches
 * showLogistics. A single package is drawn inline in a list header; several packages get a tab
 * strip with one fragment each in a height-wrapping pager. The header also lists the order's
 * products, collapsed to three behind a toggle row, plus an optional buy-give product. The
 * recommendation code hands in the list's adapter, footer and scroll listener through the
 * FrontListView methods. The status field keeps the last response code so a return from login
 * knows whether to reload.
 */
package com.calravo.purchase.microshop.logistics;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calravo.core.adapter.base.AdapterWrapper;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.pulltorefresh.library.PullToRefreshBase;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.utils.view.ViewFinder;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.EmptyView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.app.activity.BaseMVPActivity;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.model.Group;
import com.calravo.purchase.app.view.MyListView;
import com.calravo.purchase.app.view.mhvp.InnerListView;
import com.calravo.purchase.app.view.mhvp.PullToRefreshInnerListView;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.app.view.widget.CustomRelativeLayout;
import com.calravo.purchase.frontpage.FrontListPresenter;
import com.calravo.purchase.microshop.action.OrderStatusHandler;
import com.calravo.purchase.microshop.adapter.LogisticsPagerAdapter;
import com.calravo.purchase.microshop.adapter.LogisticsTraceAdapter;
import com.calravo.purchase.microshop.adapter.ProductListAdapter;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.microshop.bean.LogisticsBean;
import com.calravo.purchase.microshop.bean.LogisticsInfo;
import com.calravo.purchase.microshop.bean.LogisticsItem;
import com.calravo.purchase.microshop.model.BuyGiveActivity;
import com.calravo.purchase.microshop.model.LogisticsModel;
import com.calravo.purchase.microshop.model.OrderModel;
import com.calravo.purchase.microshop.model.ProductModel;
import com.calravo.purchase.microshop.productdetailnew.activity.ProductDetailActivity;
import com.calravo.purchase.microshop.view.ProductInOrderView;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.ArrayList;
import java.util.List;

public class LogisticsActivity extends BaseMVPActivity implements View.OnClickListener
        , AbsListView.OnScrollListener, PullToRefreshBase.OnBackWardPositionVisibleListener, FrontListPresenter.FrontListView, LogisticsView {

    /**
     * Default order number, kept only when the launching intent carries no non-empty order_sn
     * extra; process() overwrites it otherwise.
     */
    private String orderSn = "140807165201xIE200081";
    private TextView logisticsNameView;
    private TextView orderNumberView;
    private LinearLayout tabContainer;
    private TextView logisticsStateView;
    private RelativeLayout remainProductLayout;
    private TextView noLogisticsInfoView;
    private MyListView goodsListView;
    private MyListView logisticsDetailsListView;
    private TextView remainText;
    private ImageView remainIcon;
    private ScrollView scrollView;
    private EmptyView emptyView;
    private ProductListAdapter productAdapter;
    private RelativeLayout logisticsInfoLayout;
    private CustomRelativeLayout traceInfoLayout;
    private TabLayout packageTabLayout;
    public WrapContentHeightViewPager viewPager;
    /**
     * Titles and fragments are rebuilt together in showLogisticsInfo and must stay the same
     * length, since both are indexed by package position and passed to the pager adapter.
     */
    private List<String> packageTitles = new ArrayList<String>();
    private List<LogisticsPackageFragment> packageFragments = new ArrayList<LogisticsPackageFragment>();
    private View headerView;
    private ProductInOrderView buyGiveProductView;
    /**
     * displayProducts is what the product adapter draws and holds either the first three of
     * allProducts or all of them; both lists are cleared and refilled on each order load, and
     * displayProducts on each toggle click.
     */
    private ArrayList<ProductModel> displayProducts = new ArrayList<ProductModel>();
    private ArrayList<ProductModel> allProducts = new ArrayList<ProductModel>();
    private PullToRefreshInnerListView pullRefreshListView;
    private InnerListView innerListView;
    /**
     * Adapter last handed in through setAdapter; null until then, in which case ensureAdapter
     * supplies a placeholder.
     */
    private BaseAdapter currentAdapter;
    private View footerView;
    /**
     * Status of the last logistics response, where 0 is the only value that leads to showing data;
     * onActivityResult reads it after the login screen returns.
     */
    private int status;
    /**
     * Single forwarded scroll listener; addScrollListener replaces any earlier one.
     */
    private AbsListView.OnScrollListener scrollListener;

    @Override
    protected Presenter createPresenter() {
        // Builds a LogisticsPresenter through newPresenter, with this activity as both its view
        // and its list listener.
        return newPresenter();
    }

    @Override
    protected RefreshablePage getUi() {
        return createUiView();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_lookup_logistics;
    }

    @Override
    protected void initViews() {
        super.initViews();
        emptyView = (EmptyView) mViewFinder.findView(R.id.emptyView);
        pullRefreshListView = (PullToRefreshInnerListView) mViewFinder.findView(R.id.pull_refresh_list_view);
        // Pull gestures are off. The wrapper is kept for its back-ward position callback:
        // onBackWardPositionVisible fires when the configured position (4) becomes visible, and
        // the presenter then asks for more recommendations.
        pullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        pullRefreshListView.setBackWardPosition(4);
        pullRefreshListView.setOnBackWardPositionVisibleListener(this);

        innerListView = pullRefreshListView.getRefreshableView();
        innerListView.setDividerHeight(0);
        // Scroll events come to this activity, which forwards them to whatever listener
        // addScrollListener stored.
        pullRefreshListView.setOnScrollListener(this);
        headerView = LayoutInflater.from(this).inflate(R.layout.view_logistics_header, null);
        // An adapter is set before the header is added, a placeholder when none has arrived yet,
        // so the adapter rows follow the logistics header.
        innerListView.setAdapter(ensureAdapter(currentAdapter));
        innerListView.addHeaderView(headerView, null, true);
        innerListView.setHeaderDividersEnabled(false);

        // Header children are looked up through the separately inflated header. The trace layout
        // and tab container, by contrast, come from the activity layout.
        ViewFinder headerViewFinder = new ViewFinder(headerView);
        scrollView = (ScrollView) headerViewFinder.findView(R.id.sl_logistics);
        logisticsNameView = (TextView) headerViewFinder.findView(R.id.tv_logistics_name);
        orderNumberView = (TextView) headerViewFinder.findView(R.id.tv_order_number);
        logisticsStateView = (TextView) headerViewFinder.findView(R.id.tv_logistics_state);
        remainProductLayout = (RelativeLayout) headerViewFinder.findView(R.id.ll_remain_product);
        noLogisticsInfoView = (TextView) headerViewFinder.findView(R.id.tv_no_logistics_info);
        goodsListView = (MyListView) headerViewFinder.findView(R.id.lv_goods_infors);
        logisticsDetailsListView = (MyListView) headerViewFinder.findView(R.id.lv_logistics_details);
        remainText = (TextView) headerViewFinder.findView(R.id.tv_remain_text);
        remainIcon = (ImageView) headerViewFinder.findView(R.id.iv_icon);
        buyGiveProductView = (ProductInOrderView) headerViewFinder.findView(R.id.buy_give_product);
        packageTabLayout = (TabLayout) headerViewFinder.findView(R.id.tabLayout);
        viewPager = (WrapContentHeightViewPager) headerViewFinder.findView(R.id.viewpager);
        traceInfoLayout = (CustomRelativeLayout) mViewFinder.findView(R.id.rl_logistics_trace_info);
        tabContainer = (LinearLayout) mViewFinder.findView(R.id.layout_tab);
    }

    @Override
    protected void setViewListener() {
        orderNumberView.setOnLongClickListener(new View.OnLongClickListener() {
            @SuppressLint("NewApi")
            @Override
            public boolean onLongClick(View v) {
                // Copies the text in orderNumberView (the shipping number of a single package)
                // only when DeviceUtils.supportsNewApi() is true. Returning false leaves the long
                // click unconsumed.
                if (DeviceUtils.supportsNewApi()) {
                    ClipboardManager clipboard = (ClipboardManager) LogisticsActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("ordernum", orderNumberView.getText());
                    clipboard.setPrimaryClip(clip);
                    ToastUtils.show(LogisticsActivity.this, R.string.logistics_num_copy_success);
                }
                return false;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Tells the pager which registered page to size itself by on its next measure;
                // setCurrentPosition itself does not request a layout.
                viewPager.setCurrentPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void process() {
        super.process();
        topBarView.setTopBarStyle(TopBarStyle.DEFAULT_STYLE);
        // The left text goes through onBackPressed, while a click on the whole left view, set
        // further down, finishes the activity directly.
        topBarView.getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        topBarView.getMiddleView().setTopBarTitle("查看物流");
        topBarView.getMiddleView().setTopBarTextColor(Color.WHITE);

//        初始化数据源
        logisticsInfoLayout = (RelativeLayout) mViewFinder.findView(R.id.rl_logistics_info);
        // The extra is used only when present and non-empty; otherwise the default orderSn stays.
        if (getIntent().getStringExtra("order_sn") != null && !TextUtils.isEmpty(getIntent().getStringExtra("order_sn"))) {
            orderSn = getIntent().getStringExtra("order_sn");
        }
        // The header scroll view stays hidden until hideLoading shows it, after the first response
        // or error.
        hide(scrollView);
        loadLogisticsData();
        ((LogisticsPresenter) getPresenter()).setEmptyView(emptyView);
        remainProductLayout.setOnClickListener(this);
        // The adapter is given displayProducts; showOrderInfo and onClick refill that same list
        // and then call notifyDataSetChanged.
        productAdapter = new ProductListAdapter(this, displayProducts);
        goodsListView.setAdapter(productAdapter);

        topBarView.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10 is handled. A logged-in user with a non-zero last status gets a
        // full reload. A logged-out user gets checkLogin(false, true) when status was non-zero and
        // checkLogin(true, false) when it was 0.
        switch (requestCode) {
            case 10:
                // 登录之后，刷新页面
                if (AccountHelper.isLoggedIn(getApplicationContext())) {
                    // 登录成功
                    if (this.status != 0) {
                        loadLogisticsData();
                    }
                } else {
                    // 登录失败
                    if (status != 0) {
                        ((LogisticsPresenter) getPresenter()).checkLogin(false, true);
                    } else {
                        ((LogisticsPresenter) getPresenter()).checkLogin(true, false);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts the order-logistics request for the current orderSn to the translated
     * view_order_logistics_info URL, then asks for the recommendation list. Used on start, on
     * reload and after a successful login.
     */
    private void loadLogisticsData() {
        ((LogisticsPresenter) getPresenter()).requestLogistics(ApiUrls.translateUrl("view_order_logistics_info"), MicroshopRequestBuilder.orderLogisticsInfo(this.orderSn));
        ((LogisticsPresenter) getPresenter()).requestRecommendList();
    }

    protected LogisticsPresenter newPresenter() {
        // The presenter receives this activity twice: as the LogisticsView it drives and as the
        // FrontListView the recommendation helper is bound to.
        return new LogisticsPresenter(false, createUiView(), this);
    }

    protected LogisticsView createUiView() {
        return this;
    }

    @Override
    public void showLogistics(LogisticsBean bean) {
        ((LogisticsPresenter) getPresenter()).hideLoadingView();
        // A null bean only clears the loading view. Otherwise status is saved first so
        // onActivityResult can see it. Status 0 with data shows it; 0 without data hides the
        // bottom bar and shows the empty state; any other status goes to OrderStatusHandler.
        if (bean != null) {
            status = bean.getStatus();
            LogisticsInfo logisticsInfo = bean.getData();

            if (status == 0) {
                if (logisticsInfo != null) {
                    ((LogisticsPresenter) getPresenter()).getEmptyView().hide();
//                update UI
                    showLogisticsInfo(logisticsInfo);
                } else {
                    hide(bottomBarView);
                    ((LogisticsPresenter) getPresenter()).getEmptyView().showEmpty();
                }
            } else {
                new OrderStatusHandler(this, status, true, false);
            }
        }
    }

    private void showOrderInfo(OrderModel orderModel) {
        // Fills the product rows and the buy-give row from the order part of the response; a null
        // order leaves both as they were.
        if (orderModel != null) {
            String sourceName = orderModel.getShop_id();
            productAdapter.setSource(sourceName);
            ArrayList<ProductModel> products = orderModel.getProduct_list();
            // Both lists are cleared before refilling so a reload does not append duplicates. An
            // empty or null product list leaves the rows empty and the toggle row untouched.
            allProducts.clear();
            displayProducts.clear();
            if (products != null && products.size() > 0) {
                allProducts.addAll(products);
                // Up to three products are shown in full with the toggle row hidden. With more,
                // e.g. 5 products, the first 3 are shown and the toggle text carries 5 - 3 = 2 as
                // the remaining count.
                if (products.size() <= 3) {
                    displayProducts.addAll(products);
                    hide(remainProductLayout);
                } else {
                    show(remainProductLayout);
                    displayProducts.addAll(allProducts.subList(0, 3));
                    remainText.setText("查看剩下" + (allProducts.size() - 3) + "件商品");
                    remainIcon.setImageResource(R.drawable.add_more_icon);
                }
            }
            productAdapter.notifyDataSetChanged();
        }

        if (orderModel == null) {
            return;
        }
        BuyGiveActivity buyGiveActivity = orderModel.getBuy_give_activity();
        // Only the first entry of the selected buy-give products is shown, and only when the
        // activity is non-empty and that list has items; otherwise the row is gone.
        if (!BuyGiveActivity.isEmpty(buyGiveActivity)
                && buyGiveActivity.getSelect_product_list() != null
                && buyGiveActivity.getSelect_product_list().size() > 0) {
            buyGiveProductView.setVisibility(View.VISIBLE);
            final ProductModel product = buyGiveActivity.getSelect_product_list().get(0);
            buyGiveProductView.bindProduct(product);

            // Tapping it opens the product detail screen with that product's id and version and
            // logs a statistics event.
            buyGiveProductView.setOnBuyGiveProductClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LogisticsActivity.this, ProductDetailActivity.class);
                    intent.putExtra("productId", product.getProduct_id());
                    intent.putExtra("version", product.getProduct_version());
                    intent.putExtra("isNeedVersion", true);
                    startActivity(intent);
                    UmengStat.trackEvent(CalravoApplication.getAppContext(), "pc_order_wuliu_productdetail");
                }
            });

        } else {
            buyGiveProductView.setVisibility(View.GONE);
        }
    }


    private void showLogisticsInfo(LogisticsInfo logisticsInfo) {
        // An empty or null package list leaves the whole screen unchanged, the product rows
        // included, because showOrderInfo is reached only inside this check.
        if (!CollectionUtils.isEmpty(logisticsInfo.getPackage_array()) &&
                logisticsInfo.getPackage_array().size() >= 1) {
            showOrderInfo(logisticsInfo.getOrder_array());
            // Exactly one package is drawn inline in the header and the tab container is gone.
            // More than one switches to tabs plus the pager and hides the inline blocks.
            if (logisticsInfo.getPackage_array().size() == 1) {
                WidgetUtils.setGone(logisticsInfoLayout, false);
                WidgetUtils.setGone(traceInfoLayout, false);
                WidgetUtils.setGone(tabContainer, true);

                LogisticsModel logisticsModel = logisticsInfo.getPackage_array().get(0);
                // The company name is trimmed both for display and for the fallback message below.
                logisticsNameView.setText(logisticsModel.getShipping_company_value().trim());
                orderNumberView.setText(logisticsModel.getShipping_sn());
                logisticsStateView.setText(logisticsModel.getShipping_status_text());

                ArrayList<LogisticsItem> items = logisticsModel.getShipping_array();
                // With trace items, the trace list replaces the notice. Without them, the notice
                // shows the server's ship_error_msg when non-empty, else a built message naming
                // the company and shipping number.
                if (items != null && items.size() > 0) {
                    hide(noLogisticsInfoView);
                    show(logisticsDetailsListView);
                    LogisticsTraceAdapter logisticsDetailsAdapter = new LogisticsTraceAdapter(this, items);
                    logisticsDetailsListView.setAdapter(logisticsDetailsAdapter);
                } else {
                    show(noLogisticsInfoView);
                    hide(logisticsDetailsListView);
                    String noLogisticsInfoString = "物流信息返回失败 : ( \n请去" + logisticsModel.getShipping_company_value().trim()
                            + "查询您的物流信息" + "\n您物流单号：" + logisticsModel.getShipping_sn();
                    noLogisticsInfoView.setText(TextUtils.isEmpty(logisticsModel.getShip_error_msg()) ? noLogisticsInfoString : logisticsModel.getShip_error_msg());
                }
            } else {
                WidgetUtils.setGone(logisticsInfoLayout, true);
                WidgetUtils.setGone(traceInfoLayout, true);
                WidgetUtils.setGone(tabContainer, false);

                // Titles, fragments and tabs are cleared first so a second load rebuilds them
                // instead of adding to them.
                packageTitles.clear();
                packageFragments.clear();
                packageTabLayout.removeAllTabs();
                for (int i = 0; i < logisticsInfo.getPackage_array().size(); i++) {
                    // Titles number packages from 1, so package index 0 gets the number 1.
                    packageTitles.add("包裹" + (i + 1));
                    packageTabLayout.addTab(packageTabLayout
                            .newTab()
                            .setText("包裹" + (i + 1)));

                }

                // Each fragment gets its title, its package and its index. The index is the key it
                // registers its view under in the pager's height map.
                for (int i = 0; i < logisticsInfo.getPackage_array().size(); i++) {
                    LogisticsPackageFragment fragment = LogisticsPackageFragment
                            .newInstance(packageTitles.get(i),
                                    logisticsInfo.getPackage_array().get(i), i);

                    packageFragments.add(fragment);
                }

                LogisticsPagerAdapter adapter = new LogisticsPagerAdapter(getSupportFragmentManager(), packageFragments, packageTitles);

                // 大于四个采用滚动Tab
                if (packageTitles.size() > 4) {
                    // E.g. 5 packages give scrolling tabs, while 4 fill the width in fixed mode.
                    packageTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                } else {
                    packageTabLayout.setTabMode(TabLayout.MODE_FIXED);
                }

                packageTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                // The adapter is set before setupWithViewPager so the tabs are linked to a pager
                // that already has pages.
                viewPager.setAdapter(adapter);
                packageTabLayout.setupWithViewPager(viewPager);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_remain_product:
                // More than three shown means the list is expanded, so the click collapses it to
                // three; otherwise it expands to all. With 7 products, clicks alternate between 3
                // rows (remaining count 4) and 7 rows. subList(0, 3) is reached only when more
                // than three are shown, so at least four exist.
                if (displayProducts.size() > 3) {
                    displayProducts.clear();
                    displayProducts.addAll(allProducts.subList(0, 3));
                    remainText.setText("查看剩下" + (allProducts.size() - 3) + "件商品");
                    remainIcon.setImageResource(R.drawable.add_more_icon);
                } else {
                    displayProducts.clear();
                    displayProducts.addAll(allProducts);
                    remainText.setText("点击收取商品列表");
                    remainIcon.setImageResource(R.drawable.collect_more_icon);
                }
                productAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }


    @Override
    public void showLoading() {
        // Hides any empty or error state before the presenter's loading view appears.
        if (emptyView != null) {
            emptyView.hide();
        }
        ((LogisticsPresenter) getPresenter()).showLoadingView();
    }

    @Override
    public void hideLoading() {
        // Reveals the header scroll view hidden in process; the presenter calls this on success
        // and on error alike.
        show(scrollView);
        ((LogisticsPresenter) getPresenter()).hideLoadingView();
    }

    @Override
    public void reload() {
        // Called after the presenter's refresh button; repeats both requests.
        loadLogisticsData();
    }

    private BaseAdapter ensureAdapter(BaseAdapter adapter) {
        // Returns the given adapter, or a new placeholder AdapterWrapper when it is null.
        return adapter == null ? new AdapterWrapper(10) : adapter;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onBackWardPositionVisible() {
        ((LogisticsPresenter) getPresenter()).reloadIfNeeded();
    }

    @Override
    public void setAdapter(BaseAdapter adapter, int dividerHeight) {
        // Replaces the list's adapter and divider height and remembers the adapter in
        // currentAdapter.
        this.currentAdapter = adapter;
        innerListView.setAdapter(adapter);
        innerListView.setDividerHeight(dividerHeight);
    }

    @Override
    public void setHeaderView(View headerView) {

    }

    @Override
    public void setSecondaryBackgroundColor(int color) {

    }

    @Override
    public int getHeaderViewsCount() {
        return 0;
    }

    @Override
    public void addLastPageView(View view) {
        // Adds at most one footer: a second call, or a null view, returns at once until clearList
        // removes the first.
        if (footerView != null || view == null) {
            return;
        }
        // The view is measured with unspecified size, and that height becomes the list's content
        // offset. On API level 18 and lower, the view is first wrapped in a new LinearLayout,
        // which then becomes the footer.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            LinearLayout ll = new LinearLayout(this);
            ll.addView(view);
            ll.measure(0, 0);
            innerListView.setContentAutoCompletionViewOffset(ll.getMeasuredHeight());
            innerListView.addFooterView(ll);
            footerView = ll;
        } else {
            view.measure(0, 0);
            innerListView.setContentAutoCompletionViewOffset(view.getMeasuredHeight());
            innerListView.addFooterView(view);
            footerView = view;
        }
    }

    @Override
    public View getHeaderView() {
        return footerView;
    }

    @Override
    public void setColumnCount(int columnCount) {

    }

    @Override
    public void showErrorView(View errorView, int type) {

    }

    @Override
    public void setPullRefreshEnabled(boolean enabled) {

    }

    @Override
    public void clearList() {
        // Undoes addLastPageView: removes the footer, resets the offset to 0 and sets the custom
        // empty view height to match parent. With no footer it does nothing.
        if (footerView != null) {
            innerListView.removeFooterView(footerView);
            footerView = null;
            innerListView.setContentAutoCompletionViewOffset(0);
            innerListView.setCustomEmptyViewHeight(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
    }

    @Override
    public void onRefreshComplete() {

    }

    @Override
    public void addScrollListener(AbsListView.OnScrollListener scrollListener) {
        // Stores one listener, replacing any earlier one; onScroll and onScrollStateChanged
        // forward to it.
        this.scrollListener = scrollListener;
    }

    @Override
    public void setEventKeyPrefix(String prefix) {

    }

    @Override
    public void showGroup(Group group) {

    }

    @Override
    public void showCount(String count) {

    }

    @Override
    public int getCategoryId() {
        return 0;
    }

    @Override
    public void setScrollStatisticsEnabled(boolean enabled) {

    }

    @Override
    public void setPrimaryBackgroundColor(int color) {

    }

    @Override
    public void removeScrollListener(AbsListView.OnScrollListener scrollListener) {

    }

    @Override
    public ListView getListView() {
        // Exposes the inner list that holds the logistics header and the adapter rows.
        return innerListView;
    }

    @Override
    public boolean isInvalid() {
        return false;
    }
}
