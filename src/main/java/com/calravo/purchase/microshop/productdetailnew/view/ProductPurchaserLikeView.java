/*
 * Shows a grid of recommended products taken from a Bundle. Tapping an item opens that product's
 * detail page. Either watch-more control opens the shop of the first item. Clicks are logged to
 * analytics, and so is each watch-more control that is visible when window focus changes. bindData
 * must run before any tap, because the handlers read loveList and trackId.
 */
package com.calravo.purchase.microshop.productdetailnew.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravo.core.utils.activity.ActivityUtils;
import com.calravo.core.utils.bundle.BundleUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Love;
import com.calravo.purchase.app.view.MyGridView;
import com.calravo.purchase.microshop.productdetailnew.activity.ProductDetailActivity;
import com.calravo.purchase.microshop.productdetailnew.adapter.LoveAdapter;
import com.calravo.purchase.microshop.shop.index.ShopActivity;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.ArrayList;

public class ProductPurchaserLikeView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    private MyGridView likeGrid;
    private ArrayList<Love> loveList;
    private TextView watchMoreTopView;
    private LinearLayout watchMoreBottomView;
    private String trackId;

    public ProductPurchaserLikeView(Context context) {
        super(context);
        initView();
    }

    public ProductPurchaserLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ProductPurchaserLikeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.product_detail_purchaser_like_view, this);
        likeGrid = (MyGridView) findViewById(R.id.gv_detail_recommend);
        watchMoreTopView = (TextView) findViewById(R.id.ctv_watch_more);
        watchMoreBottomView = (LinearLayout) findViewById(R.id.ll_bottom_watch_more_btn);
        likeGrid.setOnItemClickListener(this);
        watchMoreTopView.setOnClickListener(this);
        watchMoreBottomView.setOnClickListener(this);
    }

    public void bindData(Bundle bundle) {
        // Expects a serialized ArrayList of Love under "shop_recommend_list". A value of another
        // class makes this cast throw.
        loveList = (ArrayList<Love>) bundle.getSerializable("shop_recommend_list");
        trackId = BundleUtils.getString(bundle, "trackId");
        // A null or empty list hides the view and leaves the old adapter in place. The non-empty
        // branch does not change visibility.
        if (loveList == null || loveList.size() == 0) {
            setVisibility(GONE);
        } else {
            LoveAdapter adapter = new LoveAdapter(getContext());
            adapter.setLoves(loveList);
            likeGrid.setAdapter(adapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The grid position indexes loveList directly, so the adapter must show the items in the
        // same order.
        Love love = loveList.get(position);
        ProductDetailActivity.launch(getContext(), love.getProduct_id(), love.getShop_id(), trackId, 6, "", false, null);
        UmengStat.trackBuyEvent(CalravoApplication.getAppContext(), "goods_like");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ctv_watch_more:
                openShop();
                UmengStat.trackEvent(getContext(), "like_all_top_click");
                break;
            case R.id.ll_bottom_watch_more_btn:
                openShop();
                UmengStat.trackEvent(getContext(), "like_all_bottom_click");
                break;
            default:
                break;
        }
    }

    private void openShop() {
        // The shop comes from the first entry. A null or empty loveList, or any other failure
        // while starting the activity, is caught and logged instead of crashing.
        try {
            Love love = loveList.get(0);
            Intent intent = new Intent(getContext(), ShopActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("static_id", 6);
            bundle.putString("shopId", love.getShop_id());
            bundle.putString("trackId", trackId);
            intent.putExtras(bundle);
            ActivityUtils.startActivity(getContext(), intent);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // This runs both when focus is gained and when it is lost, so each change logs a view
        // event for every watch-more control that is currently shown.
        if (watchMoreTopView.isShown()) {
            UmengStat.trackEvent(getContext(), "like_all_top_pv");
        }
        if (watchMoreBottomView.isShown()) {
            UmengStat.trackEvent(getContext(), "like_all_bottom_pv");
        }
    }
}
