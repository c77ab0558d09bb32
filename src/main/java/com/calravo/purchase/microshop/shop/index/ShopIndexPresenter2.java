/*
 * Presents a shop's pages: it takes results from a ShopIndexPresenter data manager, built with
 * this object as its view, and pushes them into the ShopDetailView, a two-column product grid
 * adapter or an expandable new-product adapter. The data manager's public fields (currentPage,
 * sortType, productType, category, totalNum, isRefreshing) are state shared with it, and they are
 * written here before a load is started through loadFirstPage, loadNextPage or loadProducts. The
 * adapters must be bound before results arrive, since the show methods notify them. Pager setup,
 * bundles for launching the other shop pages, sharing, customer service and favorites are all
 * built from the shop data the data manager holds. Favorite, price-sort and search-keyword events
 * arrive over EventBus between onEnter, which registers this object, and onPresenterDestroy, which
 * unregisters it.
 */
package com.calravo.purchase.microshop.shop.index;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.android.volley.ServerError;
import com.calravo.core.activity.BaseCoreMVPActivity;
import com.calravo.core.exception.ErrorDispatcher;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.widget.PagerSlidingTabStrip;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.http.error.ErrorViewHandler;
import com.calravo.purchase.app.model.ShareInfo;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.GridAdapter.OnGridItemClickListener;
import com.calravo.purchase.app.view.mhvp.InnerListView;
import com.calravo.purchase.app.view.mhvp.MagicHeaderViewPager;
import com.calravo.purchase.im.CustomerData;
import com.calravo.purchase.im.ImServiceHelper;
import com.calravo.purchase.microshop.MicroShopBaseActivity;
import com.calravo.purchase.microshop.action.OrderStatusHandler;
import com.calravo.purchase.microshop.bean.response.Product;
import com.calravo.purchase.microshop.bean.response.ShopCategory;
import com.calravo.purchase.microshop.bean.response.ShopCategoryGroup;
import com.calravo.purchase.microshop.bean.response.ShopInfo;
import com.calravo.purchase.microshop.productdetailnew.activity.ProductDetailActivity;
import com.calravo.purchase.microshop.productdetailnew.view.ProductDetailShareView;
import com.calravo.purchase.microshop.shop.StoreConstants;
import com.calravo.purchase.microshop.shop.event.PostFavResultEvent;
import com.calravo.purchase.microshop.shop.event.PostPriceStatusEvent;
import com.calravo.purchase.microshop.shop.allproduct.ShopAllProductPagerAdapter;
import com.calravo.purchase.microshop.shop.allproduct.ShopAllProductSortActivity;
import com.calravo.purchase.microshop.shop.allproduct.ShopAllProductSortFragment;
import com.calravo.purchase.microshop.shop.allproduct.StringWrapper;
import com.calravo.purchase.microshop.shop.category.ShopCategoryActivity;
import com.calravo.purchase.microshop.shop.category.ShopCategoryWithFilterActivity;
import com.calravo.purchase.microshop.shop.newproducts.NewProductExpandAdapter;
import com.calravo.purchase.microshop.shop.newproducts.StoreNewProductListActivity;
import com.calravo.purchase.microshop.viewbean.common.ProductViewBean;
import com.calravo.purchase.statistic.ScrollTracker;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.statistic.culiustat.CalravoStat;
import com.calravo.purchase.thirdparty.ShareData;
import com.calravo.purchase.thirdparty.TencentShare;
import com.calravo.purchase.thirdparty.WXShare;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShopIndexPresenter2 extends MicroShopBaseActivity<ShopDetailView> implements ProductDetailShareView.ShareActionCallback, ShopIndexView<ProductViewBean> {
    /**
     * Indexed by dataManager.productType in sendProductStat. Index 0 is an empty name, and
     * applySortFilter sets productType to 5, which picks "store_category_click". List.get throws
     * IndexOutOfBoundsException for any productType outside 0 to 5.
     */
    public static final List<String> STAT_PAGE_NAMES = Arrays.asList("", "store_all", "store_newgoods", "store_examined", "store_hotgoods", "store_category_click");

    /**
     * Created lazily by bindListView; while it is null the grid counts as unbound, and
     * hasAnyProducts ignores it.
     */
    private ShopProductAdapter productAdapter;
    /**
     * Created in the constructor with this object as its view, so its load results come back
     * through the ShopIndexView overrides below.
     */
    private ShopIndexPresenter<ProductViewBean> dataManager;
    /**
     * Holds whichever of the three pager setup methods ran last; applySearchKeyword and
     * onRefreshButtonClick use it.
     */
    private ShopAllProductPagerAdapter allProductPagerAdapter;
    /**
     * Attached to the refresh view by bindRefreshView, either directly or through the empty view's
     * delegate scroll listener.
     */
    private ShopStatListener scrollListener = new ShopStatListener();
    /**
     * True for the all-product sort pages; it changes canShowProductList, where showNetworkError
     * sends errors and whether hideLoading also ends the host's loading view.
     */
    private boolean isAllProductSort;
    private ShopDetailView shopView;
    /**
     * Copied from the latest setPageState call; canLoadMore returns its negation.
     */
    private boolean reachedEnd;
    /**
     * Set by applySearchKeyword and cleared by reloadPendingData, so a keyword that arrives while
     * a page is hidden can be loaded later.
     */
    private boolean pendingReload;
    /**
     * Created by bindExpandableListView; onRefreshButtonClick and reloadIfNeeded use its presence
     * to choose paged list loading.
     */
    private NewProductExpandAdapter expandableAdapter;

    @Override
    public RefreshablePage getRefreshablePage() {
        // Both this and getShopPage hand back the same shop view.
        return getShopView();
    }

    /**
     * Uses the plain shop mode, with isAllProductSort false.
     */
    public ShopIndexPresenter2(ShopDetailView shopDetailView) {
        this(false, shopDetailView);
    }

    public ShopIndexPresenter2(boolean isAllProductSort, ShopDetailView shopDetailView) {
        // The base class receives the same sort flag that this class keeps in its own field.
        super(isAllProductSort);
        this.isAllProductSort = isAllProductSort;
        this.shopView = shopDetailView;
        // Built last, so the product lists that bindListView and bindExpandableListView wrap exist
        // as soon as construction ends.
        dataManager = new ShopIndexPresenter<ProductViewBean>(this);
    }


    /**
     * Wraps the view bean list that dataManager returns; showProductsEnd later calls
     * notifyDataSetChanged on it, and this object is the adapter's listener.
     */
    public void bindListView(ListView listView) {
        productAdapter = new ShopProductAdapter(getActivity(), dataManager.getViewBeans());
        // Two columns, so a list of 5 products fills three rows, the last with one item.
        productAdapter.setColumns(2);
        productAdapter.setListener(this);
        listView.setAdapter(productAdapter);
        // Must follow the adapter assignment, because setProductClickListener does nothing while
        // productAdapter is null.
        setProductClickListener();
    }

    /**
     * The first call binds the grid to the shop view's list view; later calls only notify the
     * existing adapter.
     */
    public void refreshProductGrid() {
        if (productAdapter == null) {
            bindListView(getShopView().getListView());
        }
        productAdapter.notifyDataSetChanged();
    }

    public void bindExpandableListView(ExpandableListView expandableListView) {
        // Built over dataManager.getProductListInfos(); showProductList notifies it after the data
        // manager fills that list.
        expandableAdapter = new NewProductExpandAdapter(expandableListView.getContext(),dataManager.getProductListInfos());
        expandableAdapter.setPresenter(this);
        expandableListView.setAdapter(expandableAdapter);
    }

    public void setProductClickListener() {
        // Needs both the adapter and the shop view's list view; otherwise no click listener is
        // set.
        if (null != productAdapter && null != getShopView().getListView()) {
            productAdapter.setOnItemClickListener(new OnGridItemClickListener() {
                @Override
                public void onItemClick(View view, int position, long id) {
                    // Positions are indexes into dataManager.getProducts(); a click at or past its
                    // size, such as position 6 of 6 products, does nothing.
                    if (position < dataManager.getProducts().size()) {
                        Product product = dataManager.getProducts().get(position);
                        if (product != null) {
                            openProductDetail(product);
                        }
                        // Statistics are sent from the same list index, after the detail page is
                        // launched.
                        sendProductStat(position);
                        // A product that carries a stat URL also uploads that URL as a session
                        // event and tracks a search click.
                        if (!StringUtils.isEmpty(product.getStatUrl())) {
                            CalravoStat.uploadSessionEvent(product.getStatUrl(), null);
                            UmengStat.trackEvent(CalravoApplication.getAppContext(), "shop_search_click");
                        }

                    }
                }
            });
        }
    }

    @Override
    public void showToast(int StringRes) {
        // With no activity attached, the toast is skipped.
        if (getActivity() != null) {
            ToastUtils.show(getActivity(), StringRes);
        }
    }

    @Override
    public RefreshablePage getShopPage() {
        return shopView;
    }

    @Override
    public void finishPage() {
        if (getActivity() != null) {
            getActivity().finish();
        }
        getActivity().isFinishing();
    }


    /**
     * True only when no products are shown yet. Outside sort mode that is enough; in sort mode the
     * fragment must also be a visible ShopAllProductSortFragment whose isUserVisible flag is set.
     * For example, a hidden sort tab with no products gives false, so showLoading shows no
     * progress for it.
     */
    public boolean canShowProductList() {
        return (!isAllProductSort && !hasAnyProducts())
                || (isAllProductSort
                && getFragment() != null
                && getFragment().isVisible()
                && getFragment() instanceof ShopAllProductSortFragment
                && ((ShopAllProductSortFragment) getFragment()).isUserVisible && !hasAnyProducts());
    }

    /**
     * Private alias of hasAnyProducts, used by reloadIfNeeded.
     */
    private boolean hasProducts() {
        return hasAnyProducts();
    }

    public boolean hasAnyProducts() {
        // Either adapter may supply the items: grid items count, and so do expandable groups.
        return (productAdapter != null && productAdapter.getItemCount() > 0) || (expandableAdapter!=null && expandableAdapter.getGroupCount() > 0);
    }


    @Override
    public void setPageState(boolean isLoading, boolean isReachEnd) {
        // Stored before the base class sees the state, so canLoadMore matches the last call.
        reachedEnd = isReachEnd;
        if (isReachEnd) {
            // Only the final page switches the footer text to the shop's end text.
            setLastPageTextRes(R.string.footer_store);
        }
        super.setPageState(isLoading, isReachEnd);
    }

    /** Another page may follow: the last page has not been reached. */
    public boolean canLoadMore() {
        return !reachedEnd;
    }

    /** Scrolling on into the list hides the shop's helper bar. */
    public void onEmptyViewDirectionForward() {
        if (getActivity() instanceof ShopActivity) {
            ((ShopActivity) getActivity()).hideHelper();
        }
    }

    /** Scrolling back shows it again. */
    public void onEmptyViewDirectionBackward() {
        onShopResume();
    }

    /** An empty list has nothing to scroll, so the helper bar stays shown. */
    public void onEmptyViewChanged() {
        onShopResume();
    }

    /**
     * 返回整站首页
     */
    public void goToMainPage() {
        TemplateUtils.goMainPage();
        // Applied after the main page is opened, with false passed as the transition flag.
        CommonUtils.applyActivityTransition(getActivity(), false);
    }

    public void loadFromBundle(Bundle bundle) {
        // A missing bundle ends the page with a parameter error toast; no data is read then.
        if (bundle == null) {
            ToastUtils.show(getActivity(), R.string.toaster_param_error);
            getActivity().finish();
        } else {
            // Only reads the arguments; loading is started separately.
            dataManager.readAllProductArguments(bundle);
        }
    }

    public void loadFromIntent(Intent intent) {
        // A missing intent ends the page the same way loadFromBundle does; otherwise the intent's
        // extras go to the data manager.
        if (intent == null) {
            ToastUtils.show(getActivity(), R.string.toaster_param_error);
            getActivity().finish();
        } else {
            dataManager.readShopArguments(intent.getExtras());
        }
    }

    public void setupAllProductPager(FragmentManager fm, PagerSlidingTabStrip pagerSlidingTabStrip, ViewPager viewPager) {
        // Without a view pager no adapter is built, but a non-null tab strip is still given the
        // null pager.
        if (viewPager != null) {
            // Passes the shop id, track id, stat id and totalNum as dataManager holds them at this
            // moment, so the arguments must be read first.
            allProductPagerAdapter = new ShopAllProductPagerAdapter(fm, dataManager.getShopId(), dataManager.getTrackId(), dataManager.getStaticId(), dataManager.totalNum);
            allProductPagerAdapter.setUseSearchDataSource(dataManager.isUseSearchDataSource());
            allProductPagerAdapter.setSearchKeyword(dataManager.getSearchKeyword());
            viewPager.setAdapter(allProductPagerAdapter);
            // Keeps one page on each side of the current page alive.
            viewPager.setOffscreenPageLimit(1);
        }
        if (pagerSlidingTabStrip != null) {
            pagerSlidingTabStrip.setViewPagerWithOptimization(viewPager);
        }
    }

    public void setupHeaderPager(FragmentManager fm, PagerSlidingTabStrip pagerSlidingTabStrip, MagicHeaderViewPager headerPager) {
        // The header pager variant is built with the same values plus the header pager, and it
        // doesn't set the search source or keyword.
        allProductPagerAdapter = new ShopAllProductPagerAdapter(fm, dataManager.getShopId(), dataManager.getTrackId(),
                dataManager.getStaticId(), dataManager.totalNum, headerPager);
        headerPager.setPagerAdapter(allProductPagerAdapter);
        pagerSlidingTabStrip.setViewPagerWithOptimization(headerPager.getViewPager());
        // Puts the ascending sort drawable on the last tab; with 4 tabs that is index 3.
        pagerSlidingTabStrip.setTabBackgroundByIndex(R.drawable.search_sort_asc, allProductPagerAdapter.getCount() - 1);

    }

    public void setupCategoryPager(FragmentManager fm, PagerSlidingTabStrip pagerSlidingTabStrip, ViewPager viewPager, Bundle bundle) {
        // The bundle's category group, category list and "level" value are read here, before the
        // null check below.
        ShopCategoryGroup cateGroup = (ShopCategoryGroup) bundle.getSerializable("shopCategoryGroup");
        ArrayList<ShopCategory> shopCategories = (ArrayList<ShopCategory>) bundle.getSerializable("shopCategories");
        int categoryInedx = bundle.getInt("level");

        if (bundle != null) {
            String[] titles;
            if (!CommonUtils.isListEmpty(shopCategories)) {
                // One title slot more than there are categories, for the fixed first tab; 3
                // categories give 4 titles.
                titles = new String[shopCategories.size() + 1];
            } else {
                // With no categories, only the fixed first tab remains, and the loop below does
                // not run.
                titles = new String[1];
            }
            titles[0] = "全部";
            // Title i comes from category i - 1, because slot 0 is taken by the fixed tab.
            for (int i = 1; i < titles.length; i++) {
                titles[i] = shopCategories.get(i - 1).getTitle();
            }
            int categoryShopId = cateGroup.getShop_id();
            // The category group's shop id is turned into a string, the track id is empty, the
            // sort is DEFAULT and the type is CATEGORY; the "level" value and the titles go along
            // too.
            allProductPagerAdapter = new ShopAllProductPagerAdapter(fm, String.valueOf(categoryShopId), "", cateGroup.getStatics_id(), categoryInedx, cateGroup, shopCategories, StoreConstants.SORT.DEFAULT.code, StoreConstants.TYPE.CATEGORY.code, dataManager.totalNum, titles);
            viewPager.setAdapter(allProductPagerAdapter);
            viewPager.setOffscreenPageLimit(1);
            pagerSlidingTabStrip.setViewPagerWithOptimization(viewPager);
        }
    }

    /**
     * 读取点击品类页的参数
     */
    public void readShopProductArguments(Bundle bundle) {
        // Unlike loadFromBundle, a missing bundle only shows a toast and the page stays open.
        if (bundle == null) {
            showToast(R.string.request_param_error);
        } else {
            dataManager.readShopProductArguments(bundle);
            // The first page is requested right after the arguments are read, without a loading
            // indicator.
            loadFirstPage(false);
        }
    }


    @Override
    public void setTitle(String title) {
        // An empty title, or no shop view, leaves the shown name as it is.
        if (!TextUtils.isEmpty(title) && null != getShopView()) {
            getShopView().showShopName(title);
        }
    }

    @Override
    public void onRefreshButtonClick(View view) {
        // After the base handling, the first matching case below picks what to reload.
        super.onRefreshButtonClick(view);
        // The shop page requests shop detail again; otherwise a bound expandable list loads its
        // next page; otherwise a sort activity clears its pager fragments and runs process again.
        if (getShopView() instanceof ShopActivity) {
            requestShopDetail();
        } else if (null != expandableAdapter) {
            loadNextPage(false);
        } else if (getShopView() instanceof ShopAllProductSortActivity) {
            ShopAllProductSortActivity activity = (ShopAllProductSortActivity) getActivity();
            allProductPagerAdapter.clearFragments();
            activity.process();
        }
    }

    public void reloadIfNeeded() {
        // Reloads only a list that already shows items; with nothing shown it does nothing. A
        // bound grid takes priority over an expandable list.
        if (hasProducts()) {
            if (productAdapter != null) {
                loadFirstPage(false);
            } else if (expandableAdapter != null) {
                loadNextPage(false);
            }
        }
    }

    public void onSortChanged(PostPriceStatusEvent event) {
        // Paging starts over for any sort event.
        dataManager.currentPage = 0;
        // While isRefreshing is set, the event only clears the flag and the sort type stays as it
        // was; the list is still scrolled up and reloaded below.
        if (dataManager.isRefreshing) {
            dataManager.isRefreshing = false;
        } else {
            switch (event.getPriceStatus()) {
                case priceAsc:
                    dataManager.sortType = StoreConstants.SORT.PRICE_ASC.code;
                    // Resets the page state to not loading and not at the end, so canLoadMore is
                    // true again.
                    setPageState(false, false);
                    break;
                case priceDesc:
                    dataManager.sortType = StoreConstants.SORT.PRICE_DESC.code;
                    setPageState(false, false);
                    break;
            }
        }
        // An InnerListView scrolls through its own scrollToTop; any other list jumps to item 0.
        if (getShopView().getListView() instanceof InnerListView) {
            ((InnerListView) getShopView().getListView()).scrollToTop();
        } else {
            getShopView().getListView().setSelection(0);
        }
        // Passes 1 where loadFirstPage passes -1, with the loading indicator on.
        dataManager.loadProducts(true, 1);

    }

    public void requestShopDetail() {
        // Each of these four methods hands the call to the data manager unchanged.
        dataManager.requestShopDetail();
    }

    public void refreshData() {
        dataManager.requestProductList();
    }

    public void loadFirstPage(boolean showLoading) {
        // Loads through loadProducts, the path used by the product grid.
        dataManager.loadProducts(showLoading, -1);
    }

    public void loadNextPage(boolean showLoading) {
        // Loads through loadProductListPage, the path that onRefreshButtonClick and reloadIfNeeded
        // use for the expandable list.
        dataManager.loadProductListPage(showLoading, -1);
    }

    @Override
    public void setFavoriteState(boolean isFav) {
        // The toast text follows the new state: the first confirms the shop was favorited, the
        // second that it was removed.
        if (isFav) {
            ToastUtils.showText(getActivity(), "收藏店铺成功");
        } else {
            ToastUtils.showText(getActivity(), "取消店铺收藏成功");
        }
        // The result is broadcast rather than applied here, so this presenter, while registered,
        // updates itself through the subscriber below.
        postFavEvent(isFav);
    }

    private void postFavEvent(boolean isFav) {
        EventBus.getDefault().post(new PostFavResultEvent(isFav));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostFavResultEvent event) {
        // Updates both the view's follow checkbox and the data manager's stored flag, for every
        // registered presenter.
        boolean isFav = event.getFavResult();
        if (getShopView() != null) {
            getShopView().setFavoriteChecked(isFav);
        }
        dataManager.setFavorite(isFav);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostPriceStatusEvent orderTypeEvent) {
        // Only sort fragments react, and only those whose "sort" argument, defaulting to SALES, is
        // a price sort; a fragment created with PRICE_ASC calls onSortChanged, and one with SALES
        // ignores the event.
        if (getShopView() instanceof ShopAllProductSortFragment) {
            int order = ((ShopAllProductSortFragment) getShopView()).getArguments().getInt("sort", StoreConstants.SORT.SALES.code);
            if (order == StoreConstants.SORT.PRICE_ASC.code || order == StoreConstants.SORT.PRICE_DESC.code) {
                onSortChanged(orderTypeEvent);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StringWrapper mStringWrapper) {
        // Acts only for a live sort fragment view whose data manager uses the search data source.
        if (mStringWrapper != null && getShopView() != null && !getShopView().isDestroyed()
                && dataManager != null && dataManager.isUseSearchDataSource()
                && getShopView() instanceof ShopAllProductSortFragment) {// 搜索
            String keyWord = mStringWrapper.getValue();
            // The keyword is stored for every matching fragment, which also sets pendingReload.
            applySearchKeyword(keyWord);
            // Only the fragment the user sees loads now, with progress shown; the others are left
            // to reloadPendingData.
            if (((ShopAllProductSortFragment) getShopView()).isUserVisible()) {
                showFavoriteProgress();
                dataManager.loadProducts(true, -1);
            }
        }
    }

    @Override
    public void showFavoriteError(NetWorkError exception, boolean isCancel) {
        // isCancel chooses between the cancel failed and the favorite failed message.
        if (isCancel) {
            ToastUtils.show(getActivity(), R.string.fav_cancel_failed);
        } else {
            ToastUtils.show(getActivity(), R.string.fav_failed);
        }
    }

    /**
     * Copies shop data into the header and sets totalNum from the shop's "all" count. Nothing
     * beyond the loading state and the sticky top bar changes if the shop data is absent.
     */
    @Override
    public void showShopContent() {
        getEmptyView().showContent();
        getShopView().setTopBarSticky(true);
        if (dataManager.getShopData() != null) {
            shopView.showCoupon(dataManager.getShopData().getCoupon_tmpl());
            shopView.showMarketingActivity(dataManager.getShopData().getMarketing_activity());
            // A missing count leaves totalNum at its previous value.
            if (dataManager.getShopData().getShop().getCount() != null) {
                dataManager.totalNum = dataManager.getShopData().getShop().getCount().getAll();
            }
            shopView.showShopInfo(dataManager.getShopData().getShop());
            shopView.showShopActivity(dataManager.getShopData().getShop_activity_info());
            shopView.showShopWapPage(dataManager.getShopData().getShop_wap());
        }
    }

    @Override
    public void showShopDetailNetworkError(NetWorkError error) {

    }

    @Override
    public void showShopError(int errCode) {

    }

    @Override
    public void showProductListData() {
        getEmptyView().showContent();
        // Hands the data manager's product list data straight to the view.
        shopView.showProductListData(dataManager.getProductListData());
    }

    @Override
    public void showShopNetworkError(NetWorkError error) {

    }

    @Override
    public void showProductListError(int errCode) {

    }

    /**
     * Products are handed to the view first; refreshProductGrid then binds or refreshes the grid
     * adapter.
     */
    @Override
    public void showProductsEnd() {
        getEmptyView().showContent();
        // The view receives the raw products, while the grid adapter works on the view bean list.
        shopView.showProducts(dataManager.getProducts());
        refreshProductGrid();
        // totalNum is the value last stored on the data manager, for example by showShopContent.
        getEmptyView().setCountView(dataManager.totalNum, 5, 0);
    }

    @Override
    public void showProductList() {
        getEmptyView().showContent();
        // The inner empty view is hidden as well as the loading state ended.
        getEmptyView().getEmptyView().setVisibility(View.GONE);
        // 刷新适配器
        expandableAdapter.notifyDataSetChanged();
        shopView.showProductListInfos(dataManager.getProductListInfos());
        getEmptyView().setCountView(dataManager.totalNum, 5, 0);
    }

    @Override
    public void showAllProductNetworkError(NetWorkError error) {

    }

    /**
     * Only acts while the activity is alive. Codes of 300 and above unpin the top bar and show a server
     * error in the empty view; lower codes go to OrderStatusHandler.
     */
    @Override
    public void reportStatusCode(int errCode) {
        if (null != getActivity() && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            if (errCode >= 300) {
                getShopView().setTopBarSticky(false);
                ErrorDispatcher.dispatch(new ErrorViewHandler(getActivity(), emptyView), new ServerError());
            } else {
                new OrderStatusHandler(getActivity(), errCode, true, false);
            }
        }
    }

    /**
     * Unpins the top bar before showing the error. Outside sort mode the error goes to this page's empty
     * view. In sort mode it goes to the index view of the hosting activity's presenter, for the
     * two activity types handled here.
     */
    @Override
    public void showNetworkError(NetWorkError error) {
        if (null != getActivity() && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            getShopView().setTopBarSticky(false);
            if (!isAllProductSort) {
                ErrorDispatcher.dispatch(new ErrorViewHandler(getActivity(), emptyView), error);
            } else {
                if (getActivity() instanceof ShopAllProductSortActivity) {
                    ShopAllProductSortActivity fragment = (ShopAllProductSortActivity) getActivity();
                    ErrorDispatcher.dispatch(new ErrorViewHandler(getActivity(), fragment.getPresenter().getEmptyView()), error);
                }
                if (getActivity() instanceof ShopCategoryWithFilterActivity) {
                    ShopCategoryWithFilterActivity fragment = (ShopCategoryWithFilterActivity) getActivity();
                    ErrorDispatcher.dispatch(new ErrorViewHandler(getActivity(), ((ShopIndexPresenter2) fragment.getPresenter()).getEmptyView()), error);
                }
            }
        }
    }

    @Override
    public void showListError(int errCode) {

    }

    @Override
    public void showLoading() {
        // Progress appears only while canShowProductList holds, so a page that already shows
        // products gets no dialog.
        if (canShowProductList()) {
            showFavoriteProgress();
        }
    }

    /**
     * While the activity is not finishing, hiding the loading state dismisses the progress dialog.
     * A sort page's load also ends the loading view of the page hosting it (which shows the sort
     * pages' errors, see showNetworkError).
     */
    @Override
    public void hideLoading() {
        if (null != getActivity() && !getActivity().isFinishing()) {
            dismissLoading();
            // The host presenter is found only through a BaseCoreMVPActivity; any other activity
            // gives null and only this dialog is dismissed.
            Object host = getActivity() instanceof BaseCoreMVPActivity ? ((BaseCoreMVPActivity) getActivity()).getPresenter() : null;
            if (isAllProductSort && host instanceof ShopIndexPresenter2 && ((ShopIndexPresenter2) host).getEmptyView() != null) {
                ((ShopIndexPresenter2) host).getEmptyView().hideLoading();
            }
        }
    }

    @Override
    public void showFavoriteProgress() {
        // Plain progress dialog, also used by showLoading and the search keyword subscriber.
        showProgress();
    }

    @Override
    public void showProductNetworkError(NetWorkError error) {

    }

    @Override
    public void showAllProductError(int errorCode) {

    }

    @Override
    public void showEmptyView() {
        // The empty result closes the whole page instead of showing an empty state.
        getActivity().finish();
    }

    @Override
    public List<ProductViewBean> convertProducts(List<Product> productList) {
        // Called by the data manager to turn raw products into the grid's view beans.
        return ProductViewBean.ProductConverter.convert(productList);
    }

    public void openProductDetail(Product product) {
        // The shop id comes from the data manager and the track id from getTrackId, so a product's
        // own track id takes priority.
        ProductDetailActivity.launch(getActivity(), product.getProduct_id(),
                dataManager.getShopId(), getTrackId(product), 10, product.getVersion(),
                false, product.getProduct_detail_url());
    }

    public String getTrackId(Product product) {
        // The product's query string is read as JSON. If it holds a non-empty "trackId", that
        // value is returned; for a query like {"trackId":"abc"} the result is "abc". Otherwise the
        // data manager's track id is used, or an empty string without a data manager.
        String query = product.getQuery();
        String trackId = "";
        if (!StringUtils.isEmpty(query)) {
            trackId = JsonUtils.getValue(query, "trackId", String.class);
            if (!StringUtils.isEmpty(trackId)) {
                return trackId;
            }
        }
        if (dataManager != null) {
            trackId = dataManager.getTrackId();
        } else {
            trackId = "";
        }
        return trackId;
    }

    public void openCustomerService() {
        // buildCustomerData can return null; that value is passed on as it is.
        ImServiceHelper.openCustomerService(getActivity(), buildCustomerData());
    }

    private CustomerData buildCustomerData() {
        try {
            // Returns null when the shop data or its shop is missing.
            if (null != dataManager.getShopData() && null != dataManager.getShopData().getShop()) {
                CustomerData shopData = new CustomerData();
                ShopInfo shop = null;
                if (dataManager.getShopData() != null) {
                    shop = dataManager.getShopData().getShop();
                }

                // QQ numbers from the data manager win whenever that list is non-null, even empty;
                // the shop's own list is used only when it has at least one entry.
                if (dataManager.serviceQqs != null) {
                    shopData.setQqNumbers(dataManager.serviceQqs);
                } else if (shop != null && shop.getService_qq() != null && shop.getService_qq().size() > 0) {
                    shopData.setQqNumbers(shop.getService_qq());
                }
                shopData.setShopId(dataManager.getShopId());
                shopData.setDescription("");
                // Chat URL, service IM id, service type and native chat id all come from the shop.
                shopData.setWapCustomerUrl(dataManager.getShopData().getShop().getChat_url());
                shopData.setTargetId(dataManager.getShopData().getShop().getService_im_id());
                shopData.setUseCustomerType(dataManager.getShopData().getShop().getService_type());
                shopData.setImTargetId(dataManager.getShopData().getShop().getChat_native());

                return shopData;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(getActivity(), R.string.call_failed);
        }
        return null;
    }

    public void openAllProductsWithSearch(boolean useSearchDataSource, String searchKeyword, String defaultKeyword) {
        // Without loaded shop data nothing is launched and no event is tracked.
        if (dataManager != null && dataManager.getShopData() != null) {
            Bundle bundle = new Bundle();
            ShopInfo shop = dataManager.getShopData().getShop();
            if (shop != null && shop.getService_qq() != null && shop.getService_qq().size() > 0) {
                bundle.putStringArrayList("service_qqs", shop.getService_qq());
            }
            if (shop != null && !TextUtils.isEmpty(shop.getService_im_id())) {
                bundle.putString("im_id", shop.getService_im_id());
            }

            // The shop is used here without the null check the two lines above make.
            bundle.putBoolean("isFav", shop.isFav());
            bundle.putInt("type", StoreConstants.TYPE.ALL.code);
            bundle.putString("shopId", dataManager.getShopId());
            bundle.putString("title", getActivity().getResources().getString(R.string.all_product));
            //在跳转的时候麻烦加一个totalNum数据（总商品数量）
            if (dataManager.getShopData().getShop().getCount() != null) {
                // totalNum is put in only when the shop has a count, here its "all" value.
                bundle.putInt("totalNum", dataManager.getShopData().getShop().getCount().getAll());
            }
            bundle.putString("trackId", dataManager.getTrackId());
            bundle.putInt("static_id", dataManager.getStaticId());
            // The search flag and both keywords are passed under fixed keys for the sort activity
            // to read.
            bundle.putBoolean("USE_SEARCH_DATA_SOURCE", useSearchDataSource);
            bundle.putString("SEARCH_KEY_WORD", searchKeyword);
            bundle.putString("DEFAULT_KEY_WORD", defaultKeyword);
            startActivityAndMaybeFinish(ShopAllProductSortActivity.class, false, bundle);
            UmengStat.trackEvent(getActivity().getApplicationContext(), "store_navigation_all");
            // The shop search event is tracked only when a keyword was given.
            if (!TextUtils.isEmpty(searchKeyword)) {
                UmengStat.onEvent("shop_search");
            }
        }
    }

    /**
     * Needs the shop data loaded, since getShopData() is used without a guard. totalNum here is
     * the shop's fresh count. Reached from the header's new-products tab.
     */
    public void openAllProductsPage() {
        Bundle bundle = new Bundle();
        ShopInfo shop = dataManager.getShopData().getShop();
        if (shop != null && shop.getService_qq() != null && shop.getService_qq().size() > 0) {
            bundle.putStringArrayList("service_qqs", shop.getService_qq());
        }
        if (shop != null && !TextUtils.isEmpty(shop.getService_im_id())) {
            bundle.putString("im_id", shop.getService_im_id());
        }

        bundle.putBoolean("isFav", shop.isFav());
        // Launches the new product list with the NEW type and the new product title.
        bundle.putInt("type", StoreConstants.TYPE.NEW.code);
        bundle.putString("shopId", dataManager.getShopId());
        bundle.putString("title", getActivity().getResources().getString(R.string.new_product));
        //在跳转的时候麻烦加一个totalNum数据（总商品数量）
        if (dataManager.getShopData().getShop().getCount() != null) {
            bundle.putInt("totalNum", dataManager.getShopData().getShop().getCount().getFresh());
        }
        bundle.putString("trackId", dataManager.getTrackId());
        bundle.putInt("static_id", dataManager.getStaticId());
        startActivityAndMaybeFinish(StoreNewProductListActivity.class, false, bundle);
        // Tracks a navigation event once the page is launched.
        UmengStat.onEvent("store_navigation_new");
    }

    /**
     * Needs the shop data loaded. totalNum is the perfect count, and the whole shop is passed
     * along as "shop". Reached from the category tabs of the header and the bottom bar.
     */
    public void openNewProductsPage() {
        Bundle bundle = new Bundle();
        ShopInfo shop = dataManager.getShopData().getShop();
        if (shop != null && shop.getService_qq() != null && shop.getService_qq().size() > 0) {
            bundle.putStringArrayList("service_qqs", shop.getService_qq());
        }
        if (shop != null && !TextUtils.isEmpty(shop.getService_im_id())) {
            bundle.putString("im_id", shop.getService_im_id());
        }
        bundle.putBoolean("isFav", shop.isFav());
        // The INSPECTION type goes with the inspection product title, and the target is
        // ShopCategoryActivity.
        bundle.putInt("type", StoreConstants.TYPE.INSPECTION.code);
        bundle.putString("shopId", dataManager.getShopId());
        bundle.putString("title", getActivity().getResources().getString(R.string.inspection_product));
        //在跳转的时候麻烦加一个totalNum数据（总商品数量）
        if (dataManager.getShopData().getShop().getCount() != null) {
            bundle.putInt("totalNum", dataManager.getShopData().getShop().getCount().getPerfect());
        }
        bundle.putString("trackId", dataManager.getTrackId());
        bundle.putInt("static_id", dataManager.getStaticId());

        bundle.putSerializable("shop", shop);
        startActivityAndMaybeFinish(ShopCategoryActivity.class, false, bundle);
        UmengStat.onEvent("store_category");

    }

    /**
     * Toggles the favorite through dataManager; the result comes back through setFavoriteState or
     * showFavoriteError. Reached from the header's follow button.
     */
    public void openCategoryPage() {
        dataManager.toggleFavorite();
        // The collect event is tracked right away, before the toggle's result arrives.
        UmengStat.trackEvent(getActivity(), "store_store_collect");
    }

    public ShopDetailView getShopView() {
        return shopView;
    }


    private int mapSortCode(int position, boolean asc) {
        // Maps a tab position to a sort code: 0 popular, 1 sales, 2 newest, 3 price in the
        // direction given by asc. Position 3 with asc false gives PRICE_DESC, and any other
        // position, such as 4, gives DEFAULT.
        switch (position) {
            case 0:
                return StoreConstants.SORT.POPPULAR.code;
            case 1:
                return StoreConstants.SORT.SALES.code;
            case 2:
                return StoreConstants.SORT.NEWEST.code;
            case 3:
                return asc ? StoreConstants.SORT.PRICE_ASC.code : StoreConstants.SORT.PRICE_DESC.code;
            default:
                return StoreConstants.SORT.DEFAULT.code;
        }
    }

    public void applySortFilter(int position, int shopId, int categoryId, boolean asc) {
        // The refresh flag is cleared so a later price event changes the sort instead of only
        // clearing the flag.
        dataManager.isRefreshing = false;
        dataManager.currentPage = 0;
        dataManager.setShopId(String.valueOf(shopId));
        // productType 5 makes sendProductStat report "store_category_click".
        dataManager.productType = 5;
        dataManager.sortType = mapSortCode(position, asc);
        dataManager.category = categoryId;
        // Every field above is set before loadFirstPage starts the request, with the loading
        // indicator on.
        loadFirstPage(true);
    }

    public void applySearchKeyword(String searchKeyword) {
        // Marked first, so reloadPendingData can load the new keyword later for a page that did
        // not load now.
        pendingReload = true;
        if (allProductPagerAdapter != null) {
            // The pager adapter and the data manager each get the keyword when present.
            allProductPagerAdapter.setSearchKeyword(searchKeyword);
        }
        if (dataManager != null) {
            dataManager.setSearchKeyword(searchKeyword);
        }
    }

    public void reloadPendingData() {
        // Acts only when a keyword is pending and the search data source is in use.
        if (pendingReload && dataManager != null
                && dataManager.isUseSearchDataSource()) {
            int position = dataManager.getFragmentPosition();
            // Position 0 is not reloaded, but the pending flag is still cleared; with position 2,
            // the first page is loaded with the loading indicator.
            if (position != 0) {
                loadFirstPage(true);
            }
            pendingReload = false;
        }
    }

    public void requestShareDialog() {
        // This object is the callback, so item clicks and dismissal come back to onShareItemClick
        // and onShareDismiss.
        shopView.getSharePopup().show(shopView.getShareContainerView(), false, "0", this);
    }

    @Override
    public void onShareItemClick(int id) {
        // Share data is rebuilt on every click; a null result or a missing activity gives the
        // parameter error toast.
        ShareData shareData = buildShareData();
        if (getActivity() != null && shareData != null) {
            // Item ids are string resource ids; an unmatched id does nothing but still closes the
            // popup.
            switch (id) {
                case R.string.share_copy_link:
                    try {
                        // Uses the android.text ClipboardManager's setText; any failure shows the
                        // copy failed toast.
                        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(shareData.getUrl());
                        showToast(R.string.copy_success);
                    } catch (Exception e) {
                        showToast(R.string.copy_failed);
                        e.printStackTrace();
                    }
                    break;
                case R.string.share_qq_friend:
                    // 分享到QQ
                    new TencentShare(getActivity(), new ShareInfo(shareData)).shareToQQ();
                    break;
                case R.string.share_qzone:
                    // 分享到空间
                    new TencentShare(getActivity(), new ShareInfo(shareData)).shareToQZone();
                    break;
                case R.string.share_wechat_friend:
                    // 分享到微信
                    new WXShare(getActivity()).shareToWechat(shareData);
                    break;
                case R.string.share_wechat_moment:
                    // 分享到朋友圈
                    new WXShare(getActivity()).shareToWechatMoment(shareData);
                    break;
            }
            // The popup is closed after every handled click, and also on the error path below.
            onShareDismiss();
        } else {
            showToast(R.string.toaster_param_error);
            onShareDismiss();
        }
    }

    private ShareData buildShareData() {
        ShareData shareData = null;
        try {
            // A null share URL becomes an empty string, and any failure, such as missing shop
            // data, is logged and gives null.
            String shareUrl = CommonUtils.nullToEmpty(dataManager.getShopData().getShare_url());
            // Title, image and URL come from the shop data, and the description is a fixed text.
            shareData = new ShareData(dataManager.getShopData().getShop().getCn_name(), dataManager.getShopData().getShop().getShop_header_image_url(),
                    shareUrl, "示例商城，完美的购物体验，你值得拥有", 0, null);
        } catch (Exception e) {
            Logger.error("创建分享数据错误:" + e.getMessage());
        }
        return shareData;
    }

    @Override
    public void onShareDismiss() {
        shopView.getSharePopup().dismissPopup();
    }

    @Override
    public void onJoinShopClick() {

    }

    public void bindRefreshView(PullToRefreshAdapterViewBase gridRefreshView) {
        // Uses this object's stat listener.
        attachScrollListener(gridRefreshView, scrollListener);
    }

    private void attachScrollListener(PullToRefreshAdapterViewBase listView, AbsListView.OnScrollListener scrollListener) {
        // When the empty view has a delegate scroll listener, the stat listener and a
        // ScrollDelegate are added to it, and the refresh view listens through that delegate.
        if (emptyView != null && emptyView.getDelegateScrollListener() != null) {
            emptyView.getDelegateScrollListener().addScrollListener(scrollListener);
            // Built with no inner listener, so it adds only the header check.
            emptyView.getDelegateScrollListener().addScrollListener(new ScrollDelegate(null));
            // The empty view is given the shop view's list view before the delegate is set on the
            // refresh view.
            emptyView.setListView(getShopView().getListView());
            listView.setOnScrollListener(emptyView.getDelegateScrollListener());
        } else {
            // Without a delegate, the field is set directly; it is the same object bindRefreshView
            // passes in.
            listView.setOnScrollListener(this.scrollListener);
        }
    }

    private void sendProductStat(int position) {
        //商品宫格页统计
        UmengStat.trackEvent(CalravoApplication.getAppContext(), STAT_PAGE_NAMES.get(dataManager.productType));
        // Products with a limited buy value add an extra event.
        if (!TextUtils.isEmpty(dataManager.getProducts().get(position).getLimited_buy())) {
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "store_qianggouicon_click");
        }
        // One more event is added for each of the two list activity types checked here.
        if (getActivity() instanceof ShopAllProductSortActivity) {
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "store_list_allgoods");
        }
        if (getActivity() instanceof ShopCategoryActivity) {
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "store_list_examinedgoods");
        }
    }

    @Override
    public void onEnter(Bundle savedInstanceState) {
        super.onEnter(savedInstanceState);
        // Registered after the base setup; the Subscribe methods only receive events from here on.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPresenterDestroy() {
        super.onPresenterDestroy();
        // Unregisters after the base teardown, ending event delivery to this object.
        EventBus.getDefault().unregister(this);
    }

    public void onShopPause() {
        // This and onShopResume affect the helper bar only when the host is a ShopActivity.
        if (getActivity() instanceof ShopActivity) {
            ((ShopActivity) getActivity()).hideHelper();
        }
    }

    public void onShopResume() {
        if (getActivity() instanceof ShopActivity) {
            ((ShopActivity) getActivity()).showHelper();
        }
    }

    /**
     * Forwards scroll callbacks to an optional inner listener, then checks whether the go-top
     * button should hide.
     */
    private class ScrollDelegate implements AbsListView.OnScrollListener {
        AbsListView.OnScrollListener delegate;

        public ScrollDelegate(AbsListView.OnScrollListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {
            // A null inner listener is skipped; attachScrollListener creates this with null.
            if (delegate != null) {
                delegate.onScrollStateChanged(absListView, i);
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            if (delegate != null) {
                delegate.onScroll(absListView, i, i1, i2);
            }
            checkHeaderVisibility();
        }


        /**
         * Needs an InnerListView with an outer scroller and a go-top button. When the header's
         * visible height is more than the top of the button's parent, the button is hidden; a
         * height of 300 against a top of 250 hides it. It is never shown again here.
         */
        private void checkHeaderVisibility() {
            ListView listView = getShopView().getListView();
            if (listView != null && listView instanceof InnerListView) {
                InnerListView lv = (InnerListView) listView;
                if (lv.getOuterScroller() != null && emptyView != null && emptyView.getGoPageTopBtn() != null) {
                    //获取View在父布局中的top值
                    int top = ((View) emptyView.getGoPageTopBtn().getParent()).getTop();
                    if (lv.getOuterScroller().getHeaderVisibleHeight() > top) {
                        emptyView.hideGoTopButton();
                    }
                }
            }

        }
    }

    /**
     * Uses the scroll tracker with no page name, since buildPageName returns null for any page and
     * count.
     */
    private class ShopStatListener extends ScrollTracker {
        @Override
        public String buildPageName(int page, int items) {
            return null;
        }
    }
}
