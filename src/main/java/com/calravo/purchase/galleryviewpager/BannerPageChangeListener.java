/*
 * Adjusts the banner pager while it pages. Each scroll callback invalidates the pager's root view.
 * Each selection rewrites the pager's horizontal margins, converted from dp with the application
 * context, but only when its layout params are LinearLayout params.
 */
package com.calravo.purchase.galleryviewpager;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calravo.core.utils.device.DensityUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.app.view.MessureViewPager;

/**
 * 广告页面切换监听
 * 
 * 
 */
public class BannerPageChangeListener implements ViewPager.OnPageChangeListener {

	// ViewPager UI
	private MessureViewPager pager;

	public BannerPageChangeListener(MessureViewPager viewPager) {
		pager = viewPager;
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
            // This runs on every scroll frame, so the redraw covers the whole window hierarchy and
            // not just the pager.
            View rootView = pager.getRootView();
            if(rootView != null){
                rootView.invalidate();
            }
	} 

	@Override
	public void onPageSelected(int position) {
		ViewGroup.LayoutParams layoutParams = pager.getLayoutParams();
		if(layoutParams != null && layoutParams instanceof LinearLayout.LayoutParams){
			LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams)layoutParams;
            // The position is compared with the pager's attached child count. With 3 children,
            // position 2 gets 40dp left and 5dp right, while positions 0 and 1 get 5dp left and
            // 40dp right.
            if(position == pager.getChildCount() - 1) {//最后一页左边距大、右边距小
            	linearLayoutParams.leftMargin = DensityUtils.dpToPx(CalravoApplication.getAppContext(), 40f);
            	linearLayoutParams.rightMargin = DensityUtils.dpToPx(CalravoApplication.getAppContext(), 5f);
            }else{
            	linearLayoutParams.leftMargin = DensityUtils.dpToPx(CalravoApplication.getAppContext(), 5f);
            	linearLayoutParams.rightMargin = DensityUtils.dpToPx(CalravoApplication.getAppContext(), 40f);
            }
            pager.setLayoutParams(linearLayoutParams);
		}
	}

}
