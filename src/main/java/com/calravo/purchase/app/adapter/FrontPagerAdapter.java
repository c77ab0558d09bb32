/*
 * Pages fragments over a list of banners, creating one FrontListFragment per banner and using the
 * banner title as the page title.
 */
package com.calravo.purchase.app.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.frontpage.FrontListFragment;
import com.calravo.purchase.frontpage.FrontScrollFragment;

import java.util.ArrayList;

public class FrontPagerAdapter extends FragmentPagerAdapter {

    // Log Tag
    static final String TAG = FrontPagerAdapter.class.getName();

    /**
     * Scroll fragment handed to every list page; set it before pages are created, since only
     * fragments built afterwards receive it.
     */
    FrontScrollFragment scrollFragment;

    private ArrayList<Banner> banners;

    public void setScrollFragment(FrontScrollFragment scrollFragment) {
        this.scrollFragment = scrollFragment;
    }

    protected FrontPagerAdapter() {
        super(null);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.FragmentPagerAdapter#getItem(int)
     */
    @Override
    public Fragment getItem(int position) {

        // A new fragment per call; FragmentPagerAdapter asks for one only when no fragment exists
        // yet for this position.
        Fragment fragment = new FrontListFragment();
        Bundle args = new Bundle();
        
        String query = banners.get(position).getQuery();

        // The page index doubles as the category id, passed alongside the banner's query and
        // template.
        args.putInt("categoryId", position);
        args.putString("query", query);
	 args.putString("template", banners.get(position).getTemplate());
        fragment.setArguments(args);

        if (scrollFragment != null) {
            ((FrontListFragment) fragment).setScrollFragment(scrollFragment);
        }

        return fragment;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.view.PagerAdapter#getCount()
     */
    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return banners.get(position).getTitle();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.view.PagerAdapter#getPageWidth(int)
     */
    @Override
    public float getPageWidth(int position) {
        // Defers to the default full page width.
        return super.getPageWidth(position);
    }
}
