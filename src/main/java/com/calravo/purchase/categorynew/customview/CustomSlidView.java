/*
 * A horizontally scrolling strip that shows a Group's items in a RecyclerView through
 * ProductSlideAdapter. A tap records a statistics event chosen by the item's class type, then
 * opens the item's template. The Group constructor stores the group and its list before initView,
 * so padding and data are in place when it runs. The one-argument constructor leaves both null, so
 * the view hides itself. refreshData pushes the current list to the adapter again and shows or
 * hides the view.
 */
package com.calravo.purchase.categorynew.customview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.calravo.purchase.R;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.app.model.Group;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.microshop.productdetailnew.adapter.ProductSlideAdapter;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.ArrayList;

/**
 * 可左右滑动的视图
 */
public class CustomSlidView extends RelativeLayout implements ProductSlideAdapter.ProductSlideClickListener {

    /**
     * 数据源
     */
    private ArrayList<BaseBean> baseBeans;

    /**
     * 显示左右商品数据
     */
    private RecyclerView recyclerView;

    /**
     * 适配器
     */
    private ProductSlideAdapter adapter;

    /**
     * 数据
     */
    private Group group;

    public CustomSlidView(Context context) {
        super(context);
        initView();
    }

    public CustomSlidView(Context context, Group group) {
        super(context);
        this.group = group;
        // group must not be null here; its list becomes the data source.
        this.baseBeans = group.getBaseBeanList();
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // Passing this as the root attaches the layout's children to this view, so findViewById
        // below finds the RecyclerView.
        View.inflate(getContext(), R.layout.custom_slid_view, this);
        recyclerView = (RecyclerView) findViewById(R.id.slid_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Left and right padding both come from group.getViewPadding() in dp; without a group the
        // default padding stays.
        if (group != null) {
            recyclerView.setPadding(DensityUtils.dip2px(group.getViewPadding()), 0, DensityUtils.dip2px(group.getViewPadding()), 0);
        }
        adapter = new ProductSlideAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // This view receives the adapter's item clicks in onItemClick.
        adapter.setClickListener(this);
        refreshData();
    }

    /**
     * 刷新界面数据
     */
    public void refreshData() {
        // A null or empty list hides the whole view instead of showing an empty strip.
        if (baseBeans != null && baseBeans.size() > 0) {
            setVisibility(View.VISIBLE);
            adapter.setItems(baseBeans);
            adapter.notifyDataSetChanged();
        } else {
            setVisibility(View.GONE);
        }
    }

    private int getImgWidth() {
        // Takes 40 dp from the screen width and keeps 4/15 of what is left. On a 1080 px screen
        // with 40 dp equal to 120 px, that gives 960 * 4 / 15 = 256.
        return (CommonUtils.getScreenWidth() - DensityUtils.dip2px(40.0F)) * 4 / 15;
    }

    @Override
    public void onItemClick(View view, int dataPos) {
        // dataPos indexes baseBeans, and the class type is read even when view is null.
        String classType = baseBeans.get(dataPos).getClassType();
        if (view != null) {
            if ("product".equals(classType)) {
                // The event number is one-based: position 0 sends "customblock_product_1".
                UmengStat.trackEvent(getContext(), "customblock_product_" + (dataPos + 1));
            } else if ("banner".equals(classType)) {
                UmengStat.trackEvent(getContext(), "customblock_more");
            }
            // The template opens for every class type, as long as view is not null.
            TemplateUtils.startTemplate(baseBeans.get(dataPos));
        }
    }

}
