/*
 * Static helpers that turn a group's shop list into one of two custom widgets; GroupViewFactory
 * calls them for the looper and banner styles.
 */
package com.calravo.purchase.app.view.GroupView;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.model.Group;
import com.calravo.purchase.app.model.Shop;
import com.calravo.purchase.categorynew.customview.CommonLooperView;
import com.calravo.purchase.categorynew.customview.CustomShopBannerView;

import java.util.ArrayList;

public class ShopViewBuilder {

    /**
     * 构造轮播视图
     */
    @NonNull
    public static View createLooperView(Context context, Group group) {
        CommonLooperView view = new CommonLooperView<>(context, group.getShopList());
        // Full width, with a fixed height of 80dp converted to pixels by DensityUtils.dip2px.
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(80f)));
        return view;
    }

    /**
     * 构造banner视图
     */
    public static View createBannerView(Context context, Group group) {
        // The banner gets the same shop list the looper would, but it is passed through setShops
        // after construction instead of in the constructor.
        ArrayList<Shop> shopList = group.getShopList();
        CustomShopBannerView view = new CustomShopBannerView(context);
        view.setShops(shopList);
        return view;
    }
}
