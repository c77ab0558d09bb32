/*
 * Shows a shop's recommended products in a grid and opens the tapped product's detail page. The
 * grid adapter is bound at most once, either in onViewCreated when shouldLoadRecommend allows it
 * or later when a ScrollEndEvent arrives through EventBus. EventBus registration happens in
 * onCreate only when arguments are present, and onDestroy unregisters.
 */
package com.calravo.purchase.microshop.productdetailnew.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.calravo.core.fragment.BaseCoreFragment;
import com.calravo.core.utils.bundle.BundleUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Love;
import com.calravo.purchase.microshop.productdetailnew.activity.ProductDetailActivity;
import com.calravo.purchase.microshop.productdetailnew.activity.ScrollEndEvent;
import com.calravo.purchase.microshop.productdetailnew.adapter.LoveAdapter;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductRecommendFragment extends BaseCoreFragment implements AdapterView.OnItemClickListener {

    GridView gridView;

    LoveAdapter adapter;

    private ArrayList<Love> recommendList;

    private String trackId;
    /**
     * Stays -1 without arguments; Bundle.getInt gives 0 when the key is missing.
     */
    private int pagerIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            recommendList = (ArrayList<Love>) arguments.getSerializable("shop_recommend_list");
            trackId = BundleUtils.getString(arguments, "trackId");
            pagerIndex = arguments.getInt("viewPager_index");
            // An empty list replaces a missing one, so the adapter and onItemClick always have a
            // list to read.
            if (recommendList == null) {
                recommendList = new ArrayList<Love>();
            }
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.product_detail_shop_recommend_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gridView = (GridView) view.findViewById(R.id.gv_detail_recommend);
        gridView.setOnItemClickListener(this);
        if (shouldLoadRecommend()) {
            ensureAdapter();
        }
    }

    private void bindAdapter() {
        adapter = new LoveAdapter(getActivity());
        adapter.setLoves(recommendList);
        gridView.setAdapter(adapter);
    }


    public static ProductRecommendFragment newInstance(Bundle args) {
        ProductRecommendFragment fragment = new ProductRecommendFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes recommendList directly because the grid has no header views.
        Love love = recommendList.get(position);
        ProductDetailActivity.launch(getActivity(), love.getProduct_id(), love.getShop_id(), trackId,
                9, "", false, null);
        UmengStat.onEvent("goods_content_storerecommend_native");
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScrollEndEvent event) {
        ensureAdapter();
    }

    private void ensureAdapter() {
        // The adapter null check makes binding happen once; a ScrollEndEvent that arrives before
        // the view exists finds gridView null and is ignored.
        if (gridView != null && adapter == null) {
            bindAdapter();
        }
    }

    private boolean shouldLoadRecommend() {
        // Example: pagerIndex 1 while not visible gives false, so binding waits for a
        // ScrollEndEvent; pagerIndex 0 or -1 gives true whether or not the fragment is visible.
        return (isUserVisible() || !isLoadDeferred());
    }

    private boolean isLoadDeferred() {
        return pagerIndex==1;
    }


    @Override
    public int onCreateContentView() {
        return 0;
    }

    @Override
    public void onInitViews() {

    }

    @Override
    public void onSetViewListeners() {

    }

    @Override
    public void onUiReady(Bundle savedInstanceState) {

    }


}
