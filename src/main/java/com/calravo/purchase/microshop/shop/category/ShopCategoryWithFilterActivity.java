/*
 * Shows the products of one category group as swipeable pages under a tab strip. It expects the
 * Bundle built by ShopCategoryActivity: the group, its category list, the tapped position, a level
 * and shopId. initViews reads those extras and hands the intent to ShopIndexPresenter2. process
 * then styles the tabs, asks the presenter to build the pager from the extras and moves to the
 * starting page. The more button toggles the sort popup of the ShopAllProductSortFragment behind
 * the current page. The ShopDetailView callbacks do nothing in this class.
 */
package com.calravo.purchase.microshop.shop.category;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.calravo.core.page.RefreshablePage;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.widget.EmptyView;
import com.calravo.core.widget.PagerSlidingTabStrip;
import com.calravo.purchase.R;
import com.calravo.purchase.app.activity.BaseMVPActivity;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.microshop.bean.TempleCoupon;
import com.calravo.purchase.microshop.bean.response.MarketingActivity;
import com.calravo.purchase.microshop.bean.response.Product;
import com.calravo.purchase.microshop.bean.response.ProductListInfo;
import com.calravo.purchase.microshop.bean.response.ProductListModular;
import com.calravo.purchase.microshop.bean.response.ShopCategory;
import com.calravo.purchase.microshop.bean.response.ShopCategoryGroup;
import com.calravo.purchase.microshop.bean.response.ShopInfo;
import com.calravo.purchase.microshop.bean.response.ShopModular;
import com.calravo.purchase.microshop.shop.allproduct.ShopAllProductPagerAdapter;
import com.calravo.purchase.microshop.shop.allproduct.ShopAllProductSortFragment;
import com.calravo.purchase.microshop.shop.index.ShopDetailView;
import com.calravo.purchase.microshop.shop.index.ShopIndexPresenter2;
import com.calravo.purchase.microshop.shop.view.SharePopup;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShopCategoryWithFilterActivity extends BaseMVPActivity implements ShopDetailView {
    //商品分类指示器
    private PagerSlidingTabStrip tabStrip;
    //商品分类容器
    private ViewPager viewPager;
    //更多（筛选）按钮
    private ImageButton moreButton;
    private EmptyView emptyView;

    private String shopId;
    /**
     * Index of the tapped category inside the group; process uses it only when level is not 1.
     */
    private int categoryPosition;
    /**
     * Set to 1 by a group-header tap and to 2 by a single-category tap in ShopCategoryActivity.
     */
    private int level;
    private ArrayList<ShopCategory> categories;
    private ShopCategoryGroup categoryGroup;
    //存放筛选排序Fragment
    private Map<Integer, ShopAllProductSortFragment> sortFragments = new HashMap<>();
    private Bundle extras;

    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected RefreshablePage getUi() {
        return createView();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_shopcategorywithfilter;
    }

    protected ShopIndexPresenter2 newPresenter() {
        return new ShopIndexPresenter2(createView());
    }

    protected ShopDetailView createView() {
        return null;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Extras are read first because the title set below comes from the passed group.
        readIntentExtras();
        topBarView.setTopBarStyle(TopBarStyle.DEFAULT_STYLE);
        topBarView.getMiddleView().setTopBarTitle(categoryGroup.getTitle());
        emptyView = (EmptyView) mViewFinder.find(R.id.emptyView);
        tabStrip = (PagerSlidingTabStrip) mViewFinder.find(R.id.all_tabPage);
        viewPager = (ViewPager) mViewFinder.find(R.id.all_viewpager);
        moreButton = (ImageButton) mViewFinder.find(R.id.ib_operate_more);
        emptyView = (EmptyView) mViewFinder.find(R.id.emptyView);
        ((ShopIndexPresenter2) getPresenter()).setEmptyView(emptyView);
        ((ShopIndexPresenter2) getPresenter()).loadFromIntent(getIntent());
    }

    private void readIntentExtras() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            extras = getIntent().getExtras();
            // getInt returns 0 for an absent key, so missing extras mean level 0 and
            // categoryPosition 0.
            categoryPosition = extras.getInt("categoryPosition");
            level = extras.getInt("level");
            shopId = extras.getString("shopId");
            categoryGroup = (ShopCategoryGroup) extras.getSerializable("shopCategoryGroup");
            categories = (ArrayList<ShopCategory>) extras.getSerializable("shopCategories");
        }
    }

    @Override
    protected void setViewListener() {
        super.setViewListener();
        topBarView.getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //后退事件
                onBackPressed();
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出排序筛选
                sortFragments = ((ShopAllProductPagerAdapter) viewPager.getAdapter()).getFragmentMap();
                // The map is fetched at tap time from the adapter; when it is empty the tap is
                // ignored, otherwise the entry for the current page index gets the toggle.
                if (sortFragments.size() > 0) {
                    int currentItem = viewPager.getCurrentItem();
                    sortFragments.get(currentItem).toggleSortPopup();
                }
            }
        });
    }

    @Override
    public void process() {
        super.process();
        ((ShopIndexPresenter2) getPresenter()).setEmptyView(emptyView);
        if (emptyView != null) {
            emptyView.showLoading();
        }
        tabStrip.setMode(PagerSlidingTabStrip.Mode.FIXED_WIDTH);
        tabStrip.setTextSize(15);
        tabStrip.setSelectedtabTextSize(15);
        tabStrip.setShouldScale(true);
        tabStrip.setTextColorResource(com.calravo.purchase.R.color.default_text);
        tabStrip.setSelectTextColor(getResources().getColor(com.calravo.purchase.R.color.color_red));
        int index = 0;
        // Level 1 opens the first page. Any other level, including 0 from missing extras, opens
        // categoryPosition + 1, so tapped category 2 selects page 3.
        if (level == 1) {
            index = 0;
        } else {
            index = categoryPosition + 1;
        }

        //显示指示器
        ((ShopIndexPresenter2) getPresenter()).setupCategoryPager(getSupportFragmentManager(), tabStrip, viewPager, extras);
        // This must follow setupCategoryPager, because a ViewPager needs its adapter and pages
        // before it can move to index.
        viewPager.setCurrentItem(index);

        //绑定指示器事件监听
        bindPageListener();
    }

    private void bindPageListener() {
        // Registered on the tab strip rather than on the pager; only page selections are reported,
        // as an analytics event.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                UmengStat.onEvent("store_category_shaixuan_click");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logs the more button's measured width; onStart runs before the first layout pass, so on
        // first start this is usually 0.
        Logger.debug(moreButton.getMeasuredWidth() + "");
    }

    @Override
    public void showShopActivity(ShopModular.ShopData.ShopActivityInfo activityInfo) {

    }

    @Override
    public void showShopInfo(ShopInfo shopInfo) {

    }

    @Override
    public void showCoupon(TempleCoupon coupon) {

    }

    @Override
    public void showMarketingActivity(MarketingActivity marketingActivity) {

    }

    @Override
    public void showProductListData(ProductListModular.ProductListData productListData) {

    }

    @Override
    public void showProducts(ArrayList<Product> products) {

    }

    @Override
    public void showProductListInfos(ArrayList<ProductListInfo> productListInfos) {

    }

    @Override
    public void setFavoriteChecked(boolean val) {

    }

    @Override
    public void showShopName(String shopName) {

    }

    @Override
    public SharePopup getSharePopup() {
        return null;
    }

    @Override
    public void setTopBarSticky(boolean sticky) {

    }

    @Override
    public void refreshShopView() {

    }


    @Override
    public void showShopWapPage(String url) {

    }

    @Override
    public View getShareContainerView() {
        return null;
    }

    /**
     * These getters return the values read from the extras; each is null when the activity was
     * started without extras.
     */
    public ShopCategoryGroup getCategoryGroup() {
        return categoryGroup;
    }

    public ArrayList<ShopCategory> getCategories() {
        return categories;
    }

    public ImageButton getMoreButton() {
        return moreButton;
    }
}
