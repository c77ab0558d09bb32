package com.calravo.purchase.social.feed.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calravo.purchase.social.feed.baseview.ScrollAbleFragment;

import java.util.List;

public class FeedPagerAdapter extends FragmentPagerAdapter {

    /**
     * fragments and titles are read by the same position. titles must be at least as long as
     * fragments, or getPageTitle throws IndexOutOfBoundsException.
     */
    private List<ScrollAbleFragment> fragments;
    private List<String> titles;

    public FeedPagerAdapter(FragmentManager fm,
                            List<ScrollAbleFragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when its FragmentManager holds no fragment for the
        // position yet, so later pages reuse the stored instance.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * This method may be called by the ViewPager to obtain a title string
     * to describe the specified page.
     *
     * @param position The position of the title requested
     * @return A title for the requested page
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
