/*
 * Pages through a list of shops in a view pager, each page an inflated card with icon, name,
 * medal, collection count and monthly sales. With more than one shop the page count is huge, and
 * instantiateItem wraps the position with a modulo, so the pager can keep swiping round the list.
 * Each card stores its Shop as the view tag, and the click listener reads that tag to open the
 * shop's template screen.
 */
package com.calravo.purchase.search.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Shop;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺信息Adapter
 * 
 */
public class ShopPagerAdapter<T> extends PagerAdapter {

    private List<View> itemViews = new ArrayList<View>();

    private Context context;

    private List<Shop> shops;

    private Shop selectedShop;

    /**
     * The data argument is cast to a list of shops, so callers must pass a List<Shop>. The first
     * shop becomes the selected one.
     */
    public ShopPagerAdapter(Context context, T data) {
        this.context = context;
        shops = (List<Shop>) data;
        initSelectedShop();
    }

    /**
     * Leaves selectedShop null when the list is null or empty.
     */
    private void initSelectedShop() {
        if (!CommonUtils.isListEmpty(shops)) {
            selectedShop = shops.get(0);
        }
    }

    @Override
    public int getCount() {
        // A single shop gets one page, so it cannot be swiped around. Two or more shops report
        // Integer.MAX_VALUE pages, and a null or empty list reports zero.
        if (shops != null && shops.size() == 1) {
            return 1;
        } else {
            return !CommonUtils.isListEmpty(shops) ? Integer.MAX_VALUE : 0;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Maps the virtual position onto the list; for example, position 7 with 3 shops shows the
        // shop at index 1.
        position %= shops.size();

        View itemView = View.inflate(context, R.layout.item_searchshop, null);

        setItemClickListener(itemView);

        CustomImageView shopIcon = (CustomImageView) itemView.findViewById(R.id.shop_icon);
        CustomTextView shopName = (CustomTextView) itemView.findViewById(R.id.topTextView);
        CustomTextView collection = (CustomTextView) itemView.findViewById(R.id.collection_textview);
        CustomTextView monthSales = (CustomTextView) itemView.findViewById(R.id.sales);
        ImageView level_icon = (ImageView) itemView.findViewById(R.id.shop_level_icon);

        Shop shop = shops.get(position);
        // The tag lets the shared click listener find which shop was tapped.
        itemView.setTag(shop);
        ImageLoader.getInstance().displayImage(shopIcon, shop.getImgUrl(), R.drawable.loading_banner);

        shopName.setText(shop.getName());

        // 等级1-金牌，2-银牌
        int level = shop.getLevel();
        int levelIcon = getLevelIcon(level);
        // Only levels 1 and 2 set a medal background; any other level leaves the layout's default,
        // and each card is freshly inflated.
        if (level != 0 && levelIcon != -1) {
            level_icon.setBackgroundResource(levelIcon);
        }
        collection.setText(Html.fromHtml("收藏: " + "<font color=#fe5164>" + shop.getCollections() + "人</font>"));
        monthSales.setText(Html.fromHtml("月销: " + "<font color=#fe5164>" + shop.getMonthSale() + "件</font>"));

        // The view itself is returned as the page key, which is what isViewFromObject compares
        // against.
        container.addView(itemView);

        return itemView;
    }

    /**
     * Maps level 1 to the gold drawable, level 2 to silver and any other value to -1.
     */
    private int getLevelIcon(int level) {
        int levelIconId;
        switch (level) {
        case 1:
            levelIconId = R.drawable.gold;
            break;
        case 2:
            levelIconId = R.drawable.silver;
            break;
        default:
            levelIconId = -1;
            break;
        }

        return levelIconId;
    }

    private void setItemClickListener(View itemView) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UmengStat.trackEvent(context, "search_list_store");
                // Builds a bundle from the tapped shop's template name and query and hands it to
                // TemplateUtils.
                Shop tappedShop = (Shop) v.getTag();
                Bundle bundle = new Bundle();
                bundle.putString("template", tappedShop.getTemplate());
                bundle.putString("query", tappedShop.getQuery());
                TemplateUtils.startTemplate(context, -1, bundle);
            }
        });
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null) {
            container.removeView((View) object);
        }
    }
}
