/*
 * A search-and-sort screen for all of a shop's products: a tab strip over a ViewPager. The page's
 * data comes from ShopIndexPresenter2, which is created with this activity as its ShopDetailView.
 * initViews binds the views, hands the empty view and launch intent to the presenter and fills the
 * search box from intent extras. process() styles the tabs and asks the presenter to build the
 * pager. Sorting and searching go out as EventBus events: a PostPriceStatusEvent on price-tab
 * clicks and a wrapped keyword on search. The priceStatus field keeps the price-sort direction
 * between clicks. Most ShopDetailView callbacks are left empty here.
 */
package com.calravo.purchase.microshop.shop.allproduct;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.calravo.core.presenter.Presenter;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.widget.EmptyView;
import com.calravo.core.widget.PagerSlidingTabStrip;
import com.calravo.purchase.R;
import com.calravo.purchase.app.activity.BaseMVPActivity;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.microshop.MicroShopConstants;
import com.calravo.purchase.microshop.bean.TempleCoupon;
import com.calravo.purchase.microshop.bean.response.MarketingActivity;
import com.calravo.purchase.microshop.bean.response.Product;
import com.calravo.purchase.microshop.bean.response.ProductListInfo;
import com.calravo.purchase.microshop.bean.response.ProductListModular;
import com.calravo.purchase.microshop.bean.response.ShopInfo;
import com.calravo.purchase.microshop.bean.response.ShopModular;
import com.calravo.purchase.microshop.bean.response.ShopSearchKeyItem;
import com.calravo.purchase.microshop.goodscart.GoodsCartListActivity;
import com.calravo.purchase.microshop.shop.event.PostPriceStatusEvent;
import com.calravo.purchase.microshop.shop.index.ShopDetailView;
import com.calravo.purchase.microshop.shop.index.ShopIndexPresenter2;
import com.calravo.purchase.microshop.shop.view.SharePopup;
import com.calravo.purchase.statistic.analytics.UmengStat;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ShopAllProductSortActivity extends BaseMVPActivity<ShopIndexPresenter2, ShopDetailView> implements
        ShopDetailView {
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private ArrayList<ShopSearchKeyItem> searchKeyItems = new ArrayList<>();
    private EditText searchEdit;
    private EmptyView emptyView;
    private String defaultKeyWord;
    /**
     * Starts ascending, to match the ascending arrow that setupTabs draws on tab 3.
     */
    private MicroShopConstants.PriceStatus priceStatus = MicroShopConstants.PriceStatus.priceAsc;

    @Override
    protected ShopIndexPresenter2 createPresenter() {
        return buildPresenter();
    }

    /**
     * This is split out from createPresenter so a subclass can supply another presenter or view
     * through the two protected hooks.
     */
    protected ShopIndexPresenter2 buildPresenter() {
        return new ShopIndexPresenter2(getIndexView());
    }

    protected ShopDetailView getIndexView() {
        return this;
    }

    @Override
    protected ShopDetailView getUi() {
        return getIndexView();
    }

    @Override
    protected void initViews() {
        super.initViews();
        emptyView = (EmptyView) mViewFinder.findView(R.id.emptyView);
        tabStrip = (PagerSlidingTabStrip) mViewFinder.findView(R.id.all_tabPage);
        viewPager = (ViewPager) mViewFinder.findView(R.id.all_viewpager);

        // The search style has to be applied before getMiddleView().getSearchView() is read, since
        // the search field belongs to that top-bar style.
        topBarView.setTopBarStyle(TopBarStyle.SHOP_ALL_PRODUCT_SEARCH_STYLE);
        // 搜索框
        searchEdit = topBarView.getMiddleView().getSearchView();
        searchEdit.setHint(R.string.store_search_hint);

        emptyView = (EmptyView) mViewFinder.findView(R.id.emptyView);
        getPresenter().setEmptyView(emptyView);
        // The presenter gets the empty view and the launch intent before the search extras are
        // read. readSearchExtras only touches the search field.
        getPresenter().loadFromIntent(getIntent());

        readSearchExtras();
    }

    /**
     * A non-empty SEARCH_KEY_WORD goes into the field with the cursor at its end. Failing that, a
     * non-empty DEFAULT_KEY_WORD replaces the hint, and search() can later accept that hint as the
     * query. Focus is cleared and the cursor hidden so the field opens idle; the click listener
     * turns the cursor back on.
     */
    private void readSearchExtras() {
        if(getIntent() == null || getIntent().getExtras() == null){
            return;
        }
        String keyWord = getIntent().getExtras().getString("SEARCH_KEY_WORD", "");
        defaultKeyWord = getIntent().getExtras().getString("DEFAULT_KEY_WORD", "");
        if(!TextUtils.isEmpty(keyWord)){
            searchEdit.setText(keyWord);
            searchEdit.setSelection(keyWord.length());
        }else if(TextUtils.isEmpty(keyWord) && !TextUtils.isEmpty(defaultKeyWord)){
            searchEdit.setHint(defaultKeyWord);
        }
        searchEdit.clearFocus();
        searchEdit.setCursorVisible(false);
    }

    @Override
    protected void setViewListener() {
        super.setViewListener();

        topBarView.getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        topBarView.getRightView().setOnRightTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().goToMainPage();
            }
        });

        topBarView.getRightView().setOnShopCartViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().startActivityAndMaybeFinish(GoodsCartListActivity.class, false, null);
                UmengStat.trackEvent(ShopAllProductSortActivity.this.getApplicationContext(), "topbar_cart_native");
            }
        });

        // This undoes the setCursorVisible(false) from readSearchExtras once the user taps into
        // the field.
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setCursorVisible(true);
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = true;
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        search(v.getText().toString().trim());
                        break;
                    default:
                        flag = false;
                        if (event != null) {
                            switch (event.getKeyCode()) {
                                case KeyEvent.KEYCODE_ENTER:
                                    search(v.getText().toString().trim());
                                    flag = true;
                                    break;
                                case KeyEvent.KEYCODE_SEARCH:
                                    search(v.getText().toString().trim());
                                    flag = true;
                                    break;
                                default:
                                    break;
                            }
                        }
                }
                return flag;
            }

        });

    }

    @Override
    public void process() {
        super.process();
        getPresenter().setEmptyView(emptyView);

        if (emptyView != null) {
            emptyView.showLoading();
        }

        tabStrip.setTextSize(15);
        tabStrip.setSelectedtabTextSize(15);
        tabStrip.setShouldScale(true);
        tabStrip.setTextColorResource(R.color.default_text);
        tabStrip.setSelectTextColor(getResources().getColor(R.color.color_red));
        tabStrip.setDividerColorResource(R.color.color_dddddd);
        tabStrip.setIsNeedDivider(false);
        getPresenter().setupAllProductPager(getSupportFragmentManager(), tabStrip, viewPager);

        setupTabs();
    }

    private void setupTabs() {
        // Position 3 is the price tab. The first click on it only selects it, in ascending order.
        // Each later click flips the direction and swaps the arrow drawable. Every click on it
        // posts the current direction. Sequence: click 1 posts priceAsc, click 2 priceDesc, click
        // 3 priceAsc.
        tabStrip.setTabClickListener(new PagerSlidingTabStrip.OnTabClickListener() {

            // This flag lives in the listener and only a price-tab click clears it. If the user
            // clicks price, switches to another tab and comes back, that return click already
            // toggles the direction.
            private boolean firstClick = true;

            @Override
            public void onTabClicked(int position, int index) {
                if (position == 3) {
                    if (firstClick) {
                        firstClick = false;
                    } else {
                        switch (priceStatus) {
                            case priceAsc:
                                tabStrip.setTabBackgroundByIndex(R.drawable.search_sort_desc, 3);
                                priceStatus = MicroShopConstants.PriceStatus.priceDesc;
                                break;
                            case priceDesc:
                                tabStrip.setTabBackgroundByIndex(R.drawable.search_sort_asc, 3);
                                priceStatus = MicroShopConstants.PriceStatus.priceAsc;
                                break;
                            default:
                                break;
                        }
                    }
                    // 发送价格排序状态事件
                    EventBus.getDefault().post(new PostPriceStatusEvent(priceStatus, position));
                }
                trackSortClick(position);
            }

            // Positions 0 to 3 map in order to the default, sales, newest and price event ids. Any
            // higher position is not tracked, which keeps ids.get in range.
            private void trackSortClick(int position){
                List<String> ids = new ArrayList<>();
                ids.add("store_list_all_default");
                ids.add("store_list_all_sale");
                ids.add("store_list_all_new");
                ids.add("store_list_all_price");
                if(position < ids.size()){
                    UmengStat.trackEvent(ShopAllProductSortActivity.this.getApplicationContext(), ids.get(position));
                }
            }
        });
        // The ascending arrow is drawn up front so tab 3 matches the initial priceAsc before any
        // click.
        tabStrip.setTabBackgroundByIndex(R.drawable.search_sort_asc, 3);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_all_product;
    }

    @Override
    public void showProductListData(ProductListModular.ProductListData productListData) {

    }

    @Override
    public void showShopName(String storeName) {

    }

    @Override
    public void showShopWapPage(String url) {

    }

    @Override
    public void showCoupon(TempleCoupon couponArray) {

    }

    @Override
    public SharePopup getSharePopup() {
        return null;
    }

    @Override
    public View getShareContainerView() {
        return null;
    }

    @Override
    public void refreshShopView() {

    }

    @Override
    public void showShopActivity(ShopModular.ShopData.ShopActivityInfo acttivities) {

    }

    @Override
    public void showProductListInfos(ArrayList<ProductListInfo> productListInfos) {

    }

    @Override
    public void showShopInfo(ShopInfo shopInfo) {

    }

    @Override
    public void showProducts(ArrayList<Product> products) {

    }

    @Override
    public void setTopBarSticky(boolean sticky) {

    }

    @Override
    public void setFavoriteChecked(boolean checked) {

    }

    @Override
    public void showMarketingActivity(MarketingActivity item) {

    }

    // EditText失去焦点，触摸隐藏软键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isOutsideEditText(v, event)) {
                if (v instanceof EditText) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 判断点击位置，是否在输入框的一块区域， 如这个区域不在编辑框内，则进行软键盘隐藏操作
     */
    private boolean isOutsideEditText(View v, MotionEvent event) {
        boolean isOutside = false;
        if (v != null && (v instanceof EditText)) {
            int[] location = { 0, 0 };
            v.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                isOutside = false;
            } else {
                isOutside = true;
            }
        }
        return isOutside;
    }

    /**
     * A typed keyword wins. When the field is empty, the hint is used only if it equals the
     * trimmed DEFAULT_KEY_WORD extra. For example, DEFAULT_KEY_WORD "shoes " makes a hint of
     * "shoes " and searches "shoes". The stock store_search_hint never matches, so it gets the
     * empty-search toast.
     */
    private void search(String key) {
        String keyHint = searchEdit.getHint().toString().trim();
        if (TextUtils.isEmpty(key) && TextUtils.isEmpty(keyHint)) {
            ToastUtils.show(this, R.string.search_string_empty);
        }else {
            if (searchEdit != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            }

            if (getPresenter() != null) {
                if (!TextUtils.isEmpty(key)) {
                    getPresenter().applySearchKeyword(key);
                    // Each search jumps back to the first tab without animation, and then the
                    // keyword is posted over EventBus.
                    viewPager.setCurrentItem(0, false);
                    // 发送搜索关键词事件
                    EventBus.getDefault().post(StringWrapper.of(key));
                }else if(!TextUtils.isEmpty(keyHint) && !TextUtils.isEmpty(defaultKeyWord) && keyHint.equals(defaultKeyWord.trim())){
                    getPresenter().applySearchKeyword(keyHint);
                    viewPager.setCurrentItem(0, false);
                    // 发送搜索关键词事件
                    EventBus.getDefault().post(StringWrapper.of(keyHint));
                    UmengStat.onEvent("shop_search_default");
                }else{
                    ToastUtils.show(this, R.string.search_string_empty);
                }
            }
        }
    }
}
