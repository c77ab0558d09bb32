/*
 * Hosts the shop's new-product page: a pull-to-refresh expandable list whose loading, paging and
 * empty states are driven by the ShopIndexPresenter2 made in newPresenter, with this activity as
 * its view. initViews hands the intent extras to the presenter and finds the list and the empty
 * view. setViewListener wires the top bar, the refresh callback and the back-to-top callback, and
 * process binds the list, shows loading and asks for the first page. The presenter calls back
 * through the ShopDetailView methods. This page acts on the shop name, the empty state and the
 * grouped product lists, and leaves most other callbacks empty.
 */
package com.calravo.purchase.microshop.shop.newproducts;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.calravo.core.presenter.Presenter;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.pulltorefresh.library.PullToRefreshBase;
import com.calravo.core.pulltorefresh.library.PullToRefreshExpandableListView;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.widget.EmptyView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.activity.BaseMVPActivity;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.microshop.bean.TempleCoupon;
import com.calravo.purchase.microshop.bean.response.MarketingActivity;
import com.calravo.purchase.microshop.bean.response.Product;
import com.calravo.purchase.microshop.bean.response.ProductListInfo;
import com.calravo.purchase.microshop.bean.response.ProductListModular;
import com.calravo.purchase.microshop.bean.response.ShopInfo;
import com.calravo.purchase.microshop.bean.response.ShopModular;
import com.calravo.purchase.microshop.goodscart.GoodsCartListActivity;
import com.calravo.purchase.microshop.shop.index.ShopDetailView;
import com.calravo.purchase.microshop.shop.index.ShopIndexPresenter2;
import com.calravo.purchase.microshop.shop.view.SharePopup;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.ArrayList;

/**
 * 店铺的新品推荐页 .
 */
public class StoreNewProductListActivity extends BaseMVPActivity implements PullToRefreshBase.OnBackWardPositionVisibleListener, PullToRefreshBase.OnRefreshListener<ExpandableListView>, ShopDetailView {

    private PullToRefreshExpandableListView pullRefreshListView;// 支持下拉刷新的列表
    private ExpandableListView expandableListView;

    private EmptyView emptyView;// 处理多种页面状态（刷新，加载更多，错误等）
    TextView emptyNetworkText = null;

    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected RefreshablePage getUi() {
        return getUiView();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_newproduct;
    }

    /**
     * Subclasses can override this and getUiView to supply another presenter or another view for
     * it to report to.
     */
    protected ShopIndexPresenter2 newPresenter() {
        return new ShopIndexPresenter2(false,getUiView());
    }

    protected ShopDetailView getUiView() {
        return this;
    }


    /**
     * 初始化控件的方法..
     */
    @Override
    protected void initViews() {
        super.initViews();

        ((ShopIndexPresenter2) getPresenter()).loadFromBundle(getIntent().getExtras());

        // The views found here are used by setViewListener and process, so initViews has to run
        // before both.
        pullRefreshListView = (PullToRefreshExpandableListView) mViewFinder.findView(R.id.pull_refresh_expandable_listview);
        expandableListView = pullRefreshListView.getRefreshableView();
        expandableListView.setBackgroundColor(getResources().getColor(R.color.color_white));

        // 处理页面状态的控件
        emptyView = (EmptyView) mViewFinder.findView(R.id.emptyView);
        // Sets the empty view's column count to 2, the same as the two-column product grids.
        emptyView.setColumnNumber(2);
        ((ShopIndexPresenter2) getPresenter()).setEmptyView(emptyView);
        // topbar初始化
        topBarView.setTopBarStyle(TopBarStyle.WD_BASIC_STYLE);
    }

    @Override
    protected void setViewListener() {
        super.setViewListener();

        // 设置topbar样式，事件
        topBarView.setBackgroundResource(R.drawable.selector_jkj_tab_bg);
        // The left top-bar text acts as the back button.
        topBarView.getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreNewProductListActivity.this.onBackPressed();
            }
        });

        topBarView.getRightView().setOnRightTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ShopIndexPresenter2)getPresenter()).goToMainPage();
            }
        });

        // The cart icon opens the cart list through the presenter and logs a cart-tap tracking
        // event.
        topBarView.getRightView().setOnShopCartViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ShopIndexPresenter2)getPresenter()).startActivityAndMaybeFinish(GoodsCartListActivity.class,false,null);
                UmengStat.trackEvent(getApplicationContext(), "topbar_cart_native");
            }
        });

        // 设置下拉刷新方向，事件...
        pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Pulling down calls onRefresh, which asks the presenter for a page with true, while the
        // first load in process passes false.
        pullRefreshListView.setOnRefreshListener(this);

        // 设置返回顶部图标显示临界值
        pullRefreshListView.setBackWardPosition(4);
        // The threshold of 4 set above decides when onBackWardPositionVisible fires, and that
        // callback asks the presenter to reload if needed.
        pullRefreshListView.setOnBackWardPositionVisibleListener(this);

        // 将listview绑定到presenter,使得presenter可以刷新列表..
        ((ShopIndexPresenter2) getPresenter()).bindRefreshView(pullRefreshListView);
    }

    @Override
    protected void process() {
        super.process();
        ((ShopIndexPresenter2) getPresenter()).bindExpandableListView(expandableListView);

        ((ShopIndexPresenter2) getPresenter()).setEmptyView(emptyView);
        // 显示正在加载...
        if (emptyView != null) {
            emptyView.showLoading();
        }

        // The isFav extra defaults to false when the intent lacks it.
        boolean isFav = getIntent().getBooleanExtra("isFav", false);

        setFavoriteChecked(isFav);

        // 加载内容...
        ((ShopIndexPresenter2) getPresenter()).loadNextPage(false);

    }

    @Override
    public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        ((ShopIndexPresenter2) getPresenter()).loadNextPage(true);
    }

    @Override
    public void showShopName(String shopName) {
        // The shop name reported by the presenter becomes the top-bar title.
        topBarView.getMiddleView().setTopBarTitle(shopName);
    }

    @Override
    public void showShopInfo(ShopInfo shopInfo) {

    }

    @Override
    public void showShopWapPage(String url) {

    }

    @Override
    public ListView getListView() {
        // Hands the expandable list to the presenter, which treats it as a plain ListView.
        return expandableListView;
    }

    @Override
    public void showCoupon(TempleCoupon coupon) {

    }

    @Override
    public void showProducts(ArrayList<Product> products) {

    }

    @Override
    public void showShopActivity(ShopModular.ShopData.ShopActivityInfo shopActivityInfo) {

    }

    @Override
    public void onBackWardPositionVisible() {
        // 加载内容..
        ((ShopIndexPresenter2) getPresenter()).reloadIfNeeded();
    }

    @Override
    public void setTopBarSticky(boolean sticky) {

    }

    @Override
    public void showMarketingActivity(MarketingActivity marketingActivity) {

    }

    @Override
    public SharePopup getSharePopup() {
        return null;
    }

    @Override
    public void setFavoriteChecked(boolean favoriteChecked) {

    }

    @Override
    public void refreshShopView() {
        // Shows the empty state with a "no new products" message. The text view is looked up once
        // and cached in emptyNetworkText. Any failure while finding or setting it is only logged,
        // and the empty state still shows.
        emptyView.showEmpty();
        try {
            View rootView = emptyView.getEmptyView();
            if (emptyNetworkText == null) {
                emptyNetworkText = (TextView) rootView.findViewById(R.id.emptyNetworkText);
            }

            if (emptyNetworkText != null) {
                emptyNetworkText.setText(R.string.currently_no_new_pd);
            }

        }catch (Exception e){
            Logger.log(e.getMessage());
        }
    }

    @Override
    public void showProductListData(ProductListModular.ProductListData dada) {

    }

    @Override
    public void showProductListInfos(ArrayList<ProductListInfo> productListInfos) {
        // Ends any pull-to-refresh in progress, then expands every group so each group's grid
        // shows without tapping its header. The group count comes from the list passed in, so that
        // list is assumed to match the adapter's groups.
        pullRefreshListView.onRefreshComplete();
        for(int i=0;i<productListInfos.size();i++){
            expandableListView.expandGroup(i);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View getShareContainerView() {
        return null;
    }
}
