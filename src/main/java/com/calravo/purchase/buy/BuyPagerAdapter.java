/*
 * Turns the tab list into pager pages. For each Banner, getItem builds a fragment whose arguments
 * carry that tab's template and query, using TwoColumsFragment for the three picked templates and
 * ZdmModuleFragment for every other template. The list passed to the constructor is kept by
 * reference, so it is the same list BuyFragment stores in its tabs field, and the page count and
 * titles are read from it.
 */
package com.calravo.purchase.buy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;

import com.calravo.core.fragment.BaseCoreMVPFragment;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.buy.module.ZdmModuleFragment;
import com.calravo.purchase.buy.picked.TwoColumsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务端返回菜单Adapter
 */
public class BuyPagerAdapter extends FragmentPagerAdapter {
    private List<Banner> banners = new ArrayList<>();

    public BuyPagerAdapter(FragmentManager fm, List<Banner> banners) {
        super(fm);
        this.banners = banners;
    }

    /**
     * FragmentPagerAdapter calls this only when it has no fragment for the position yet, so each
     * call must build a new fragment with its own arguments.
     */
    @Override
    public Fragment getItem(int position) {

        BaseCoreMVPFragment fragment;
        //判断如果属于精选的模板，就启动TwoColumsFragment
        if(isPickedTemplate(banners.get(position).getTemplate())) {
            TwoColumsFragment pickedFragment =  new TwoColumsFragment();
            Bundle bundle = new Bundle();
            bundle.putString("template", banners.get(position).getTemplate());
            bundle.putString("query", banners.get(position).getQuery());
            pickedFragment.setArguments(bundle);
            fragment = pickedFragment;
        } else {
            //非精选的模板则使用ZdmModuleFragment
            fragment =  new ZdmModuleFragment();
            Bundle bundle = new Bundle();
            bundle.putString("template", banners.get(position).getTemplate());
            bundle.putString("query", banners.get(position).getQuery());
            fragment.setArguments(bundle);

        }
        return fragment;
    }

    /**
     * @param template
     * @return 判断是否是好价精选的模板
     */
    private boolean isPickedTemplate(String template){
        // A null or empty template counts as not picked and falls through to ZdmModuleFragment.
        return !TextUtils.isEmpty(template)
                && (
                template.equals("ZDMPICKEDBANNERS")
                        || template.equals("ZDMPICKEDLIST1")
                        || template.equals("ZDMPICKEDLIST2"));
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Tab titles are cut to their first four characters: a six-character title shows only its
        // first four, and a title of four or fewer characters shows unchanged.
        return banners.get(position).getTitle().length() > 4 ? banners.get(position).getTitle().substring(0,4) : banners.get(position).getTitle();
    }

    @Override
    public float getPageWidth(int position) {
        return super.getPageWidth(position);
    }
}
