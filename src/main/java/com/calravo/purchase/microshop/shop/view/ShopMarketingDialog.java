/*
 * Bottom dialog listing marketing activity items in a vertical list with a close button. The items
 * given to the constructor are handed to MarketingActivityAdapter in initViews, using the title,
 * list and close views bound by ShopMarketingDialog_ViewBinding. The window is 478 dp high with
 * the background dimmed by half, and tapping the close view dismisses the dialog.
 */
package com.calravo.purchase.microshop.shop.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.microshop.bean.response.MarketingActivity;
import com.calravo.purchase.microshop.shop.index.MarketingActivityAdapter;
import com.calravo.purchase.view.BaseBottomDialog;

import java.util.List;

/**
 * 描述：微店营销活动
 */
public class ShopMarketingDialog extends BaseBottomDialog {

    @BindView(R.id.tv_marketing_title)
    CustomTextView tvMarketingTitle;
    @BindView(R.id.recycle_marketing)
    RecyclerView recycleMarketing;
    @BindView(R.id.tv_close_marketing)
    CustomTextView tvCloseMarketing;

    private LinearLayoutManager layoutManager;
    private MarketingActivityAdapter marketingAdapter;
    private List<MarketingActivity.MarketingItem> marketingItems;

    /**
     * With this constructor marketingItems stays null, so the adapter is created with a null list.
     */
    public ShopMarketingDialog() {
    }

    public ShopMarketingDialog(List<MarketingActivity.MarketingItem> marketingItems) {
        this.marketingItems = marketingItems;
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_shop_marketing_dialog;
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public float getDimAmount() {
        // Half-dims the content behind the dialog.
        return 0.5f;
    }

    @Override
    public void initViews(View contentView) {
        // 初始化marketing列表
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // The adapter gets the list reference held since construction, so the dialog shows
        // whatever items that list holds.
        marketingAdapter = new MarketingActivityAdapter(getActivity(), marketingItems);
        recycleMarketing.setLayoutManager(layoutManager);
        recycleMarketing.setAdapter(marketingAdapter);
    }


    @OnClick(R.id.tv_close_marketing)
    public void onViewClicked() {
        dismiss();
    }

    @Override
    public int getWindowHeight() {
        // 478 dp is converted to pixels for the current screen density, so the pixel height
        // differs between devices.
        return DensityUtils.dip2px(478.0f);
    }
}
