/*
 * Shows one sorted product list page of a shop inside a pager with a shared scrolling header. The
 * page acts as its own ShopDetailView for a ShopIndexPresenter2, which reads the page arguments,
 * loads and pages the products, and drives the empty view. Views are built once in onViewCreated.
 * Header settings that arrive earlier are cached and applied when the list is made. Nearing the
 * list end loads the next page only while the page is visible to the user. When hosted by
 * ShopCategoryWithFilterActivity it also offers a sort popup whose choices, including a toggling
 * price direction, go back to the presenter.
 */
package com.calravo.purchase.microshop.shop.allproduct;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calravo.core.fragment.BaseCoreMVPFragment;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.page.ViewContainer;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.pulltorefresh.library.PullToRefreshBase;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.EmptyView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.view.emptyview.EmptyViewActionListener;
import com.calravo.purchase.app.view.emptyview.EmptyViewHelper;
import com.calravo.purchase.app.view.mhvp.HeaderScrollListener;
import com.calravo.purchase.app.view.mhvp.InnerListView;
import com.calravo.purchase.app.view.mhvp.PageHeaderAware;
import com.calravo.purchase.app.view.mhvp.PullToRefreshInnerListView;
import com.calravo.purchase.microshop.bean.TempleCoupon;
import com.calravo.purchase.microshop.bean.response.MarketingActivity;
import com.calravo.purchase.microshop.bean.response.Product;
import com.calravo.purchase.microshop.bean.response.ProductListInfo;
import com.calravo.purchase.microshop.bean.response.ProductListModular;
import com.calravo.purchase.microshop.bean.response.ShopCategory;
import com.calravo.purchase.microshop.bean.response.ShopCategoryGroup;
import com.calravo.purchase.microshop.bean.response.ShopInfo;
import com.calravo.purchase.microshop.bean.response.ShopModular;
import com.calravo.purchase.microshop.model.ShopSortBean;
import com.calravo.purchase.microshop.shop.category.ShopCategoryWithFilterActivity;
import com.calravo.purchase.microshop.shop.index.ShopActivity;
import com.calravo.purchase.microshop.shop.index.ShopDetailView;
import com.calravo.purchase.microshop.shop.index.ShopIndexPresenter2;
import com.calravo.purchase.microshop.shop.view.SharePopup;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.ArrayList;
import java.util.List;

/**
 * Several ShopDetailView callbacks are left empty; this page only ends refreshes, lends its list
 * and replaces the empty view.
 */
public class ShopAllProductSortFragment extends BaseCoreMVPFragment implements PullToRefreshBase.OnBackWardPositionVisibleListener, PullToRefreshBase.OnRefreshListener<InnerListView>, PageHeaderAware, ShopDetailView {
    private View contentView;
    /**
     * Kept in step with setUserVisibleHint; gates load-more so only the page the user sees fetches
     * more pages.
     */
    public boolean isUserVisible;
    private PopupWindow sortPopup;
    /**
     * Current price direction; flipped each time the price option, index 3, is chosen.
     */
    private boolean priceAscending = true;
    /**
     * Rows of the sort popup, in the same order as the pager's default tab titles.
     */
    private List<ShopSortBean> sortBeans = new ArrayList<ShopSortBean>();
    private PullToRefreshInnerListView refreshLayout;
    private InnerListView listView;
    private EmptyView emptyView;
    /**
     * Header values cached by setHeaderPosition and applied in initListView if the list did not
     * exist yet.
     */
    private int headerOffset;
    private HeaderScrollListener headerScrollListener;
    private ShopCategoryGroup shopCategoryGroup;
    private ArrayList<ShopCategory> categoryList;
    private ImageButton sortAnchorButton;
    /**
     * Last direction seen by the empty view listener, so margins and presenter calls change only
     * on a real switch.
     */
    private boolean lastEmptyDirection;
    @Override
    protected RefreshablePage getPageView() {
        return getShopDetailView();
    }

    @Override
    protected Presenter createPresenter() {
        return createShopPresenter();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isUserVisible = isVisibleToUser;
        // The presenter can still be null if the hint arrives before it is created, hence the
        // check.
        if (isVisibleToUser && getPresenter() != null) {
            ((ShopIndexPresenter2) getPresenter()).reloadPendingData();
        }
    }

    /**
     * Index of the last sort popup choice, reused when the empty view's retry button asks again.
     */
    private int selectedSortIndex;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSortOptions();
        // Only a ShopCategoryWithFilterActivity host fills the category, group and anchor fields;
        // for other hosts they stay null.
        readActivityState();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup root,
                                     Bundle savedInstanceState) {
        // Inflated once and reused, so a recreated view keeps the same widgets.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.activity_inspection_product, root, false);
        }
        return contentView;
    }

    @Override
    public int onCreateContentView() {
        return 0;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A set listView means the view was already set up, so neither the list nor the argument
        // reading is repeated.
        if (listView == null) {
            initListView();
            ((ShopIndexPresenter2) getPresenter()).readShopProductArguments(getArguments());
        }
    }

    private void initListView() {
        refreshLayout = (PullToRefreshInnerListView) contentView.findViewById(R.id.pull_refresh_listview);
        // With the backward position set to 2, onBackWardPositionVisible fires as the list nears
        // its end, which triggers load-more.
        refreshLayout.setBackWardPosition(2);
        refreshLayout.setOnBackWardPositionVisibleListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setShowIndicator(false);
        if (getActivity() != null && getActivity() instanceof ShopActivity) {
            // Pull to refresh is turned off inside ShopActivity and allowed from the top
            // everywhere else.
            refreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        emptyView = (EmptyView) contentView.findViewById(R.id.emptyView);
        ((ShopIndexPresenter2) getPresenter()).setEmptyView(emptyView);
        if (emptyView != null) {
            emptyView.reset();
        }
        emptyView.setColumnNumber(2);
        emptyView.setTopWay(EmptyView.TopWay.STRAIGHT_TO_START);


        listView = refreshLayout.getRefreshableView();
        listView.setBackgroundColor(this.getResources().getColor(R.color.color_white));
        // Applies header values that may have come through setHeaderPosition before the list
        // existed.
        listView.setHeaderPosition(headerScrollListener, headerOffset);
        ((ShopIndexPresenter2) getPresenter()).bindRefreshView(refreshLayout);
        emptyView.setDirectionChangedListener(new EmptyView.OnDirectionChangedListener() {
            @Override
            public void onDirectionChanged(boolean direction, AbsListView listView) {
                // lastEmptyDirection starts false, so a first report of false changes nothing.
                if (lastEmptyDirection != direction) {
                    if (direction) {
                        // Forward keeps a 10dp bottom margin on the action button; backward raises
                        // it to 55dp.
                        emptyView.setActionButtonMargin(0, 0, DensityUtils.dip2px(10.0F), DensityUtils.dip2px(10.0F));
                        ((ShopIndexPresenter2) getPresenter()).onEmptyViewDirectionForward();
                    } else {
                        emptyView.setActionButtonMargin(0, 0, DensityUtils.dip2px(10.0F), DensityUtils.dip2px(55.0F));
                        ((ShopIndexPresenter2) getPresenter()).onEmptyViewDirectionBackward();
                    }
                    lastEmptyDirection = direction;
                }
            }
        });
    }

    @Override
    public void onInitViews() {

    }

    @Override
    public void onSetViewListeners() {


    }

    /**
     * A pull gesture reloads from the first page.
     */
    @Override
    public void onRefresh(PullToRefreshBase<InnerListView> refreshView) {
        ((ShopIndexPresenter2) getPresenter()).loadFirstPage(true);
    }

    protected ShopIndexPresenter2 createShopPresenter() {
        // The presenter reports back to this fragment through getShopDetailView.
        return new ShopIndexPresenter2(true,getShopDetailView());
    }

    protected ShopDetailView getShopDetailView() {
        return this;
    }

    /**
     * Only the first option starts selected; price must stay fourth, because onSortSelected
     * toggles the direction for index 3.
     */
    private void initSortOptions() {
        sortBeans.add(new ShopSortBean("人气", true));
        sortBeans.add(new ShopSortBean("销量", false));
        sortBeans.add(new ShopSortBean("最新", false));
        sortBeans.add(new ShopSortBean("价格", false));
    }

    @Override
    public View getShareContainerView() {
        return null;
    }

    /**
     * 設值
     *
     * @param headerScrollListener
     * @param offset
     */
    @Override
    public void setHeaderPosition(HeaderScrollListener headerScrollListener, int offset) {
        // Does nothing when neither value changed.
        if (headerScrollListener != this.headerScrollListener || offset != this.headerOffset) {
            this.headerScrollListener = headerScrollListener;
            this.headerOffset = offset;
            //列表尚未创建时，在initListView中再设置
            if (listView != null) {
                listView.setHeaderPosition(this.headerScrollListener, this.headerOffset);
            }
        }
    }

    @Override
    public void showShopInfo(ShopInfo info) {
    }

    @Override
    public void showCoupon(TempleCoupon coupon) {
    }

    @Override
    public void showMarketingActivity(MarketingActivity marketingActivity) {

    }

    @Override
    public void showProductListData(ProductListModular.ProductListData data) {

    }

    @Override
    public void setFavoriteChecked(boolean isCheck) {

    }

    @Override
    public void showShopName(String shopName) {
    }

    @Override
    public void showProducts(ArrayList<Product> products) {
        // Only ends the pull-to-refresh state; the product list argument is not read here.
        refreshLayout.onRefreshComplete();
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    @Override
    public void showShopWapPage(String url) {

    }

    @Override
    public void showShopActivity(ShopModular.ShopData.ShopActivityInfo shopActivity) {

    }

    @Override
    public void showProductListInfos(ArrayList<ProductListInfo> productListInfos) {

    }

    @Override
    public SharePopup getSharePopup() {
        return null;
    }


    /**
     * Picks the empty view treatment by host: a retry binding for the filter activity, a
     * search-tip layout for ShopAllProductSortActivity, and otherwise the empty content moved into
     * the list itself.
     */
    @Override
    public void refreshShopView() {
        emptyView.showEmpty();
        if (getActivity() instanceof ShopCategoryWithFilterActivity) {
            EmptyViewHelper.bindEmptyView(getActivity(), emptyView, new EmptyViewActionListener() {
                @Override
                public void onRefreshButtonClick(View v) {
                    // Repeats the last chosen sort without flipping the price direction.
                    requestSortedProducts(selectedSortIndex);
                }

                @Override
                public void onGoMainButtonClick(View v) {
                }
            });
        } else if (getActivity() != null && getActivity() instanceof ShopAllProductSortActivity) {
            if (listView != null) {
                ((ShopIndexPresenter2) getPresenter()).setPageState(false, false);
                // The current empty content is removed and replaced by the network empty layout,
                // with its text changed to the search tip.
                View emptyViewBox = emptyView.getEmptyView();
                emptyView.removeView(emptyViewBox);
                emptyView.setEmptyView(R.layout.empty_network, true);
                View emptyTextView = emptyView.getEmptyView().findViewById(R.id.emptyNetworkText);
                if (emptyTextView != null && emptyTextView instanceof TextView) {
                    ((TextView) emptyTextView).setText(R.string.empty_search_tip_text);
                }
                WidgetUtils.setGone(emptyView.getEmptyView().findViewById(R.id.bt_refresh), true);
                WidgetUtils.setGone(emptyTextView, false);
                emptyView.showEmpty();
                ((ShopIndexPresenter2) getPresenter()).onEmptyViewChanged();
            }
        } else {
            if (listView != null) {
                // The empty content is taken out of emptyView and installed as the list's own
                // empty view, so it scrolls with the list under the header.
                View emptyViewBox = emptyView.getEmptyView();
                emptyView.removeView(emptyViewBox);
                WidgetUtils.setGone(emptyViewBox, false);
                listView.setCustomEmptyView(emptyViewBox);
                listView.setCustomEmptyViewHeight(-1, 0);
                ((ShopIndexPresenter2) getPresenter()).onEmptyViewChanged();
            }
        }
    }

    @Override
    public ViewContainer getRefreshableView() {
        return null;
    }

    @Override
    public void onBackWardPositionVisible() {
        // Both conditions must hold: the page is visible and the presenter reports more pages.
        if (isUserVisible && ((ShopIndexPresenter2) getPresenter()).canLoadMore()) {
            ((ShopIndexPresenter2) getPresenter()).loadNextPage(false);
        }
    }

    @Override
    public void setTopBarSticky(boolean sticky) {
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.debug("ShopAllProductSortFragment", "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // The sort popup is only built when the host is ShopCategoryWithFilterActivity.
        if (getActivity() != null && getActivity() instanceof ShopCategoryWithFilterActivity) {
            showSortPopup();
        }
    }

    public void showSortPopup() {
        // 定义的一个布局
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view2 = layoutInflater.inflate(
                R.layout.task_detail_popupwindow, null);
        ListView popList = (ListView) view2.findViewById(R.id.lv_popup_list);
        // The popup is made once; later calls only reset its options and list adapter.
        if (sortPopup == null) {
            sortPopup = new PopupWindow(view2, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Focusable and outside-touchable with a background, so a tap outside the popup dismisses
        // it.
        sortPopup.setFocusable(true);
        sortPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_popup));
        sortPopup.setOutsideTouchable(true);
        final ShopSortAdapter adapter = new ShopSortAdapter(sortBeans, getActivity());
        popList.setAdapter(adapter);
        popList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                selectedSortIndex = arg2;
                // Marks exactly the tapped option as selected so the adapter colors just that row.
                for (int i = 0; i < sortBeans.size(); i++) {
                    ShopSortBean bean = sortBeans.get(i);
                    if (arg2 == i) {
                        bean.setIsSelected(true);
                    } else {
                        bean.setIsSelected(false);
                    }
                }
                adapter.notifyDataSetChanged();
                // Must come before the icon update: for price it flips priceAscending first. For
                // example, starting from true, the first price tap sets false and shows the
                // descending icon.
                onSortSelected(arg2);
                if (sortBeans.get(arg2).getTitle().equals("价格")) {
                    updatePriceSortIcon(arg1);
                }
                sortPopup.dismiss();
                UmengStat.onEvent("store_category_paixu_click");
            }
        });
    }

    private void updatePriceSortIcon(View itemView) {
        ImageView priceSortIcon = (ImageView) itemView.findViewById(R.id.price_sort_icon);
        // Reads the direction onSortSelected just set; it only touches the tapped row's icon.
        if (priceAscending) {
            priceSortIcon.setImageResource(R.drawable.search_sort_asc);
        } else {
            priceSortIcon.setImageResource(R.drawable.search_sort_desc);
        }
    }

    private void onSortSelected(int index) {
        if (getActivity() instanceof ShopCategoryWithFilterActivity && shopCategoryGroup != null) {
            // Index 3 is the price option; choosing it again reverses the direction.
            if (index == 3) {
                priceAscending = !priceAscending;
            }
            int shopId = shopCategoryGroup.getShop_id();
            // Category comes from the page arguments and is 0 when absent.
            int categoryId = getArguments().getInt("category", 0);
            ((ShopIndexPresenter2) getPresenter()).applySortFilter(index, shopId, categoryId, priceAscending);
        }
    }

    /**
     * Same request as onSortSelected but keeps the current price direction.
     */
    private void requestSortedProducts(int index) {
        if (getActivity() instanceof ShopCategoryWithFilterActivity && shopCategoryGroup != null) {
            int shopId = shopCategoryGroup.getShop_id();
            int categoryId = getArguments().getInt("category", 0);
            ((ShopIndexPresenter2) getPresenter()).applySortFilter(index, shopId, categoryId, priceAscending);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void toggleSortPopup() {
        // Needs showSortPopup to have run and a host that supplied the anchor button.
        if (sortPopup.isShowing()) {
            sortPopup.dismiss();
        } else {
            sortPopup.showAsDropDown(sortAnchorButton);
        }
    }

    /**
     * Reads category data and the popup anchor from a ShopCategoryWithFilterActivity host; other
     * hosts leave the fields unset.
     */
    public void readActivityState() {
        if (getActivity() instanceof ShopCategoryWithFilterActivity) {
            ShopCategoryWithFilterActivity activity = (ShopCategoryWithFilterActivity) getActivity();
            shopCategoryGroup = activity.getCategoryGroup();
            categoryList = activity.getCategories();
            sortAnchorButton = activity.getMoreButton();
        }
    }


}
