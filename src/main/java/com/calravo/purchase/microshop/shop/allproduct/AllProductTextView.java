/*
 * A collapsed, title-only header that reuses the shop module layout. Construction inflates
 * view_shop_modular into this RelativeLayout, binds its children, flattens the container padding
 * and hides everything but the title row. The view starts GONE, so it stays invisible until a
 * caller changes its visibility. All three constructors funnel into init(), so every inflation
 * path gets the same setup.
 */
package com.calravo.purchase.microshop.shop.allproduct;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.utils.device.DensityUtils;
import com.calravo.core.utils.view.ViewFinder;
import com.calravo.purchase.R;
import com.calravo.purchase.microshop.view.ProductGrideView;

public class AllProductTextView extends RelativeLayout {
    private ViewFinder viewFinder;

    // 父容器
    private View shopModuLayout;

    // 包裹父容器
    private View containerView;

    private View titleContainer;

    private TextView titleView;

    private TextView tagView;

    private TextView moreView;

    private ProductGrideView listView;

    private String title;

    public AllProductTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public AllProductTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AllProductTextView(Context context) {
        super(context);
        init();
    }

    /**
     * The view hides itself before inflating, so an empty header never flashes on screen.
     * bindViews must run before applyTitle, because applyTitle dereferences titleView.
     */
    private void init() {
        setVisibility(GONE);

        // Passing this as the root attaches the inflated layout as a child. The returned view is
        // therefore this container, and ViewFinder searches inside it.
        View layout = View.inflate(getContext(), R.layout.view_shop_modular, this);

        bindViews(layout);

        // 设置title
        applyTitle();
    }

    private void applyTitle() {
        titleView.setText(title);
    }

    private void bindViews(View layout) {
        viewFinder = new ViewFinder(layout);

        containerView = viewFinder.findView(R.id.ll_container);
        titleContainer = viewFinder.findView(R.id.rl_title_container);

        shopModuLayout = viewFinder.findView(R.id.ll_shop_modu);

        titleView = (TextView) viewFinder.findView(R.id.tv_title);
        tagView = (TextView) viewFinder.findView(R.id.tv_tag);
        moreView = (TextView) viewFinder.findView(R.id.tv_more);
        listView = (ProductGrideView) viewFinder.findView(R.id.mListView);

        // The two outer containers get zero padding so the header sits flush. Only the title row
        // keeps a 10dp left inset, converted to pixels for the current screen density.
        shopModuLayout.setPadding(0, 0, 0, 0);
        containerView.setPadding(0, 0, 0, 0);
        titleContainer.setPadding(DensityUtils.dip2px(getContext(), 10.0F), 0, 0, 0);

        // The product grid, tag and "more" link belong to the full module layout. Hiding them
        // leaves the title as the only visible content.
        listView.setVisibility(GONE);
        tagView.setVisibility(GONE);
        moreView.setVisibility(GONE);
    }

}
