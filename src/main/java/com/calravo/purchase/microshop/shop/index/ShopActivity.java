/*
 * Builds the shop page: a pull-to-refresh MagicHeaderViewPager whose scrolling header is one
 * vertical LinearLayout stacking the shop header, coupons, marketing block, store banners, a web
 * page, product list sections, a divider and a title, with category tabs and a view pager below.
 * ShopIndexPresenter2 drives the data: process() hands it the intent and asks for shop details,
 * and it calls back into the show* methods, which fill those views and reveal the hidden tabs and
 * pager. The top bar floats over the pager, and header scrolling changes its background alpha and
 * icon set. Search text, popup keywords and the price-sort state are kept as activity fields
 * shared by the listeners.
 */
package com.calravo.purchase.microshop.shop.index;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.presenter.Presenter;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.webview.component.CustomWebChromeClient;
import com.calravo.core.webview.component.CustomWebView;
import com.calravo.core.webview.component.CustomWebViewClient;
import com.calravo.core.widget.EmptyView;
import com.calravo.core.widget.PagerSlidingTabStrip;
import com.calravo.purchase.R;
import com.calravo.purchase.app.activity.BaseMVPActivity;
import com.calravo.purchase.app.model.MsSpecialData;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.view.mhvp.MagicHeaderViewPager;
import com.calravo.purchase.app.view.topbarview.TopBarMenuPopup;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.brand.BrandPopupHandler;
import com.calravo.purchase.microshop.MicroShopConstants;
import com.calravo.purchase.microshop.bean.TempleCoupon;
import com.calravo.purchase.microshop.bean.response.MarketingActivity;
import com.calravo.purchase.microshop.bean.response.MsProduct;
import com.calravo.purchase.microshop.bean.response.Product;
import com.calravo.purchase.microshop.bean.response.ProductListInfo;
import com.calravo.purchase.microshop.bean.response.ProductListModular;
import com.calravo.purchase.microshop.bean.response.ShopInfo;
import com.calravo.purchase.microshop.bean.response.ShopModular;
import com.calravo.purchase.microshop.bean.response.ShopSearchKeyItem;
import com.calravo.purchase.microshop.goodscart.GoodsCartListActivity;
import com.calravo.purchase.microshop.productdetailnew.EmptyWebViewCallback;
import com.calravo.purchase.microshop.productdetailnew.view.ProductDetailCouponRecyclerView;
import com.calravo.purchase.microshop.shop.event.PostPriceStatusEvent;
import com.calravo.purchase.microshop.shop.allproduct.AllProductTextView;
import com.calravo.purchase.microshop.shop.search.SearchPopup;
import com.calravo.purchase.microshop.shop.view.PreProductListView;
import com.calravo.purchase.microshop.shop.view.SharePopup;
import com.calravo.purchase.microshop.shop.view.ShopMarketingActivityView;
import com.calravo.purchase.microshop.shop.view.StoreActivityView;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.webview.WebJsBridge;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own presenter view (ShopDetailView) and as the listener for pager refresh, header
 * scroll, search popup submission and store banner callbacks, so each of those flows ends in a
 * method of this class.
 */
public class ShopActivity extends BaseMVPActivity implements MagicHeaderViewPager.RefreshListener,
        MagicHeaderViewPager.HeaderScrollListener, SearchPopup.SearchSubmitListener,
        ShopDetailView, StoreActivityView.StoreActivityCallback {
    /**
     * Root container found in initViews; the header pager is inserted at its index 0 and the
     * sticky top bar is added on top of it.
     */
    private EmptyView emptyView;

    /**
     * Created once in initViews and released in onDestroy.
     */
    SharePopup sharePopup;

    /**
     * Created lazily on the first tap of the message icon and reused afterwards.
     */
    private TopBarMenuPopup messagePopup;

    //内容布局
    private LinearLayout contentLayout;
    //商店头部快捷入口
    private ShopHeaderView headerView;
    /**
     * Kept hidden by process() until showCoupon receives a non-empty coupon list.
     */
    private ProductDetailCouponRecyclerView couponView;
    private ShopMarketingActivityView marketingView;
    //各种海报
    private StoreActivityView storeActivityView;
    //全部商品的title
    private StoreTitleTextView allProductTitle;

    /**
     * Built in initHeaderViewPager; tabStrip is assigned from inside its onAddTabsArea override.
     */
    private MagicHeaderViewPager headerViewPager;
    //tabStrip
    private PagerSlidingTabStrip tabStrip;
    //webview
    private CustomWebView webView;
    /**
     * Shown when loadWebPage starts a load and hidden after the page finishes; its value follows
     * the chrome client's progress.
     */
    private ProgressBar progressBar;


    //悬浮窗的背景色
    private Drawable topBarBackground;
    //topbar上的分享按钮
    ImageView shareButton;
    //topbar 到指定位置 要变换颜色
    float topBarAlpha = -1;


    /**
     * Holds the category and customer-service entries; initViews hides it through hideHelper.
     */
    private LinearLayout helperContainer;
    private CustomTextView customerText;
    private CustomTextView categoryText;

    /**
     * Starts as ascending, matching the asc icon set on the price tab in initTabStrip; each later
     * price-tab click flips it.
     */
    private MicroShopConstants.PriceStatus priceStatus = MicroShopConstants.PriceStatus.priceAsc;

    /**
     * 右上角搜索框
     */
    private EditText searchEditText;
    //搜索框 搜多词集合
    private ArrayList<ShopSearchKeyItem> searchKeywords = new ArrayList<ShopSearchKeyItem>();
    //默认搜多内容
    private ShopSearchKeyItem defaultSearchKey;

    /**
     * Created on the first search-box tap that finds keywords, then reused with refreshed
     * keywords.
     */
    private SearchPopup searchPopup;

    /**
     * Set by showShopInfo before updateSearchKeywords reads it.
     */
    private ShopInfo shopInfo;

    // 对应tab的隐藏和显示
    private List<PreProductListView> preProductViews = new ArrayList<PreProductListView>();


    @Override
    protected Presenter createPresenter() {
        // Delegates to newPresenter, whose declared return type lets every getPresenter() cast to
        // ShopIndexPresenter2 in this class succeed.
        return newPresenter();
    }

    @Override
    protected RefreshablePage getUi() {
        // newShopView returns this activity, so the UI the base class refreshes is this same
        // object.
        return newShopView();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_store_v3;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // emptyView must be found first: initHeaderViewPager and setTopBarSticky both add children
        // to it.
        emptyView = (EmptyView) mViewFinder.find(R.id.empty_View);
        emptyView.setColumnNumber(2);
        emptyView.setTopWay(EmptyView.TopWay.STRAIGHT_TO_START);
        // 把空白页加载ShopActivity的controller
        ((ShopIndexPresenter2)getPresenter()).setEmptyView(emptyView);

        // Built with the application context; onDestroy releases it.
        sharePopup = new SharePopup(getApplicationContext());
        //悬浮窗口的topbar
        initTopBar();
        //分类 和 客服
        helperContainer = (LinearLayout) findViewById(R.id.ll_helper_container);
        categoryText = (CustomTextView) findViewById(R.id.tv_category);
        customerText = (CustomTextView) findViewById(R.id.tv_customer);

        //全部商品
        initHeaderViewPager();

        // With the bar detached, its parent is no longer emptyView, so the early return in
        // setTopBarSticky is skipped and the bar is added above the pager.
        setTopBarSticky(true);//topbar下拉会浮动

        // helperContainer was looked up above, so it exists by the time it is hidden here.
        hideHelper();
        //分库头部tab处理
        tabStrip.setTextSize(15);
        tabStrip.setShouldScale(true);
        tabStrip.setTextColorResource(R.color.default_text);
        tabStrip.setSelectedtabTextSize(15);
        tabStrip.setSelectTextColor(getResources().getColor(R.color.color_red));
        tabStrip.setDividerColorResource(R.color.color_dddddd);
        tabStrip.setDividerWidth(0.5f);
        //内容部分的布局
        contentLayout = new LinearLayout(getApplicationContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(getResources().getColor(R.color.default_bg));
        //帮助我们添加item的view
        headerView = new ShopHeaderView(this);
        contentLayout.addView(headerView);
        couponView = new ProductDetailCouponRecyclerView(this);
        contentLayout.addView(couponView);
        marketingView = new ShopMarketingActivityView(this);
        contentLayout.addView(marketingView);
        storeActivityView = new StoreActivityView(getApplicationContext());
        contentLayout.addView(storeActivityView);
        //内容加载webView
        initWebView();

        // Three sections are created in advance; showProductListData finds them again through
        // collectProductViews and adds or removes sections until their count matches the data.
        PreProductListView productView0 = new PreProductListView(this,(ShopIndexPresenter2)getPresenter());
        PreProductListView productView1 = new PreProductListView(this,(ShopIndexPresenter2)getPresenter());
        PreProductListView productView2 = new PreProductListView(this,(ShopIndexPresenter2)getPresenter());

        contentLayout.addView(productView0);
        contentLayout.addView(productView1);
        contentLayout.addView(productView2);

        // A 10dp strip between the product sections and the title.
        divider = new View(this);
        divider.setBackgroundColor(getResources().getColor(R.color.color_f3f3f3));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(10));
        contentLayout.addView(divider, lp);
        // Hidden by process() and by refreshShopView, and shown once showProductListData receives
        // a list.
        allProductTitle = new StoreTitleTextView(this);
        allProductTitle.setText("全部商品");
        contentLayout.addView(allProductTitle);
        // Measurement blocking was turned on in initHeaderViewPager and is turned off only once
        // the finished content layout is attached as the header.
        headerViewPager.setBlockHeaderMeasure(false);
        headerViewPager.addHeaderView(contentLayout);

        // Depends on tabStrip having been assigned while the pager was built.
        initTabStrip();


    }

    /**
     * Added to contentLayout in initViews and not changed afterwards.
     */
    View divider;

    private void initTopBar() {
        // Uses the search style so the middle view holds the search box that initWebView later
        // reads into searchEditText.
        topBarView.setTopBarStyle(TopBarStyle.SHOPSEARCH_STYLE);
        topBarView.getMiddleView().setTopBarTitle(R.string.store);
        topBarView.getMiddleView().setSearchHint(R.string.store_search_hint);

        // Detached here and re-parented by setTopBarSticky.
        rl_base_all.removeView(topBarView);
        // topBarBackground is the drawable whose alpha setTopBarSticky and updateTopBarAlpha set;
        // updateTopBarAlpha replaces it with a fresh copy on each scroll change.
        topBarBackground = CommonUtils.getDrawableCopy(getResources(), R.drawable.detail_topbar_bg_2);

        shareButton = new ImageView(getApplicationContext());
        shareButton.setImageResource(R.drawable.share_btn_white);
        // Created at 36dp, then both sides are overwritten, so the button ends up 40dp by 40dp.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                DensityUtils.dip2px(36), DensityUtils.dip2px(36));
        llp.width = DensityUtils.dip2px(40);
        llp.height = DensityUtils.dip2px(40);
        shareButton.setLayoutParams(llp);
        shareButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // Inserted at index 1 of the right view, between its existing children instead of at the
        // end.
        topBarView.getRightView().addView(shareButton, 1);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ShopIndexPresenter2) getPresenter()).requestShareDialog();
            }
        });
    }

    // 添加 webView 的 controller
    private void initWebView() {
        // Wrapper holding the progress bar and the web view inflated together from one layout.
        LinearLayout ll = new LinearLayout(getApplicationContext());
        ll.setOrientation(LinearLayout.VERTICAL);
        getLayoutInflater().inflate(R.layout.layout_of_pb_and_webview, ll);
        progressBar = (ProgressBar) ll.findViewById(R.id.pb_top);
        webView = (CustomWebView) ll.findViewById(R.id.webview);

        webView.setScrollbarFadingEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_INSET);

        // The layer type is dropped to none only on devices DeviceUtils flags.
        if (DeviceUtils.shouldResetLayerType()) {
            webView.setLayerType(View.LAYER_TYPE_NONE, null);
        }
        EmptyWebViewCallback emptyWebViewCallback = new EmptyWebViewCallback();
        webView.getSettings().setSupportMultipleWindows(false);
        webView.getSettings().setUseWideViewPort(false);
        BrandPopupHandler brandPopupHandler = new BrandPopupHandler(this, webView);
        // This client and the chrome client below stay in place only until showShopWapPage calls
        // loadWebPage, which replaces both with plain clients.
        webView.setWebViewClient(new CustomWebViewClient(brandPopupHandler, emptyWebViewCallback) {
            @Override
            public void onPageFinished(WebView webView, String url) {
                // The override does not call super; on finish it only performs a click on the
                // activity's web view.
                ShopActivity.this.webView.performClick();
            }
        });
        webView.setWebChromeClient(new CustomWebChromeClient(brandPopupHandler, emptyWebViewCallback));
        WebJsBridge webJsBridge = new WebJsBridge(brandPopupHandler);
        // Page scripts reach the bridge under the name CcjJSBridgeInstance.
        webView.addJavascriptInterface(webJsBridge, "CcjJSBridgeInstance");
        // WRAP_CONTENT height lets the web view grow with its page inside the scrolling header
        // rather than scroll on its own.
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        webView.setBackgroundColor(getResources().getColor(R.color.color_f3f3f3));

        contentLayout.addView(ll);

        //初始化搜索框
        searchEditText = topBarView.getMiddleView().getSearchView();

    }

    private void initHeaderViewPager() {

        // Anonymous subclass whose onAddTabsArea supplies the tab row; it is the only place the
        // activity's tabStrip field is assigned.
        headerViewPager = new MagicHeaderViewPager(this) {

            @Override
            protected void onAddTabsArea(LinearLayout headerLayout) {
                // The tab row is inflated without a parent and then added to the header layout
                // with a fixed 41dp height.
                tabView = (ViewGroup) ShopActivity.this.getLayoutInflater().inflate(
                        R.layout.tab_layout_category, null);
                RelativeLayout headerRl = (RelativeLayout) tabView
                        .findViewById(R.id.headerRl);

                headerRl.setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        com.calravo.core.utils.device.DensityUtils.dpToPx(ShopActivity.this, 41f));

                headerLayout.addView(tabView, lp);

                PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) tabView
                        .findViewById(R.id.pagerSlidingTabStrip);
                setTabsArea(tabView);
                // The local tabStrip shadows the field until the field is assigned from it below.
                tabStrip.setIsNeedDivider(false);
                setPagerSlidingTabStrip(tabStrip);
                ShopActivity.this.tabStrip = tabStrip;

            }
        };
        // Header measurement stays blocked until initViews has attached the full content layout.
        headerViewPager.setBlockHeaderMeasure(true);

        findViewById(android.R.id.content).setBackgroundColor(getResources().getColor(R.color.default_bg));

        headerViewPager.setHeaderTallerThanScreen(true);

        RelativeLayout.LayoutParams relLayPars = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Index 0 keeps the pager below every later child of emptyView, so the sticky top bar
        // draws over it.
        emptyView.addView(headerViewPager, 0, relLayPars);

        headerViewPager.setId(R.id.mhvp);

        // Pull to refresh calls onRefresh, which requests the shop details again.
        headerViewPager.setOnReFreshListener(this);

    }

    @Override
    protected void setViewListener() {
        topBarView.getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The transition is applied right after the back action so the closing animation
                // matches the one this activity uses.
                onBackPressed();
                CommonUtils.applyActivityTransition(ShopActivity.this, true);
            }
        });
        topBarView.getRightView().setOnRightTextViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((ShopIndexPresenter2) getPresenter()).goToMainPage();
            }
        });

        topBarView.getRightView().setOnShopCartViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((ShopIndexPresenter2) getPresenter()).startActivityAndMaybeFinish(GoodsCartListActivity.class,false, null);
                UmengStat.trackEvent(getApplicationContext(),
                        "topbar_cart_native");
            }
        });
        topBarView.getRightView().getMessageView().setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showMessagePopup();
                    }
                });

        topBarView.getMiddleView().setOnSearchEditTextClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // With keywords, the popup is reused and given the current default and
                        // list on every tap; with none, the box itself takes focus and the soft
                        // keyboard is requested for it.
                        if (!CommonUtils.isListEmpty(searchKeywords)) {
                            if (searchPopup == null) {
                                searchPopup = new SearchPopup(ShopActivity.this, topBarView);
                                searchPopup.setListener(ShopActivity.this);
                            }
                            searchPopup.setKeywords(defaultSearchKey, searchKeywords);
                            searchPopup.show();
                        } else {
                            if (searchEditText != null) {
                                searchEditText.setTextColor(getResources().getColor(R.color.color_333333));
                                searchEditText.setFocusable(true);
                                searchEditText.setFocusableInTouchMode(true);
                                searchEditText.requestFocus();

                                InputMethodManager inputManager =
                                        (InputMethodManager) searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                                inputManager.showSoftInput(searchEditText, 0);
                            }
                        }
                    }
                });
        if (searchEditText != null) {
            // The IME search action, or a hardware search or enter key event, submits the trimmed
            // text; the listener returns true only in those cases, so other actions keep their
            // default handling.
            searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean result = false;
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        performSearch(searchEditText.getText().toString().trim());
                        result = true;
                    } else if (event != null) {
                        if (KeyEvent.KEYCODE_SEARCH == event.getKeyCode()) {
                            performSearch(searchEditText.getText().toString().trim());
                            result = true;
                            return result;
                        } else if (KeyEvent.KEYCODE_ENTER == event.getKeyCode()) {
                            performSearch(searchEditText.getText().toString().trim());
                            result = true;
                            return result;
                        }
                    }
                    return result;
                }
            });
        }

        // Banner callbacks land in this activity through StoreActivityView.StoreActivityCallback.
        storeActivityView.setOnStoreActivityViewCallBack(this);

        customerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ShopIndexPresenter2) getPresenter()).openCustomerService();
            }
        });

        categoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ShopIndexPresenter2) getPresenter()).openNewProductsPage();
            }
        });

        if (headerView != null) {
            headerView.getTvAllProducts().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The default keyword's terms are passed only when a default exists and its
                    // terms are non-empty; otherwise the all-products page opens with no terms.
                    if (defaultSearchKey != null && !TextUtils.isEmpty(defaultSearchKey.getTerms())) {
                        ((ShopIndexPresenter2) getPresenter()).openAllProductsWithSearch(true, null, defaultSearchKey.getTerms());
                    } else {
                        ((ShopIndexPresenter2) getPresenter()).openAllProductsWithSearch(true, null, null);
                    }

                }
            });
        }

    }

    /**
     * 处理手动点击
     *
     * @param ev 事件
     * @return boolean
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only ACTION_DOWN is checked, so a single touch outside a focused edit box hides the
        // keyboard once; the event is passed to super in every case, so the touched view still
        // gets it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                if (v instanceof EditText) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    //搜索操作
    private void performSearch(String terms) {
        // The hint doubles as the default search term: updateSearchKeywords sets it to
        // defaultSearchKey's terms.
        String hint = searchEditText.getHint().toString().trim();

        // Typed text wins; otherwise the hint is submitted only if a default key with terms
        // exists, and this case also logs shop_search_default; with neither, a toast reports an
        // empty search. Example: empty box, default key "A" → submitKeyword("A").
        if (!TextUtils.isEmpty(terms)) {
            submitKeyword(terms);
        } else if (!TextUtils.isEmpty(hint) && defaultSearchKey != null && !TextUtils.isEmpty(defaultSearchKey.getTerms())) {
            submitKeyword(hint);
            UmengStat.onEvent("shop_search_default");

        } else {
            ToastUtils.show(this, R.string.search_string_empty);
        }
    }


    @Override
    protected void process() {
        // Title, coupons, tabs and pager start hidden and appear only when the presenter delivers
        // data.
        super.process();
        //刚进入页面的时候  分库頭部的商品  设置不见
        allProductTitle.setVisibility(View.GONE);
        //进入页面的时候 ：首页的优惠劵 nogone
        WidgetUtils.setGone(couponView, true);
        //tabStrip不存在
        tabStrip.setVisibility(View.GONE);
        //headerpager 也隐藏
        headerViewPager.getViewPager().setVisibility(View.GONE);


        //获取ID
        ((ShopIndexPresenter2)getPresenter()).loadFromIntent(getIntent());

        // The shop request is made only while the activity is not finishing.
        if(!isFinishing()){
            ((ShopIndexPresenter2) getPresenter()).requestShopDetail();
        }



    }

    /**
     * Overridable factory; the view passed in comes from newShopView, so a subclass can swap
     * either one.
     */
    protected ShopIndexPresenter2 newPresenter() {
        return new ShopIndexPresenter2(newShopView());
    }
    protected ShopDetailView newShopView(){
        return this;
    }

    @Override
    public SharePopup getSharePopup() {
        return sharePopup;
    }

    @Override
    public View getShareContainerView() {
        // Share UI is attached to the base root layout rather than to emptyView.
        return rl_base_all;
    }

    @Override
    public void showShopInfo(ShopInfo shopInfo) {
        // The field must be set before updateSearchKeywords, which reads shopInfo rather than the
        // parameter.
        this.shopInfo = shopInfo;
        headerView.bindShop(shopInfo, ((ShopIndexPresenter2) getPresenter()));
        updateSearchKeywords();

        ((ShopIndexPresenter2)getPresenter()).refreshData();
        //开始处理tabview分库部分  这里是单独拿出来处理的
        ((ShopIndexPresenter2)getPresenter()).setupHeaderPager(getSupportFragmentManager(), tabStrip, headerViewPager);
    }

    @Override
    public void showShopName(String name){

    }


    private void updateSearchKeywords() {
        // The keyword list is rebuilt on each call, but defaultSearchKey keeps its old value when
        // the new data has no default item.
        searchKeywords.clear();

        List<ShopSearchKeyItem> search_keywords = shopInfo.getSearch_keywords();
        if (!CommonUtils.isListEmpty(search_keywords)) {
            for(ShopSearchKeyItem item:search_keywords){
                // Null items and items with empty terms are skipped; an item whose type is "2"
                // becomes the default and sets the hint, with a later one replacing an earlier
                // one, and every other item joins the popup list. Example:
                // [{"2","A"},{"1","B"},null] gives default A, hint A and list [B].
                if(item==null||TextUtils.isEmpty(item.getTerms())){
                    continue;
                }
                if(TextUtils.equals("2",item.getType())){
                    defaultSearchKey = item;
                    topBarView.getMiddleView().getSearchView().setHint(defaultSearchKey.getTerms());
                }else {
                    searchKeywords.add(item);
                }
            }
        }
    }

    @Override
    public void showCoupon(TempleCoupon coupon) {
        // A null or empty coupon list leaves couponView as it was, hidden from process() unless an
        // earlier call showed it.
        if(coupon!=null && !CommonUtils.isListEmpty(coupon.getList())){
            WidgetUtils.setGone(couponView,false);
            couponView.setData(coupon.getList());
        }
    }


    @Override
    public void showMarketingActivity(MarketingActivity activity) {
        marketingView.bindMarketing(activity);
    }

    @Override
    public void showProductListData(ProductListModular.ProductListData productListData) {
        // Special lists take priority; getList() is used only when special_list is null or empty.
        ArrayList<MsSpecialData> temps = productListData.getSpecial_list();
        boolean isNewData = temps != null && temps.size() > 0;

        List<ProductListInfo> productInfos = null;
        if (isNewData) {
            productInfos = new ArrayList<ProductListInfo>();
            for (MsSpecialData msSpecialData : temps) {
                boolean isHaveData = false;
                // Entries that are null or have no products are dropped. Example: three specials
                // whose second has an empty product list yield two infos.
                if (msSpecialData != null) {
                    List<MsProduct> msProducts = msSpecialData.getProductList();
                    if (msProducts != null && msProducts.size() > 0) {
                        isHaveData = true;
                    }
                }
                if (isHaveData) {
                    ProductListInfo info = ProductListInfo.parse(msSpecialData);
                    // One failed conversion aborts the whole update: the error is logged and no
                    // section, title or tab is changed.
                    if (info == null) {
                        Logger.e("sz", "专题转换为商城商品错误！请检查数据！");
                        return;
                    }
                    productInfos.add(info);
                }
            }
        } else {
            // 这种可能性作为fallback情况处理
            productInfos = productListData.getList();
        }

        // The list is rebuilt from contentLayout's actual children, so it always mirrors the
        // sections on screen.
        preProductViews.clear();
        int insertIndex = collectProductViews(preProductViews);
        // After syncing, preProductViews holds exactly productInfos.size() views, which makes the
        // indexed get in the loop below valid.
        syncProductViews(productInfos, preProductViews, contentLayout, insertIndex);

        if (productInfos != null) {
            int count = productInfos.size();
            for (int i = 0; i < count; i++) {

                // Every section except the first gets a gap above it.
                if (i > 0) {
                    preProductViews.get(i).setNeedGap(true);
                }
                preProductViews.get(i).bindProductList(productInfos.get(i));
            }
            // 显示"全部商品"标题
            allProductTitle.setVisibility(View.VISIBLE);
            tabStrip.setVisibility(View.VISIBLE);
            headerViewPager.getViewPager().setVisibility(View.VISIBLE);
        }
    }

    private void syncProductViews(List<ProductListInfo> infos, List<PreProductListView> productViews, LinearLayout container, int insertIndex) {
        // A null list on either side changes nothing.
        if (productViews == null || infos == null) return;

        int oldCount = productViews.size();
        int newCount = infos.size();
        int diffResult = newCount - oldCount;
        int steps;
        // steps is the sign of the size difference: +1 to add views, -1 to remove them, 0 when the
        // counts already match, in which case the loop exits at once.
        if (diffResult == 0) {
            steps = 0;
        } else {
            steps = diffResult / Math.abs(diffResult);
        }

        // Example: 3 views and 5 infos add two views, and insertIndex is advanced each time so the
        // new views keep their order; 3 views and 1 info remove the views at positions 2 and then
        // 1, last first.
        int index = oldCount;
        while (index != newCount) {
            if (steps > 0) {
                PreProductListView productListView = new PreProductListView(getApplicationContext(),(ShopIndexPresenter2)getPresenter());
                productViews.add(productListView);
                // With no anchor (-1) new sections are appended at the end of the container.
                if (insertIndex != -1) {
                    container.addView(productListView, insertIndex++);
                } else {
                    container.addView(productListView);
                }
            } else if (steps < 0) {
                container.removeView(productViews.get(index - 1));
                productViews.remove(index - 1);
            }
            index = index + steps;
        }
    }

    private int collectProductViews(List<PreProductListView> dest) {
        // Collects every PreProductListView child in child order and returns the index of the last
        // AllProductTextView child, or -1 when there is none.
        int count = contentLayout.getChildCount();
        int result = -1;
        for (int i = 0; i < count; i++) {
            View child = contentLayout.getChildAt(i);
            if (child instanceof PreProductListView) {
                dest.add((PreProductListView) child);
            } else if (child instanceof AllProductTextView) {
                result = i;
            }
        }
        return result;
    }

    @Override
    public void showProducts(ArrayList<Product> products) {
        ((ShopIndexPresenter2)getPresenter()).refreshProductGrid();
    }
    @Override
    public void setFavoriteChecked(boolean isFav) {
        headerView.updateFavState(isFav);
    }

    @Override
    public ListView getListView() {
        // No list view is supplied to callers.
        return null;
    }

    @Override
    public void showProductListInfos(ArrayList<ProductListInfo> infos) {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 设置顶部的操作条是否浮动 (ShopDetailView.setTopBarSticky)
     * @param isSticky
     */
    @Override
    public void setTopBarSticky(boolean isSticky) {
        // Re-parents the top bar between emptyView, where it floats over the pager, and
        // rl_base_all; if it is already in the target parent the method returns early, so offset
        // and listener are not set again.
        if (isSticky) {
            if (topBarView.getParent() != null && topBarView.getParent() == emptyView) {
                return;
            }
            // Both branches reset the background to fully opaque before moving the bar.
            topBarBackground.setAlpha(255);
            topBarView.setBackgroundDrawable(topBarBackground);
            rl_base_all.removeView(topBarView);
            //添加到悬浮框上面
            emptyView.addView(topBarView);
        } else {
            if (topBarView.getParent() != null && topBarView.getParent() == rl_base_all) {
                return;
            }
            topBarBackground.setAlpha(255);
            topBarView.setBackgroundDrawable(topBarBackground);
            emptyView.removeView(topBarView);
            rl_base_all.addView(topBarView);
        }
        // measure(0, 0) passes UNSPECIFIED specs, so the measured height is the bar's natural
        // height. Example: 48px gives a header offset of 48 when sticky and -48 when not.
        topBarView.measure(0, 0);
        // 顶部栏浮动的情况下，留出topbar的height
        headerViewPager.setHeaderOffset((isSticky ? 1 : -1) * topBarView.getMeasuredHeight());
        //设置handler
        headerViewPager.setOnHeaderScrollListener(this);
    }
    /**
     * The scroll distance, 125dp, over which updateTopBarAlpha fades the bar in.
     */
    public int getHeaderHeight() {
        return DensityUtils.dip2px(125);
    }

    // 根据头部滚动距离切换topbar的背景透明度和图标
    protected void updateTopBarAlpha(int scrollY) {
        // rate = scrollY / getHeaderHeight(). Example at 375px: scrollY 250 gives 0.667 and alpha
        // 170; 500 gives 1.33, clamped to 255; 0 gives the white-icon look and stores 0.
        float alphaRate = 0.5f;
        float rate = (scrollY * (1.0f)) / getHeaderHeight();
        // 滑动到距离顶部为0的位置
        if (scrollY == 0) {
            topBarBackground = CommonUtils.getDrawableCopy(getResources(), R.drawable.detail_topbar_bg_2);
            topBarView.getRightView().getShopCartView().setIcon(R.drawable.product_detail_topbar_shopping_cart_white_btn);
            topBarView.getLeftView().setLeftTextViewBackgroundResource(R.drawable.product_detail_topbar_back_white_btn);
            topBarView.getRightView().getMessageView().setIcon(R.drawable.product_detail_topbar_more_white_btn);
            shareButton.setImageResource(R.drawable.share_btn_white);
            alphaRate = rate;
        } else if (scrollY != 0) {
            topBarBackground = CommonUtils.getDrawableCopy(getResources(), R.drawable.detail_topbar_bg);
            // Below half the distance: if the previous call was at the top (stored 0) the method
            // returns with nothing changed; otherwise alphaRate stays at the 0.5 default, alpha
            // 127.
            if (rate < 0.5f) {
                if (Math.abs(topBarAlpha - 0f) < 0.001) {
                    return;
                }
            } else if (rate > 1.0f) {
                // Past the full distance the call is skipped if the bar is already at 1, else
                // clamped to 255.
                if (Math.abs(topBarAlpha - 1f) < 0.001) {
                    return;
                }
                alphaRate = 1f;
            } else {
                alphaRate = rate;
            }
            int alpha = (int) (alphaRate * 255);
            topBarBackground.setAlpha(alpha);

            topBarView.getRightView().getShopCartView().setIcon(R.drawable.product_detail_topbar_shopping_cart_btn);
            topBarView.getLeftView().setLeftTextViewBackgroundResource(R.drawable.product_detail_topbar_back_btn);
            topBarView.getRightView().getMessageView().setIcon(R.drawable.product_detail_topbar_more_btn);
            shareButton.setImageResource(R.drawable.share_btn_gray);
        }

        topBarView.setBackgroundDrawable(topBarBackground);
        // The stored rate is what the early returns above compare against.
        topBarAlpha = alphaRate;
    }

    @Override
    public void refreshShopView() {
        // Only the title is hidden; sections, tabs and pager keep their state.
        allProductTitle.setVisibility(View.GONE);

    }

    @Override
    public void showShopActivity(ShopModular.ShopData.ShopActivityInfo models) {
        // Any exception from binding the banners is caught and printed, so bad banner data does
        // not end the activity.
        try {
            storeActivityView.showActivityBanner(models);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showShopWapPage(String url) {
        // Empty URLs are ignored and the web view keeps whatever it showed before.
        if (!StringUtils.isEmpty(url)) {
            loadWebPage(progressBar, webView, url, getApplicationContext());
        }
    }


    public void hideHelper() {
        hide(helperContainer);
    }

    public void showHelper() {
        show(helperContainer);
    }

    /**
     * Static helper that replaces the web view's clients with plain ones which only drive the
     * progress bar, then loads the URL.
     */
    private static void loadWebPage(final ProgressBar progressBar, final CustomWebView webView, String url, Context context) {
        if (url != null) {
            progressBar.setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);
            // Returning false leaves long presses unconsumed.
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return false;
                }
            });
            WebViewClient webViewClient = new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // With a 0 delay, hiding the bar is posted to the next pass of the UI message
                    // queue rather than done inside the callback.
                    webView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                        }
                    }, 0);
                }
            };
            webView.setWebViewClient(webViewClient);
            //初始化WebChromeClient
            WebChromeClient webChromeClient = new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    progressBar.setProgress(newProgress);
                }
            };
            webView.setWebChromeClient(webChromeClient);
            webView.loadUrl(url);
        }
    }


    @Override
    public FragmentTransaction getFragmentTransaction() {
        // Each call begins a new transaction; the caller must commit it.
        return getSupportFragmentManager().beginTransaction();
    }

    @Override
    public void onHeaderScrolled(int y) {
        // Each header scroll position goes straight to the top-bar fade.
        updateTopBarAlpha(y);
    }


    @Override
    public void onHeaderScrollEnd() {
    }

    private void initTabStrip(){
        // Tab 3 is the price tab; the initialTab flag lives in this listener instance.
        tabStrip.setTabClickListener(new PagerSlidingTabStrip.OnTabClickListener() {
            private boolean initialTab = true;
            @Override
            public void onTabClicked(int index, int currentIndex) {
                // The first price-tab click keeps the current order and still posts it; later
                // clicks flip asc and desc and swap the icon. Example: clicks post asc, then desc,
                // then asc.
                if (index == 3) {
                    // 点击价格tab
                    if (initialTab) {
                        // 首次点击的时候忽略
                        initialTab = false;
                    } else {
                        // 改变状态并且更换tab的icon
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

                    // The sort order reaches subscribers through the default EventBus, not through
                    // the presenter.
                    EventBus.getDefault().post(new PostPriceStatusEvent(priceStatus, index));
                }

                // 友盟点点
                trackTabClick(index);


            }

            // Tabs 0 to 3 map to the four event ids in order; any higher index is not tracked.
            private void trackTabClick(int index) {
                ArrayList<String> eventIds = new ArrayList<String>();
                eventIds.add("store_list_all_default");
                eventIds.add("store_list_all_sale");
                eventIds.add("store_list_all_new");
                eventIds.add("store_list_all_price");
                if (index < eventIds.size()) {
                    UmengStat.trackEvent(getApplicationContext(),
                            eventIds.get(index));
                }
            }
        });
        // The initial asc icon matches the starting priceStatus.
        tabStrip.setTabBackgroundByIndex(R.drawable.search_sort_asc,3);
    }


    @Override
    public void onRefresh() {
        ((ShopIndexPresenter2) getPresenter()).requestShopDetail();
    }
    private void showMessagePopup() {
        // Created once and anchored to the message icon on each tap.
        if (messagePopup == null) {
            messagePopup = new TopBarMenuPopup(this);
        }
        messagePopup.showAt(topBarView.getRightView().getMessageView());
    }

    /**
     * 关闭activity的时候
     *  activity关闭时填掉原viewgroup里面的view。
     */
    @Override
    public void onDestroy() {
        // WebView.pauseTimers pauses timers for all web views in the process, not just this one.
        super.onDestroy();
        if (sharePopup != null) {
            sharePopup.release();
        }
        if (webView != null) {
            webView.getSettings().setBuiltInZoomControls(true);
            webView.freeMemory();
            webView.pauseTimers();
            //将webview从它所在的ViewGroup中删除,对Webview进行destory
            ViewGroup parent = ((ViewGroup) webView.getParent());
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            // destroy runs on the UI thread only after the zoom controls timeout; the Timer
            // cancels itself when its task starts.
            long timeout = ViewConfiguration.getZoomControlsTimeout();
            final Timer timer = new Timer();
            TimerTask tt = new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                webView.destroy();
                                webView = null;
                            } catch (Exception e) {
                                Logger.log(e.getMessage());
                            }
                        }
                    });
                }
            };
            timer.schedule(tt, timeout);
        }
    }

    @Override
    public void submitKeyword(String keyword) {
        ((ShopIndexPresenter2) getPresenter()).openAllProductsWithSearch(true, keyword, null);
        // Clears the box after the search so the hint shows again, and dismisses the popup when
        // the keyword came from it.
        searchEditText.setText("");
        searchEditText.clearFocus();
        if (searchPopup != null && searchPopup.isPopupShowing()) {
            searchPopup.dismissPopup();
        }
    }

    /**
     * 判断点击时当前编辑框是否应该被隐藏
     *
     * @param v     编辑框
     * @param event 输入事件
     * @return 是否应该隐藏输入法
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent event) {
        // Only a focused EditText can return true. Example: a box at window left 100, top 50, 200
        // by 40 counts touches with 100<x<300 and 50<y<90 as inside; (320, 60) is outside; touches
        // exactly on an edge count as outside.
        boolean result = false;
        if ((v != null) && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int uiLeft = location[0];
            int uiTop = location[1];
            int uiBottom = uiTop + v.getHeight();
            int uiRight = uiLeft + v.getWidth();
            result = !(event.getX() > uiLeft && event.getX() < uiRight && event.getY() > uiTop && event.getY() < uiBottom);
        }
        return result;
    }
}
