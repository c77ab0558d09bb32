/*
 * Supplies the five tabs of the order page: each tab is an OrderListPagerFragment whose type is
 * its tab index, and its title comes from the fixed titles array.
 */
package com.calravo.purchase.microshop.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calravo.purchase.microshop.orderlist.OrderListPagerFragment;

/**
 * 我的订单页pager适配器
 */
public class OrderPagerAdapter extends FragmentPagerAdapter {

    private final String[] titles = { "全部", "待付款", "待发货", "待收货", "待评价" };

    public OrderPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on each call, and FragmentPagerAdapter only asks for one when
        // none is already attached for that position. The index, 0 to 4 in the order of titles, is
        // handed over through onEnter under the key type.
        OrderListPagerFragment baseFragment = new OrderListPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", position);
        baseFragment.onEnter(bundle);
        return baseFragment;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

}
