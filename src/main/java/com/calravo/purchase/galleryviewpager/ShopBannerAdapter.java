/*
 * Shop banner adapter whose pages are shop_banner layouts, inflated with the activity and attached
 * to the pager on demand.
 */
package com.calravo.purchase.galleryviewpager;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Shop;

public class ShopBannerAdapter extends BannerPagerAdapter<Shop> {

    @Override
    protected View createItemView() {
        View view = View.inflate(activity, R.layout.shop_banner, null);
        return view;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        // An index beyond either list adds nothing to the pager and returns null as the page key.
        if(position < views.size() && position < data.size()){
            view = views.get(position);
            Shop content = data.get(position);
            ((ViewPager) container).addView(view);
        }
        return view;
    }
}
