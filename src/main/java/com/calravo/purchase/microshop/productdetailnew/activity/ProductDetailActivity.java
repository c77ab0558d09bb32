/*
 * Shows one product's detail page, and the activity is also the UI layer for its own
 * ProductDetailPresenter. The presenter calls the show and set methods, which create each section
 * view on first use, add it to headerLayout and bind it on every call. launch either opens a web
 * page for a link or starts this activity with ids in its extras, which process hands to the
 * presenter before a reload. Scroll callbacks fade the top bar and swap white and gray icon sets,
 * and they post a ScrollEndEvent once through EventBus. The activity runs its own
 * LifecycleRegistry, which the product's player view observes.
 */
package com.calravo.purchase.microshop.productdetailnew.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.ReportFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calravo.core.presenter.Presenter;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.utils.activity.ActivityUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.core.widget.EmptyView;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.activity.BaseMVPActivity;
import com.calravo.purchase.app.model.Inspection;
import com.calravo.purchase.app.model.QualityCheck;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.view.BitmapPagerSlidingTabStrip;
import com.calravo.purchase.app.view.StickyNavScrollView;
import com.calravo.purchase.app.view.topbarview.TopBarMenuPopup;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.microshop.bean.BrandCommitment;
import com.calravo.purchase.microshop.bean.ProductDetailActivityInfo;
import com.calravo.purchase.microshop.bean.TempleCoupon;
import com.calravo.purchase.microshop.bean.response.MsProduct;
import com.calravo.purchase.microshop.productdetailnew.ProductDetailPageView;
import com.calravo.purchase.microshop.productdetailnew.ProductDetailStub;
import com.calravo.purchase.microshop.productdetailnew.ProductPopupManager;
import com.calravo.purchase.microshop.productdetailnew.adapter.ProductDetailPagerAdapter;
import com.calravo.purchase.microshop.productdetailnew.imagebrowse.ProductDetailPresenter;
import com.calravo.purchase.microshop.productdetailnew.view.PDCommentView;
import com.calravo.purchase.microshop.productdetailnew.view.ProductBasicView;
import com.calravo.purchase.microshop.productdetailnew.view.ProductCheckerBrandPromiseView;
import com.calravo.purchase.microshop.productdetailnew.view.ProductCouponActivityView;
import com.calravo.purchase.microshop.productdetailnew.view.ProductDetailBottomView;
import com.calravo.purchase.microshop.productdetailnew.view.ProductDetailMixedView;
import com.calravo.purchase.microshop.productdetailnew.view.ProductDetailQAView;
import com.calravo.purchase.microshop.productdetailnew.view.ProductSellOutView;
import com.calravo.purchase.microshop.productdetailnew.view.ProductShopInfoView;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.webview.MyWebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements LifecycleOwner with its own registry, listens to its sticky scroll view and serves as
 * the page view the presenter drives.
 */
public class ProductDetailActivity extends BaseMVPActivity implements LifecycleOwner, StickyNavScrollView.OnScrollListener,
        ProductDetailPageView {
    /**
     * Section views stay null until the matching show method first runs; after that the same
     * instance is rebound and never added twice.
     */
    private ProductBasicView basicView;
    private ProductShopInfoView shopInfoView;
    private ProductDetailQAView qaView;
    private PDCommentView commentView;
    private ProductCheckerBrandPromiseView brandPromiseView;
    private ProductDetailMixedView mixedView;

    private FrameLayout topBarContainer;
    /**
     * Replaced with a new drawable whenever the top bar changes style; onScrollChanged applies
     * topBarAlpha to it before setting it as the bar background.
     */
    private Drawable topBarBackground;
    /**
     * Ranges from 0 to 255 and is written only in transparent mode.
     */
    private int topBarAlpha;
    /**
     * True while the gray icon set is showing, so setFavoriteState can pick the matching icon for
     * an item that is not a favorite.
     */
    private Boolean topBarIconsGray = false;

    private BitmapPagerSlidingTabStrip tabStrip;

    private StickyNavScrollView scrollView;
    private ViewPager viewPager;
    private LinearLayout headerLayout;

    private ProductCouponActivityView couponView;
    private ProductDetailBottomView bottomView;
    private ProductSellOutView sellOutView;

    ImageView shareButton;
    ImageView favButton;

    private TopBarMenuPopup topBarMenu;
    private ProductPopupManager tipManager;
    /**
     * Set by the presenter; when false, onScrollChanged leaves the bar's look alone and only posts
     * the scroll event.
     */
    private boolean topBarTransparent;
    /**
     * While true, icon swaps leave favButton alone so the red favorite icon stays.
     */
    private Boolean isFavorite = false;
    /**
     * One-shot flag for postTopBarEvent; it starts true and is only ever cleared.
     */
    private boolean shouldPostEvent = true;

    /**
     * Created with this activity as its owner; onCreate's ReportFragment drives its events, and
     * onSaveInstanceState moves it to CREATED.
     */
    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);


    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected RefreshablePage getUi() {
        return createUi();
    }

    /**
     * Opens a product either as a web page or as this activity; process later passes the extras to
     * the presenter's restoreState.
     */
    public static void launch(Context context,  String productId, String shopId, String trackId, int staticId ,
                              String version, boolean isNeedVersion, String link) {
        // A null context is replaced with the activity AppManager reports as current.
        if (context == null) {
            context = AppManager.getInstance().getCurrentActivity();
        }
        // H5
        if (!TextUtils.isEmpty(link)) {
            // A non-empty link wins, and the web view opens with the details title; the product
            // and shop ids are not used on this path.
            MyWebViewActivity.launch(context, context.getString(R.string.details_title), link);
        } else {
            Intent intent = new Intent(context, ProductDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("productId", productId);
            bundle.putString("shopId", shopId);
            bundle.putString("trackId", trackId);
            bundle.putInt("static_id", staticId);
            bundle.putString("version", version);
            bundle.putBoolean("isNeedVersion", isNeedVersion);
            intent.putExtras(bundle);
            ActivityUtils.startActivity(context, intent);
            // The transition needs an Activity, so it is skipped for other contexts, such as an
            // application context.
            if (context instanceof Activity) {
                CommonUtils.applyActivityTransition((Activity)context, false);
            }
        }
    }

    /**
     * Moves the registry to CREATED before state is saved, so observers such as the player view
     * are told the page is no longer started.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 生命周期中状态的flag设置
        lifecycleRegistry.markState(Lifecycle.State.CREATED);
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds both bars first, because the code after this moves topBarView and reads views from
     * the content layout.
     */
    @Override
    protected void initViews() {
        // 初始化topbar
        initTopBar();
        // 初始化底部
        initBottomBar();
        // topBarView must leave rl_base_all before it joins topbar_container, because a view with
        // a parent cannot be added to another group.
        rl_base_all.removeView(topBarView);
        topBarContainer = (FrameLayout)mViewFinder.find(R.id.topbar_container);
        topBarContainer.addView(topBarView);

        headerLayout = (LinearLayout)mViewFinder.find(R.id.frameLayoutHeader);
        tabStrip = (BitmapPagerSlidingTabStrip)mViewFinder.find(R.id.pagerSlidingTabStrip);
        tabStrip.setShouldScale(false);
        tabStrip.setIsNeedDivider(false);

        //选中颜色
        tabStrip.setTextColorResource(R.color.color_333333);
        tabStrip.setSelectTextColor(getResources().getColor(R.color.color_fa2b5c));

        tabStrip.setTabPaddingLeftRight(2);
        viewPager = (ViewPager)mViewFinder.find(R.id.viewPager);
        // Keeps one page on each side of the current tab alive.
        viewPager.setOffscreenPageLimit(1);
        scrollView = (StickyNavScrollView)mViewFinder.find(R.id.pull_refresh_scrollview);
        // The popup manager is kept for the whole activity; onDestroy dismisses all its popups.
        tipManager = new ProductPopupManager(getApplicationContext());

        // emptyView
        EmptyView emptyView = (EmptyView)mViewFinder.find(R.id.emptyView);
        ((ProductDetailPresenter)getPresenter()).setEmptyView(emptyView);
        // The empty view belongs to the presenter, and its go-to-top button is handed to the
        // scroll view.
        scrollView.setToTopView(emptyView.getGoPageTopBtn());

        // 顶栏背景
        topBarBackground = CommonUtils.getDrawableCopy(getResources(), R.drawable.detail_topbar_bg_2);

        UmengStat.trackEvent(this, "goods_pv");
    }

    /**
     * Styles the top bar for product details and adds share and favorite buttons to its right
     * view, each with a click handler that calls the presenter.
     */
    private void initTopBar() {
        // 初始化topbar
        topBarView.setTopBarStyle(TopBarStyle.PRODUCT_DETAIL);

        shareButton = new ImageView(getApplicationContext());
        favButton = new ImageView(getApplicationContext());
        shareButton.setImageResource(R.drawable.share_btn_white);
        LinearLayout.LayoutParams shareParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(36.0F),
                DensityUtils.dip2px(36.0F));
        // The 36dp size passed to the constructor is replaced here, so each button ends up 40dp
        // square.
        shareParams.width = DensityUtils.dip2px(40.0F);
        shareParams.height = DensityUtils.dip2px(40.0F);
        shareButton.setLayoutParams(shareParams);
        shareButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        favButton.setImageResource(R.drawable.icon_no_fav_white);
        LinearLayout.LayoutParams favParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(36.0F),
                DensityUtils.dip2px(36.0F));
        favParams.width = DensityUtils.dip2px(40.0F);
        favParams.height = DensityUtils.dip2px(40.0F);
        favButton.setLayoutParams(favParams);
        favButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // Index 0 and then 1 put the favorite button before the share button in the right view.
        topBarView.getRightView().addView(favButton, 0);

        topBarView.getRightView().addView(shareButton, 1);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ProductDetailPresenter)getPresenter()).share();
            }
        });

        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ProductDetailPresenter)getPresenter()).loadFavorite();
                UmengStat.trackEvent(CalravoApplication.getAppContext(), "bottombar_collect_native");
            }
        });
        // This hides the right view's shop cart view.
        topBarView.getRightView().setShopCartViewVisible(false);
    }

    /**
     * Puts a new ProductDetailBottomView, wired to the presenter, in place of every child of
     * bottomBarView. setReadyToRob, getAddGoodsCartButton, updateBottomView, showCartPopup and the
     * cart event handler all dereference bottomView, so this must run before any of them.
     */
    public void initBottomBar() {
        bottomView = new ProductDetailBottomView(getApplicationContext());
        bottomView.setPresenter(((ProductDetailPresenter)getPresenter()));
        bottomBarView.removeAllViews();
        bottomBarView.setTag("bottombarview");
        bottomBarView.addView(bottomView);
        show(bottomBarView);
    }

    @Override
    public void dismissPopups() {

    }

    /**
     * setReadyToRob, getAddGoodsCartButton and updateBottomView need bottomView, which initBottomBar
     * creates.
     */
    @Override
    public void setReadyToRob(boolean incart) {
        bottomView.setReadyToRob(incart);
    }

    /**
     * Adds the sell-out view and turns on gray icons only on the first call. Every call switches
     * the bar to the gray icon set on the detail_topbar_bg background, then binds the product.
     */
    @Override
    public void showSellOut(MsProduct product) {
        if(sellOutView == null) {
            sellOutView = new ProductSellOutView(this);
            sellOutView.setPresenter((ProductDetailPresenter)getPresenter());
            headerLayout.addView(sellOutView);
            topBarIconsGray = true;
        }

        topBarBackground = CommonUtils.getDrawableCopy(getResources(), R.drawable.detail_topbar_bg);
        topBarView.getRightView().getShopCartView().setIcon(R.drawable.product_detail_topbar_shopping_cart_btn);
        topBarView.getLeftView().setLeftTextViewBackgroundResource(R.drawable.product_detail_topbar_back_btn);
        topBarView.getRightView().getMessageView().setIcon(R.drawable.product_detail_topbar_more_btn);
        if (!AppPreferences.getInstance().isCommissionEnabled(this)) {
            shareButton.setImageResource(R.drawable.share_btn_gray);
        } else {
            shareButton.setImageResource(R.drawable.share_btn_gray);
        }

        // A favorited item keeps its red icon, and any other item gets the gray outline.
        if(!isFavorite) {
            favButton.setImageResource(R.drawable.icon_no_fav_gray);
        }
        sellOutView.bindProduct(product);
    }

    /**
     * This does nothing until showShopInfo has created shopInfoView.
     */
    @Override
    public void setShopFavorite(boolean status) {
        if(shopInfoView != null) {
            shopInfoView.setFavorite(status);
        }
    }

    @Override
    public ProductPopupManager getPopupManager() {
        return tipManager;
    }

    /**
     * Returns the root layout from the base activity, not the scrolling content.
     */
    @Override
    public View getContentView() {
        return rl_base_all;
    }

    @Override
    public ProductDetailBottomView getBottomView() {
        return bottomView;
    }

    @Override
    public Button getAddGoodsCartButton() {
        return bottomView.getAddGoodsCartBtn();
    }

    @Override
    public void setNeedTopBarHeight(boolean status) {
        scrollView.setNeedTopbarHeight(status);
    }

    /**
     * Only stores the flag; onScrollChanged reads it on the next scroll.
     */
    @Override
    public void setTopBarTransparent(boolean visible) {
        topBarTransparent = visible;
    }

    @Override
    public void refreshView() {
        // postInvalidate lets the presenter trigger a redraw from a non-UI thread.
        headerLayout.postInvalidate();
    }

    /**
     * Binds coupons and activity info with the product's points and commission, so product must
     * not be null.
     */
    @Override
    public void showCouponAndActivity(MsProduct product, TempleCoupon templeCoupon,
            ProductDetailActivityInfo productDetailActivityInfo) {
        if(couponView == null) {
            couponView = new ProductCouponActivityView(this);
            headerLayout.addView(couponView);
        }
        couponView.bindData((ProductDetailPresenter)getPresenter(), product, templeCoupon, productDetailActivityInfo,
                product.getPoints(), product.getCommission());
    }

    /**
     * A product without a best comment creates no comment view, and any comment view already added
     * keeps its old data.
     */
    @Override
    public void showBestComment(MsProduct product) {
        if(product.getBest_comment() != null) {
            if(commentView == null) {
                commentView = new PDCommentView(this);
                headerLayout.addView(commentView);
            }
            commentView.bindData(product.getBest_comment(), (ProductDetailPresenter)getPresenter());
        }
    }

    /**
     * This follows the same rule as showBestComment: no question means no view is created or
     * rebound.
     */
    @Override
    public void showQuestions(MsProduct product) {
        if(product.getQuestion() != null) {
            if(qaView == null) {
                qaView = new ProductDetailQAView(this);
                headerLayout.addView(qaView);
            }
            qaView.bindData(product.getQuestion(), product);
        }
    }

    @Override
    protected void setViewListener() {
        // The left button uses onBackPressed, so an open share popup is closed before the page
        // goes back.
        topBarView.getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        topBarView.getRightView().setOnRightTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ProductDetailPresenter)getPresenter()).goHome();
            }
        });

        topBarView.getRightView().getShopCartView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ProductDetailPresenter)getPresenter()).goCart();
            }
        });
        topBarView.getRightView().getMessageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMessageMenu();
            }
        });

        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            // Matches the selected page's title against the first four entries of
            // product_detail_titles with contains, and the first match decides the event. For
            // example, a title that holds tags[1] but not tags[0] is tracked as
            // goods_parameter_native, and a title that matches none of them is not tracked. The
            // array needs at least four entries.
            @Override
            public void onPageSelected(int arg0) {
                ProductDetailPagerAdapter adapter = (ProductDetailPagerAdapter)viewPager.getAdapter();
                if(adapter != null) {
                    String[] tags = getApplicationContext().getResources().getStringArray(R.array.product_detail_titles);
                    if(adapter.getPageTitle(arg0).toString().contains(tags[0])) {
                        UmengStat.trackEvent(CalravoApplication.getAppContext(), "goods_detail_native");
                    } else if(adapter.getPageTitle(arg0).toString().contains(tags[1])) {
                        UmengStat.trackEvent(CalravoApplication.getAppContext(), "goods_parameter_native");
                    } else if(adapter.getPageTitle(arg0).toString().contains(tags[2])) {
                        UmengStat.trackEvent(CalravoApplication.getAppContext(), "goodscomments_native");
                    } else if(adapter.getPageTitle(arg0).toString().contains(tags[3])) {
                        UmengStat.trackEvent(CalravoApplication.getAppContext(), "goods_content_storerecommend_native");
                    }
                }

            }
        });

        // Routes scroll changes to onScrollChanged below.
        scrollView.setOnScrollListener(this);
    }

    /**
     * Hands the ids that launch stored in the extras to the presenter, and only then asks it to
     * load the product.
     */
    @Override
    protected void process() {
        ((ProductDetailPresenter)getPresenter()).restoreState(getIntent().getExtras());
        ((ProductDetailPresenter)getPresenter()).reloadProductDetail();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_product_detail_view;
    }

    @Override
    protected int setBottomView() {
        return 0;
    }

    /**
     * Passes this activity, through createUi, as the presenter's view.
     */
    protected ProductDetailPresenter newPresenter() {
        return new ProductDetailPresenter(false, createUi());
    }

    protected ProductDetailPageView createUi() {
        // 本Activity作为UI层
        return this;
    }

    boolean pendingFlag = false;

    /**
     * Creates the basic view once, binds it on every call and registers its player view with the
     * registry, which ignores an observer it already holds.
     */
    @Override
    public void showProduct(MsProduct product) {
        if(basicView == null) {
            basicView = new ProductBasicView(getApplicationContext());
            headerLayout.addView(basicView);
        }

        basicView.bindProduct(product, (ProductDetailPresenter)getPresenter());
        getLifecycle().addObserver(basicView.getPlayerView());

        // commissionBtn decides whether the share button shows. Without btnCtrlShow the button's
        // visibility stays as it was.
        if(product!=null&&product.getBtnCtrlShow()!=null){
            boolean isShowShareButton = product.getBtnCtrlShow().isCommissionBtn();
            //是否有分享按钮
            if(isShowShareButton){
                WidgetUtils.setGone(shareButton, false);
            }else{
                WidgetUtils.setGone(shareButton, true);
            }
        }

        // A charge product always hides the share button, which overrides the step above; for
        // example, commissionBtn true on a charge product still hides it.
        if(product.isChargeProduct()){
            WidgetUtils.setGone(shareButton, true);
        }else {
            if (!AppPreferences.getInstance().isCommissionEnabled(this)){
                shareButton.setImageResource(R.drawable.share_btn_white);
            } else {
                shareButton.setImageResource(R.drawable.share_btn_white);
            }
        }
    }


    /**
     * Reads the shop type from the product's shop info, so product and shop info must be present.
     */
    @Override
    public void showInspectionAndBrand(MsProduct product, Inspection inspection, BrandCommitment brandCommitment) {
        if(brandPromiseView == null) {
            brandPromiseView = new ProductCheckerBrandPromiseView(getApplicationContext());
            headerLayout.addView(brandPromiseView);
        }

        brandPromiseView.bindData(product.getShop_info().getShop_type(), inspection, brandCommitment, (ProductDetailPresenter)getPresenter());
    }

    /**
     * Only a fitting quality check creates and binds the mixed view; a null check changes nothing.
     */
    @Override
    public void showQualityCheck(QualityCheck qualityCheck) {
        if(qualityCheck != null) {
            if(qualityCheck.isFitting()) {
                if(mixedView == null) {
                    mixedView = new ProductDetailMixedView(getApplicationContext());
                    headerLayout.addView(mixedView);
                }
                mixedView.bindData(qualityCheck, (ProductDetailPresenter)getPresenter());
            } else {
                if(qualityCheck.isGoodsCheck()) {

                } else if(qualityCheck.isBrandCheck()) {

                }
            }
        }
    }

    @Override
    public void showShopInfo(MsProduct product) {
        if(shopInfoView == null) {
            shopInfoView = new ProductShopInfoView(getApplicationContext());
            headerLayout.addView(shopInfoView);
        }
        shopInfoView.bindProduct(product, (ProductDetailPresenter)getPresenter());
    }

    /**
     * Sets a new adapter on every call, then attaches the tab strip, which builds its tabs from
     * that adapter, so the order matters.
     */
    @Override
    public void showDetailContent() {
        tabStrip.setBackgroundColor(Color.WHITE);
        viewPager.setAdapter(new ProductDetailPagerAdapter(getSupportFragmentManager(),
                (ProductDetailPresenter)getPresenter()));
        tabStrip.setViewPager(viewPager);
    }

    /**
     * Picks red for a favorite; otherwise it picks gray or white to match the icon set the top bar
     * currently shows.
     */
    @Override
    public void setFavoriteState(boolean isFavorite) {
        this.isFavorite = isFavorite;
        if(isFavorite) {
            favButton.setImageResource(R.drawable.icon_fav_red);
        } else if(topBarIconsGray) {
            favButton.setImageResource(R.drawable.icon_no_fav_gray);
        }else {
            favButton.setImageResource(R.drawable.icon_no_fav_white);
        }
    }

    /**
     * Scrolls so the tab strip lands at the scroll view's top. For example, with scrollY 300, the
     * strip at screen y 900 and the scroll view at y 100, the target is 300 + 900 − 100 = 1100. It
     * then selects the first page.
     */
    @Override
    public void scrollToDetailTabs() {
        final int[] l = new int[2];
        tabStrip.getLocationOnScreen(l);
        final int[] s = new int[2];
        scrollView.getLocationOnScreen(s);
        scrollView.smoothScrollTo(0, scrollView.getScrollY() + l[1] - s[1]);
        viewPager.setCurrentItem(0, true);
    }

    /**
     * Passes the purchase limits and stock to the bottom view and returns that view so the caller
     * can keep using it.
     */
    @Override
    public ProductDetailBottomView updateBottomView(int timeLimitCode, int buyLimit, int myPurchasedNum,
            int stockNumber, String productType) {
        bottomView.updateBuyButtons(timeLimitCode, buyLimit, myPurchasedNum, stockNumber, productType);
        return bottomView;
    }

    @Override
    public void showCartPopup() {
        // Posting waits until the bottom view's queued layout has run. By then the activity may be
        // closing, so the check inside skips the popup if so.
        bottomView.post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && !isDestroyed() && tipManager != null) {
                    tipManager.showCartPopup(bottomView);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter gets the result only after the base activity has seen it.
        super.onActivityResult(requestCode, resultCode, data);
        ((ProductDetailPresenter)getPresenter()).handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // The unregister matches the register in onCreate. Popups, the menu and the player are
        // closed so nothing outlives the activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if(tipManager !=null){
            tipManager.dismissAllPopups();
        }
        if(topBarMenu !=null){
            topBarMenu.dismiss();
        }

        if(basicView!=null){
            basicView.releasePlayer();
        }
    }

    @Override
    public void dismissMiniPopup() {
        tipManager.dismissMiniPopup();
    }

    /**
     * maxAlpha is the scroll distance the fade covers: screen width minus bar height, for example
     * 1080 − 144 = 936. In transparent mode ratio = |t| / 936, capped at 1. Up to half of that
     * distance (468), the alpha falls as (1 − ratio) × 255; at t = 234 it is 191, with white
     * icons. Past the halfway point it rises as 255 × ratio; at t = 702 it is 191 again, now with
     * gray icons and the scroll event.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        int topBarHeight = topBarView.getHeight();
        int maxAlpha = CommonUtils.getScreenWidth() - topBarHeight;
        if(topBarTransparent) {
            float ratio = Math.abs((float)t / (float)maxAlpha);
            if(ratio > 1.0f) {
                ratio = 1.0f;
            }
            if(t <= maxAlpha / 2) {
                // Scrolling down from the top fades the white-icon background from fully opaque to
                // about half.
                topBarAlpha = (int)((1 - ratio) * 255);
                topBarBackground = CommonUtils.getDrawableCopy(getResources(), R.drawable.detail_topbar_bg_2);
                topBarView.getRightView().getShopCartView().setIcon(R.drawable.product_detail_topbar_shopping_cart_white_btn);
                topBarView.getLeftView().setLeftTextViewBackgroundResource(R.drawable.product_detail_topbar_back_white_btn);
                topBarView.getRightView().getMessageView().setIcon(R.drawable.product_detail_topbar_more_white_btn);
                if (!AppPreferences.getInstance().isCommissionEnabled(this)){
                    shareButton.setImageResource(R.drawable.share_btn_white);
                } else {
                    shareButton.setImageResource(R.drawable.share_btn_white);
                }

                if(!isFavorite) {
                    favButton.setImageResource(R.drawable.icon_no_fav_white);
                }
                topBarIconsGray = false;
            } else {
                // Past the midpoint the gray-icon background grows from about half to fully
                // opaque.
                topBarAlpha = (int)(255 * ratio);
                postTopBarEvent();
                topBarBackground = CommonUtils.getDrawableCopy(getResources(), R.drawable.detail_topbar_bg);
                topBarView.getRightView().getShopCartView().setIcon(R.drawable.product_detail_topbar_shopping_cart_btn);
                topBarView.getLeftView().setLeftTextViewBackgroundResource(R.drawable.product_detail_topbar_back_btn);
                topBarView.getRightView().getMessageView().setIcon(R.drawable.product_detail_topbar_more_btn);
                if (!AppPreferences.getInstance().isCommissionEnabled(this)){
                    shareButton.setImageResource(R.drawable.share_btn_gray);
                } else {
                    shareButton.setImageResource(R.drawable.share_btn_gray);
                }

                if(!isFavorite) {
                    favButton.setImageResource(R.drawable.icon_no_fav_gray);
                }
                topBarIconsGray = true;
            }

            // The alpha goes on the drawable obtained just above, and that drawable then becomes
            // the bar background.
            topBarBackground.setAlpha(topBarAlpha);
            topBarView.setBackgroundDrawable(topBarBackground);
        } else {
            // Outside transparent mode the bar's look is untouched, and the event fires only once
            // t reaches the full fade distance.
            if(t >= maxAlpha) {
                postTopBarEvent();
            }
        }
    }

    /**
     * Posts a ScrollEndEvent only on the first call, because the flag is cleared afterward and
     * nothing sets it back.
     */
    private void postTopBarEvent() {
        if(shouldPostEvent){
            EventBus.getDefault().post(new ScrollEndEvent());
        }
        shouldPostEvent = false;
    }

    /**
     * Floating places the bar in topBarContainer with white icons on detail_topbar_bg_2. Otherwise
     * the bar goes back into rl_base_all as its first child with gray icons on detail_topbar_bg.
     * Both branches remove the bar from both possible parents before adding it, since a view with
     * a parent cannot be added elsewhere.
     */
    @Override
    public void setTopBarFloating(boolean floating) {
        if(floating) {
            topBarBackground = CommonUtils.getDrawableCopy(getResources(), R.drawable.detail_topbar_bg_2);
            topBarView.getRightView().getShopCartView().setIcon(R.drawable.product_detail_topbar_shopping_cart_white_btn);
            topBarView.getLeftView().setLeftTextViewBackgroundResource(R.drawable.product_detail_topbar_back_white_btn);
            topBarView.getRightView().getMessageView().setIcon(R.drawable.product_detail_topbar_more_white_btn);
            topBarView.setBackgroundDrawable(topBarBackground);
            topBarContainer.removeView(topBarView);
            rl_base_all.removeView(topBarView);

            topBarContainer.addView(topBarView);
        } else {
            topBarBackground = CommonUtils.getDrawableCopy(getResources(), R.drawable.detail_topbar_bg);
            topBarView.getLeftView().setLeftTextViewBackgroundResource(R.drawable.product_detail_topbar_back_btn);
            topBarView.getRightView().getMessageView().setIcon(R.drawable.product_detail_topbar_more_btn);
            topBarView.setBackgroundDrawable(topBarBackground);
            rl_base_all.removeView(topBarView);

            topBarContainer.removeView(topBarView);
            rl_base_all.addView(topBarView, 0);
            if (!AppPreferences.getInstance().isCommissionEnabled(this)){
                shareButton.setImageResource(R.drawable.share_btn_gray);
            } else {
                shareButton.setImageResource(R.drawable.share_btn_gray);
            }

            // As elsewhere, a favorited item keeps its red icon.
            if(!isFavorite) {
                favButton.setImageResource(R.drawable.icon_no_fav_gray);
            }
        }
    }

    @Override
    public void scrollToTop() {
       // Can be called before initViews has found the scroll view, so null is checked.
       if(scrollView !=null){
           scrollView.smoothScrollTo(0,0);
       }
    }

    @Override
    public void onBackPressed() {
        // An open share popup uses up the back press and is closed; the page stays.
        if (tipManager != null && tipManager.isSharePopupShowing()) {
            tipManager.dismissSharePopup();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Creates one menu lazily and reuses it, anchored on the message view; onDestroy dismisses it.
     */
    private void showMessageMenu(){
        if (topBarMenu == null){
            topBarMenu = new TopBarMenuPopup(this);
        }
        topBarMenu.showAt(topBarView.getRightView().getMessageView());
    }


    @Override
    @SuppressLint("RestrictedApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for ProductDetailStub events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // Adds the library fragment that reports this activity's lifecycle events to
        // lifecycleRegistry, which is why the restricted-API warning is suppressed.
        ReportFragment.injectIfNeededIn(this);
    }

    /**
     * Any non-null ProductDetailStub makes the bottom bar show the saved cart count, read on the
     * main thread; the count is 0 when none is saved.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ProductDetailStub stub) {
        if(stub != null){
            long goodNum   = PreferenceUtils.getLong(CalravoApplication.getAppContext(), "goodscartNum", 0L);
            bottomView.setGoodsCartNumber(goodNum);
        }
    }
    /**
     * Returns the activity's own registry, which the player view observes and ReportFragment
     * updates.
     */
    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }
}
