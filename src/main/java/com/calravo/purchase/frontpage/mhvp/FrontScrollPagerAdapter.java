/*
 * Supplies one list page per banner to the front-scroll pager. Each page is a FrontListNewFragment
 * whose arguments carry the banner's index, query, template, preload delay and, when present,
 * serialized params and cache data. Tab titles are built as "title,imageUrl", and every
 * instantiated page is told its position and the header listener so it can follow header
 * scrolling.
 */
package com.calravo.purchase.frontpage.mhvp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.calravo.core.utils.convert.ObjectUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.CacheData;
import com.calravo.purchase.app.template.Templates;
import com.calravo.purchase.app.view.mhvp.HeaderScrollListener;
import com.calravo.purchase.app.view.mhvp.PageHeaderAware;
import com.calravo.purchase.app.view.mhvp.PagerHeaderProvider;

import java.util.ArrayList;

public class FrontScrollPagerAdapter extends FragmentPagerAdapter implements PagerHeaderProvider {
    /**
     * Must be non-null: getCount and getItem read it directly.
     */
    private ArrayList<Banner> banners;
    private boolean autoScroll = false; 
    public FrontScrollPagerAdapter(FragmentManager fm, ArrayList<Banner> banners) {
        super(fm);
        this.banners = banners;
    }
    public void setBanners(ArrayList<Banner> banners) {
        this.banners = banners;
    }
    public ArrayList<Banner> getBanners() {
        return banners;
    }
    private HeaderScrollListener headerListener;
    FrontScrollNewFragment fragment;
    public void setFragment(FrontScrollNewFragment frontScrollFragment) {
        this.fragment = frontScrollFragment;
    }
    
    @Override
    public Fragment getItem(int position) {
    	// A fresh page is built for each position; the ViewPager base class decides when getItem
    	// is called again.
    	FrontListNewFragment fragment = new FrontListNewFragment();
        Bundle args = new Bundle();
        String jsonStr = banners.get(position).getQuery();
        // The page's categoryId is its tab position, not an id from the banner.
        args.putInt("categoryId", position);
        if (autoScroll && position > 0) {
        	args.putBoolean("isautoScroll", true);
        }
        args.putString("query", jsonStr);
        args.putInt(Templates.PRE_LOAD_DELAY, banners.get(position).getPreLoadDelay());
        args.putString("template", banners.get(position).getTemplate());
        // Params and cache data are only passed when params exist; params go to fastjson JSON
        // text, with an empty string when that text is empty.
        if (position < banners.size() && banners.get(position).getParams() != null) {
            String nextParams = ObjectUtils.asString(JSON.toJSON(banners.get(position).getParams()));
            CacheData nextCacheData = banners.get(position).getCacheData();
            ObjectUtils.asString(banners.get(position).getParams());
            args.putString("extra_params", (StringUtils.isEmpty(nextParams) ? "" : nextParams));
            args.putSerializable("CACHE_DATA", nextCacheData);
        }
        
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public int getCount() {
        return banners.size();
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
        // Empty or null parts become empty text, so a banner titled "Shoes" without an image URL
        // yields "Shoes,".
        return new StringBuilder(StringUtils.isEmpty(banners.get(position).getTitle()) ? "" : banners.get(position).getTitle()).append(
        ",").append(StringUtils.isEmpty(banners.get(position).getImgUrl()) ? "" : banners.get(position).getImgUrl().toString());
    }
    
    @Override
    public float getPageWidth(int position) {
        return super.getPageWidth(position);
    }
    
    @Override
    public void setHeaderViewPager(HeaderScrollListener headerScrollListener) {
        this.headerListener = headerScrollListener;
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Every page must implement PageHeaderAware or this cast fails; the header listener and
        // position are given only once a listener is set.
        PageHeaderAware pageHeaderAware = (PageHeaderAware) super.instantiateItem(container, position);
        if (headerListener != null) {
            
            pageHeaderAware.setHeaderPosition(headerListener, position);
        }
        Logger.debug("frontpagernewadapter-----inistantiateItem:position:" + position);
        return pageHeaderAware;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        Logger.debug("frontpagernewadapter-----destroyItem:position:" + position);
    }
}
