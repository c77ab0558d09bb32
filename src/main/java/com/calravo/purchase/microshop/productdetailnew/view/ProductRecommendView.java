/*
 * Shows a horizontal strip of recommended products in one of two modes. setLoveData takes Love
 * items with a trackId. bindSpecialData takes special-data products, converts them to Love items
 * and hides the title and divider. The strip starts hidden and becomes visible only for non-empty
 * data with the flag set. A tap uses the product list if one was stored, and the Love list
 * otherwise. Positions line up because convertToLoves builds one Love per product, in order.
 */
package com.calravo.purchase.microshop.productdetailnew.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Love;
import com.calravo.purchase.app.model.MsSpecialData;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.microshop.bean.response.MsProduct;
import com.calravo.purchase.microshop.productdetailnew.activity.ProductDetailActivity;
import com.calravo.purchase.microshop.productdetailnew.adapter.RecommendAdapter;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.ArrayList;
import java.util.List;

public class ProductRecommendView extends RelativeLayout implements RecommendAdapter.RecommendClickListener {
    private RecommendAdapter adapter;
    private RecyclerView recyclerView;
    private ArrayList<Love> loveList;
    private List<MsProduct> productList;
    private String trackId;
    private TextView titleView;

    public ProductRecommendView(Context context) {
        super(context);
        initView();
    }

    public ProductRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ProductRecommendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.product_detail_recommended_view, this);
        recyclerView = (RecyclerView) findViewById(R.id.rv_pro_rec);
        titleView = (TextView) findViewById(R.id.ctv_module_title);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        // Tells the RecyclerView that adapter changes do not affect its own size, so it can skip a
        // full layout pass on content updates.
        recyclerView.setHasFixedSize(true);
        adapter = new RecommendAdapter(getContext());
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this);
        // Stays hidden until setLoveData receives usable data.
        setVisibility(GONE);
    }

    public void setLoveData(ArrayList<Love> recommendList, String trackId, boolean recommendDataComeFrom) {
        // A false flag hides the strip whatever the list holds.
        if (recommendList == null || recommendList.size() <= 0 || !recommendDataComeFrom) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            this.trackId = trackId;
            loveList = recommendList;
            adapter.setItems(recommendList);
            // Redraws every item. No diff is taken between the old and new lists.
            adapter.notifyDataSetChanged();
        }
    }

    public void bindSpecialData(MsSpecialData specialData) {
        if (specialData != null) {
            // productList is never cleared once set. Any later tap, even after a setLoveData call,
            // therefore takes the template branch in onItemClick.
            productList = specialData.getProductList();
            // A null product list converts to null, which hides the strip. The trackId is empty in
            // this mode.
            setLoveData(convertToLoves(productList), "", true);
            // The title and divider are hidden even when the converted list is empty and the strip
            // is hidden.
            titleView.setVisibility(View.GONE);
            findViewById(R.id.view_devider_line).setVisibility(View.GONE);
        }
    }

    private ArrayList<Love> convertToLoves(List<MsProduct> msProducts) {
        // Returns null for null input, which setLoveData treats the same as an empty list.
        ArrayList<Love> loves = null;
        if (msProducts != null) {
            loves = new ArrayList<>();
            for (MsProduct product : msProducts) {
                Love love = new Love();
                // Only image, title, price and title prefix are copied. Product and shop ids stay
                // unset, and this mode's click path reads the MsProduct instead.
                love.setImage_url_head(product.getImgUrl());
                love.setCn_title(product.getTitle());
                love.setSales_price(product.getNewPrice());
                love.setTitle_prefix(product.getCoupon_grant_title());
                loves.add(love);
            }
        }
        return loves;
    }

    @Override
    public void onItemClick(View curView, int position) {
        // The branch depends only on whether bindSpecialData ever stored a product list, not on
        // which setter ran last.
        if (productList == null) {
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "goods_soldoutgoods_native");                   //===售罄商品横排数据展示===
            Love love = loveList.get(position);
            ProductDetailActivity.launch(getContext(), love.getProduct_id(), love.getShop_id(), trackId, 9, "", false, null);
        } else {
            UmengStat.trackEvent(getContext(), "shop_customize_click");
            MsProduct msProduct = productList.get(position);
            Bundle bundle = new Bundle();
            // The template path is driven only by the product's template and query strings, passed
            // through a Bundle.
            bundle.putString("template", msProduct.getTemplate());
            bundle.putString("query", msProduct.getQuery());
            TemplateUtils.startTemplate(getContext(), -1, bundle);
        }
    }
}
