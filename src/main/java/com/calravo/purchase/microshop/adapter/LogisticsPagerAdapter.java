/*
 * Serves a caller-supplied list of logistics package fragments to a ViewPager as pages, with a
 * parallel list of tab titles. Both lists are held by reference, not copied.
 */
package com.calravo.purchase.microshop.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calravo.purchase.microshop.logistics.LogisticsPackageFragment;

import java.util.List;

/**
 * 物流信息页面适配器
 */
public class LogisticsPagerAdapter extends FragmentPagerAdapter {
    private List<LogisticsPackageFragment> fragments;
    private List<String> titles;

    public LogisticsPagerAdapter(FragmentManager fm,
                                 List<LogisticsPackageFragment> fragments,
                                 List<String> titles) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        // A null fragment list yields zero pages. The titles list is never checked here, so it
        // needs at least as many entries as fragments or getPageTitle throws.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

}
