/*
 * Shows a grid of banner images. The base constructor calls createView, which inflates the layout
 * and sizes the columns. setArguments later reads the banner list and attaches this fragment as
 * the grid's adapter, and onCreateView just returns the view built earlier. The fragment is also
 * the item source and the click listener, so bannerList, the cell size and the shared layoutParams
 * are read by createItemView and onItemClick.
 */
package com.calravo.purchase.categorynew.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.ItemSource;
import com.calravo.purchase.app.view.NestedLineGridView;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页模板C 分类模板H和I使用Fragment
 */
public class BrandHouseFragment extends BaseFragment implements NestedLineGridView.NestedGridAdapter, ItemSource {

    private List<Banner> bannerList;
    private List<String> imageUrls = new ArrayList<String>();
    private NestedLineGridView gridView;
    private int columnWidth;
    private int itemHeight;
    private LinearLayout.LayoutParams layoutParams = null;

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView;
    }

    private void setupAdapter() {
        gridView.setAdapter(this);
    }

    /**
     * Called from the BaseFragment constructor before this class's field initializers run, so the
     * fields it assigns must not get initializers. Columns split the screen width left after
     * padding and gaps, and height is width * 35 / 21. Example: a 1080 px screen with 60 px
     * spacing and 3 columns gives cells 340 px wide and 566 px tall.
     */
    @Override
    protected View createView() {
        rootView = View.inflate(CalravoApplication.getAppContext(), R.layout.brandstore_scrollview, null);
        gridView = (NestedLineGridView) rootView.findViewById(R.id.keywordGridNetstedLineGridView);
        gridView.setOnItemClickListener(this);
        columnWidth = CommonUtils.getScreenWidth() - getGridSpacing(gridView);
        columnWidth = columnWidth / gridView.getColumnCount();
        itemHeight = columnWidth * 35 / 21;
        return rootView;
    }

    @Override
    public void initData() {

    }

    /**
     * Reads the list under "linklist" and drops null entries so positions stay dense; the adapter
     * is attached only after the filtered list replaces the original.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        bannerList = (List<Banner>) args.getSerializable("linklist");

        List<Banner> banners = new ArrayList<Banner>();
        for (Banner b : bannerList) {
            if (b != null) {
                imageUrls.add(b.getImgUrl());
                banners.add(b);
            }
        }
        bannerList = banners;
        setupAdapter();
    }

    /**
     * Adds left and right padding plus one gap between each adjacent pair of columns, e.g. 10 + 10
     * + 20 * 2 = 60 for 3 columns.
     */
    private int getGridSpacing(NestedLineGridView gridView) {
        return gridView.getPaddingLeft() + gridView.getPaddingRight() + gridView.getColumnSpacing()
                * (gridView.getColumnCount() - 1);
    }

    @Override
    public int getCount() {
        return bannerList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View createItemView(int position, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) CalravoApplication.getAppContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        CustomImageView root = (CustomImageView) inflater.inflate(R.layout.item_branndhouse, parent, false);
        root.setLayoutParams(getItemLayoutParams(root));
        ImageLoader.getInstance().display(root, bannerList.get(position).getImgUrl(), R.drawable.loading_product);

        return root;
    }

    /**
     * The first call decides the shared instance, reusing the cell's own params when present.
     * Every later cell receives the same object, so all cells get the size computed in createView.
     */
    public ViewGroup.LayoutParams getItemLayoutParams(ImageView gridItemView) {

        // 所有条目共用同一个LayoutParams
        if (layoutParams == null) {
            ViewGroup.LayoutParams params = gridItemView.getLayoutParams();
            if (params == null) {
                layoutParams = new LinearLayout.LayoutParams(columnWidth, itemHeight);
            } else {
                layoutParams = (LinearLayout.LayoutParams) params;
                layoutParams.width = columnWidth;
                layoutParams.height = itemHeight;
            }
        }
        return layoutParams;

    }

    @Override
    public void onItemClick(View parent, View itemView, int position, long id) {
        TemplateUtils.startTemplate(bannerList, position);
        UmengStat.trackEvent(CalravoApplication.getAppContext(), "category_click_brands");
    }

}
