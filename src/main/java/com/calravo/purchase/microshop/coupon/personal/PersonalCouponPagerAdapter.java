/*
 * Supplies the two fragments behind the personal coupon tabs, each a PersonalCouponFragment told
 * its page type through its arguments bundle.
 */
package com.calravo.purchase.microshop.coupon.personal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calravo.purchase.microshop.coupon.personal.fragment.PersonalCouponFragment;

/**
 * desc： 我的优惠券页 ViewPager Adapter
 */
public class PersonalCouponPagerAdapter extends FragmentPagerAdapter {

    public PersonalCouponPagerAdapter(FragmentManager fm) {
        super(fm);

    }
    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        // Position 0 gets key_couponpage_type 17 and any other position gets 18; with getCount at
        // 2, only positions 0 and 1 occur.
        if (position == 0) {
            bundle.putInt("key_couponpage_type", 17);
        } else {
            bundle.putInt("key_couponpage_type", 18);
        }
        return PersonalCouponFragment.newInstance(bundle);
    }

    @Override
    public int getCount() {
        return 2;
    }
}
