package com.calravo.purchase.social.feed.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.calravo.core.divider.DividerItemDecoration;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.model.Product;
import com.calravo.purchase.social.feed.adapter.FeedProductAdapter;

import java.util.List;

/**
 * Horizontal strip of products for one feed entry.
 */
public class FeedlistProductView extends LinearLayout {

    private RecyclerView productsView;
    private LinearLayoutManager layoutManager;
    private FeedProductAdapter adapter;
    /**
     * Kept because the layout manager, decoration and adapter are built with it.
     */
    private Context context;

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public FeedlistProductView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public FeedlistProductView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public FeedlistProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_feedlist_product, this);
        productsView = (RecyclerView) findViewById(R.id.rv_products);
        layoutManager = new LinearLayoutManager(context, OrientationHelper.HORIZONTAL, false);
        productsView.setLayoutManager(layoutManager);

        // 10dp white divider between items, added once here so binds do not stack decorations.
        productsView.addItemDecoration(new DividerItemDecoration(context, OrientationHelper.HORIZONTAL,
                DensityUtils.dip2px(10), getResources().getColor(R.color.color_white), true));
    }

    public void bindProducts(List<Product> list, String statUrl) {
        // A null or empty list only hides the view. The previous adapter stays attached.
        if (CommonUtils.isListEmpty(list)) {
            WidgetUtils.setGone(this, true);
        } else {
            WidgetUtils.setGone(this, false);
            // Each bind installs a new adapter instead of updating the old one.
            adapter = new FeedProductAdapter(context, list, statUrl);
            productsView.setAdapter(adapter);
        }
    }
}
