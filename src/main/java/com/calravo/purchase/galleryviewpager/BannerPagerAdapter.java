/*
 * Base pager adapter that holds the banner data and one pre-built view per item, and shows at most
 * three pages. Subclasses supply the item view and bind pages in instantiateItem.
 */
package com.calravo.purchase.galleryviewpager;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class BannerPagerAdapter<T> extends PagerAdapter {
    protected ArrayList<T> data;
    protected ArrayList<View> views;
    protected Activity activity;

    protected void setActivity(Activity activity){
        this.activity = activity;
    }

    /**
     * Both lists are kept by reference, and the caller's views list is cleared and refilled with
     * one new view per item. The activity must be set first when createItemView needs it.
     */
    public void setData(ArrayList<T> data, ArrayList<View> views){
    	this.data = data;
    	this.views = views;
        this.views.clear();
        for(int pos = 0, size = data.size(); pos < size; pos ++){
            View view = createItemView();
            this.views.add(view);
        }
    }

    protected abstract View createItemView();

    @Override
    public int getCount() {
    	int count = data.size();
    	// For example, 5 items give 3 pages and 2 items give 2.
    	return count > 3 ? 3 : count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if(views != null && views.size() > position) {
            ((ViewPager) container).removeView(views.get(position));
        }
    }
}
