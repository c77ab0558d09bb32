/*
 * Shows a shop's category groups as a vertical stack of ShopCategoryView rows and turns taps on
 * them into navigation. On start the activity passes its intent extras to a ShopCategoryPresenter,
 * shows loading and asks the presenter to fetch the categories. The presenter then calls
 * renderCategories with the response data. Each row reports header taps through onIndexSelected
 * and grid-item taps through onRangeSelected. Both callbacks look the tapped group up in the
 * stored groups list by position and hand a Bundle to the presenter, which opens the next screen.
 */
package com.calravo.purchase.microshop.shop.category;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.calravo.core.page.RefreshablePage;
import com.calravo.core.presenter.Presenter;
import com.calravo.purchase.R;
import com.calravo.purchase.app.activity.BaseMVPActivity;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.microshop.bean.response.ShopCategory;
import com.calravo.purchase.microshop.bean.response.ShopCategoryActivityResponse;
import com.calravo.purchase.microshop.bean.response.ShopCategoryGroup;
import com.calravo.purchase.microshop.shop.StoreConstants;
import com.calravo.purchase.microshop.shop.view.IndexChangeListener;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.ArrayList;

public class ShopCategoryActivity extends BaseMVPActivity implements ShopCategoryDataView, IndexChangeListener {

    private LinearLayout categoryContainer;
    /**
     * Set by renderCategories; both click callbacks index into it, so they rely on a render having
     * happened first.
     */
    private ArrayList<ShopCategoryGroup> groups;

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
        return R.layout.activity_shopcategory;
    }

    /**
     * The presenter is built with autoLoad false, so nothing is requested until process runs; its
     * view is whatever createView returns, here this activity.
     */
    protected ShopCategoryPresenter newPresenter() {
        return new ShopCategoryPresenter(false, createView());
    }

    protected ShopCategoryDataView createView() {
        return this;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Extras are optional here, but the presenter later reads shopId and shop from them; a
        // launch without extras leaves the presenter's arguments unset.
        if (getIntent() != null && getIntent().getExtras() != null) {
            ((ShopCategoryPresenter) getPresenter()).setArguments(getIntent().getExtras());
        }
        topBarView.setTopBarStyle(TopBarStyle.DEFAULT_STYLE);
        topBarView.getMiddleView().setTopBarTitle("店铺分类");
        topBarView.getMiddleView().setTopBarTextColor(Color.WHITE);
        categoryContainer = (LinearLayout) mViewFinder.find(R.id.container);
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
    }

    /**
     * Loading is shown first. requestCategories sends the category request, and the presenter hides
     * loading on both response and error.
     */
    @Override
    protected void process() {
        super.process();
        ((ShopCategoryPresenter) getPresenter()).showProgress();
        ((ShopCategoryPresenter) getPresenter()).requestCategories();
    }

    @Override
    public void renderCategories(ShopCategoryActivityResponse.ShopCategoryActivityData data) {
        groups = data.getCategoryGroupList();
        // Each non-null group gets its index stored on both the row and the group, so a click maps
        // straight back to groups.get. Null entries are skipped but still use up an index: groups
        // [A, null, B] give rows with positions 0 and 2. Rows are appended to categoryContainer
        // without removing earlier ones.
        for (int i = 0; i < groups.size(); i++) {
            ShopCategoryView itemView = new ShopCategoryView(this);
            itemView.setViewPosition(i);
            itemView.setItemClickListener(this);
            ShopCategoryGroup group = groups.get(i);
            if (group != null) {
                group.setGroupPosition(i);
                itemView.bindGroup(group);
                categoryContainer.addView(itemView);
            }
        }
    }

    @Override
    public void onIndexSelected(int position) {
        ShopCategoryGroup group = groups.get(position);
        String title = group.getTitle();
        // A group whose title is exactly "全部宝贝" opens the all-products list. Every other group
        // opens its whole category list at level 1 with position -1, meaning no single category is
        // picked.
        if (title != null && title.equals("全部宝贝")) {
            // 弹出全部宝贝
            ((ShopCategoryPresenter) getPresenter()).openAllProducts(getResources().getString(R.string.all_product), StoreConstants.TYPE.ALL.code);
        } else {
            this.openCategoryList(group, group.getCategoryList(), -1, 1);
        }
        UmengStat.onEvent("store_categorylist_click");
    }

    /**
     * Packs the list, group, picked position and level under the keys that
     * ShopCategoryWithFilterActivity reads back; the presenter adds shopId.
     */
    private void openCategoryList(ShopCategoryGroup group, ArrayList<ShopCategory> shopCategories, int position, int level) {
        Bundle bundle = new Bundle();
        //获取商品分类信息
        bundle.putSerializable("shopCategories", shopCategories);
        bundle.putSerializable("shopCategoryGroup", group);
        bundle.putInt("categoryPosition", position);
        bundle.putInt("level", level);
        ((ShopCategoryPresenter) getPresenter()).openCategoryFilter(bundle);
    }

    @Override
    public void onRangeSelected(int groupPosition, int itemPosition) {
        ShopCategoryGroup group = groups.get(groupPosition);
        // A grid-item tap opens level 2 with the item index as categoryPosition, and the filter
        // screen then selects page itemPosition + 1. For example, item 2 lands on page 3.
        this.openCategoryList(group, group.getCategoryList(), itemPosition, 2);
        UmengStat.onEvent("store_categorylist_click");
    }
}
