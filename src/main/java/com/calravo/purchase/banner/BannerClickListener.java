/*
 * Handles a tap on one banner image: it opens the banner's template through TemplateUtils, then
 * resets state on the host page's adapter so the front page starts over.
 */
package com.calravo.purchase.banner;

import android.app.Activity;
import android.view.View;

import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.base.TemplatePage;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.frontpage.FrontListPresenter;
import com.calravo.purchase.frontpage.FrontScrollPresenter;

/**
 * banner点击事件处理
 */
class BannerClickListener implements View.OnClickListener {
	private Activity activity = null;
	private Banner banner = null;
	
	private BannerView presenter = null;
	
	public BannerClickListener(Activity activity, Banner banner, BannerView presenter) {
		this.activity = activity;
		this.banner = banner;
		this.presenter = presenter;
	}
	
	@Override
	public void onClick(View v) {
		// Without a banner or a view nothing happens, not even the template launch.
		if(banner == null || presenter == null) {
			return;
		}
		TemplateUtils.startTemplate(banner);
		refreshFrontpage();
	}
	
	private void refreshFrontpage() {
		if(presenter == null) {
			return;
		}
		TemplatePage<?, ?> adapter = presenter.getAdapter();
		if(adapter == null) {
			return;
		}
		// The two checks are independent, so an adapter of both types gets its page reset and its
		// scroll options cleared.
		if(adapter instanceof FrontListPresenter) {
			((FrontListPresenter)adapter).getModel().onPageReset();
		}
		if(adapter instanceof FrontScrollPresenter) {
			((FrontScrollPresenter)adapter).getScrollOptions().clear();
		} 
	}
}
