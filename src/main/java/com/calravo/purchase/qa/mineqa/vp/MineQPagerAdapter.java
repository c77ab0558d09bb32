/*
 * Supplies the two pages of the mine screen. Each is a new MineQAFragment whose bundle carries its
 * position under "key_page_type", so page 0 and page 1 differ only by that number.
 */
package com.calravo.purchase.qa.mineqa.vp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calravo.purchase.qa.mineqa.frag.MineQAFragment;

public class MineQPagerAdapter extends FragmentPagerAdapter {


    public MineQPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_page_type", position);
        return MineQAFragment.newInstance(bundle);
    }

    @Override
    public int getCount() {
        // Must stay in step with the two tab titles in MineQActivity.
        return 2;
    }
}
