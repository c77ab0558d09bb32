/*
 * A shop banner carousel: a MessureViewPager filled by ShopBannerAdapter, with a row of dot
 * indicators. setShops ignores an empty list. Otherwise it keeps the list, builds one dot per
 * shop, and installs the adapter plus a page listener that recolours the dots on each page
 * selection. The dots and updateIndicator both depend on shops, so the number of dots equals
 * shops.size() from the last non-empty setShops call.
 */
package com.calravo.purchase.categorynew.customview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Shop;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.MessureViewPager;
import com.calravo.purchase.categorynew.shoplist.ShopBannerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CustomShopBannerView extends LinearLayout {

    private MessureViewPager viewPager;
    private LinearLayout indicatorContainer;
    private List<ImageView> dotViews;
    private ArrayList<Shop> shops;

    @SuppressLint("NewApi")
    public CustomShopBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs, defStyle);
        initView();
    }

    private void initView(){
        View view = View.inflate(getContext(), R.layout.shoplist_banner,this);
        viewPager = (MessureViewPager) view.findViewById(R.id.bannerViewPager);
        indicatorContainer = (LinearLayout) view.findViewById(R.id.banner_indicator);
    }

    public CustomShopBannerView(Context context, AttributeSet attrs) {
        super(context,attrs);
        initView();
    }

    public CustomShopBannerView(Context context) {
        super(context);
        initView();
    }

    public void setShops(ArrayList<Shop> shops){
        if (!CommonUtils.isListEmpty(shops)) {
            this.shops = shops;
            setupIndicator(shops.size());
            // The cast requires this view's context to be an Activity; any other context throws
            // ClassCastException.
            ShopBannerAdapter bannerAdapter = new ShopBannerAdapter((Activity) getContext());
            bannerAdapter.setShops(shops);

            viewPager.setAdapter(bannerAdapter);
            // setOnPageChangeListener replaces any earlier listener, so repeated setShops calls do
            // not stack listeners.
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    updateIndicator(position);

                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            });
        }
    }

    /**
     * 设置指示器数量
     *
     * @param indicatorNum
     */
    private void setupIndicator(int indicatorNum) {
        // Zero shops returns before the container is touched.
        if (0 == indicatorNum) {
            return;
        }
        // A single shop hides the dots and builds none; updateIndicator also does nothing for one
        // shop.
        if (indicatorNum == 1) {
            WidgetUtils.setGone(indicatorContainer, true);
            return;
        } else {
            WidgetUtils.setGone(indicatorContainer, false);
        }
        // Old dots are removed first, so calling setShops again does not append a second row.
        indicatorContainer.removeAllViews();
        dotViews = new ArrayList<ImageView>();
        ImageView indicateImageView;
        for (int i = 0; i < indicatorNum; i++) {
            indicateImageView = new ImageView(getContext());
            // 默认第一个选中
            if (i == 0) {
                indicateImageView.setImageResource(R.drawable.viewpager_dot_red);

            } else {
                indicateImageView.setImageResource(R.drawable.viewpager_dot_lightred);

            }

            indicatorContainer.addView(indicateImageView, getIndicatorViewLayoutParams());
            dotViews.add(indicateImageView);
        }
    }

    /**
     * 构建指示器视图的LayoutParams
     */
    private LayoutParams getIndicatorViewLayoutParams() {
        // The space_10_dp left margin separates neighbouring dots.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = getResources().getDimensionPixelSize(R.dimen.space_10_dp);
        return params;
    }

    /**
     * 更新指示器
     *
     * @param position
     */
    private void updateIndicator(int position) {
        // With no list, or with one shop (no dots), there is nothing to recolour.
        if (shops == null || shops.size() <= 1) {
            return;
        }

        int realPosition = getRealPosition(position);
        for (int i = 0; i < shops.size(); i++) {
            // Child i is the i-th dot added by setupIndicator, in the same order as shops.
            ImageView indicateImageView = (ImageView) indicatorContainer.getChildAt(i);
            if (i == realPosition) {
                indicateImageView.setImageResource(R.drawable.viewpager_dot_red);

            } else {
                indicateImageView.setImageResource(R.drawable.viewpager_dot_lightred);

            }
        }

    }

    private int getRealPosition(int position) {
        // Wraps any page index onto a shop index; with 3 shops, position 7 maps to dot 1.
        return position % shops.size();

    }


}
