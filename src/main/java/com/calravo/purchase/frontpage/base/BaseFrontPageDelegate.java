/*
 * Base class for front-page tab delegates. Subclasses supply the page name, URL, title formatting
 * and response class, and the base supplies default styling values for the tab strip, topbar and
 * colors. init stores the host activity, presenter and view callback, which the other methods then
 * read through the protected fields. Display flags (selected, enabled, showTopbar, hidden, loaded)
 * are plain state that callers set and read. applyDefaults pulls the first default keyword from a
 * response into the main screen's search hint.
 */
package com.calravo.purchase.frontpage.base;

import android.app.Activity;
import android.content.Context;

import com.calravo.core.activity.BaseCoreActivity;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.widget.PagerSlidingTabStrip;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.ApiResponse;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.frontpage.FrontPageBase;
import com.calravo.purchase.frontpage.FrontTabPresenter;
import com.calravo.purchase.frontpage.FrontTabPresenter.FrontTabView;
import com.calravo.purchase.main.MainActivity;
import com.calravo.purchase.mask.MaskDialog;

import java.util.ArrayList;

public abstract class BaseFrontPageDelegate extends FrontPageBase {
	
	/**
	 * Set only by init. getActivity returns it, getBackgroundColor resolves resources through it,
	 * and applyDefaults casts it.
	 */
	protected Activity activity;
	protected FrontTabPresenter frontPage;
	protected FrontTabView callback;
	protected boolean selected;
	protected boolean enabled;
	/**
	 * The only flag that starts true; the others start false until their setters run.
	 */
	protected boolean showTopbar = true;
	protected boolean hidden;
	protected boolean loaded;
	
	/**
	 * 如果有蒙版，请重写这个方法并返回MaskDialog
	 */
	public MaskDialog createMaskView(Context context, ArrayList<Banner> list) {
		return null;
	}

	/**
	 * 初始化时调用
	 */
	public void init(BaseCoreActivity activity, FrontTabView callback, FrontTabPresenter frontPage) {
		// Must run first. Until then activity is null, so getBackgroundColor throws and
		// applyDefaults skips the hint.
		this.activity = activity;
		this.callback = callback;
		this.frontPage = frontPage;
	}
	
	public abstract String getPageName();
	
	public abstract String getPageUrl();
	
	
	/**
	 * 格式化Title
	 */
	public abstract String formatTitle(String title, int count);
	
	public abstract Class<? extends ApiResponse> getDataClass();
	
	/**
	 * Returns a color resource ID, not a resolved color value, unlike getBackgroundColor.
	 */
	public int getDefaultTextColor() {
			return R.color.default_text;
	}
	
	public int getHighlightColor() {
			return R.color.color_red;
	}
	
	/**
	 * 获取背景色，默认白色
	 */
	public int getBackgroundColor() {
			// Resolves to the actual ARGB int through the activity's resources, so its result is
			// not comparable with the resource IDs from getDefaultTextColor and getHighlightColor.
			return activity.getResources().getColor(R.color.color_white);
	}
	
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setShowTopbar(boolean showTopbar) {
		this.showTopbar = showTopbar;
	}

	public int getTopOffset(){ return 0;}
	
	public int getTopbarHeight(){
		// Converts 41dp to pixels, so the value depends on screen density; for example, it gives
		// 123 px at density 3.0.
		return DensityUtils.dip2px(41.0F);
	}
	
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public boolean isHidden() {
		return hidden;
	}

	public boolean isShowTopbar() {
		return showTopbar;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * 请求开始时是否显示加载框
	 */
	public boolean isShowLoading() {
		return true;
	}
	
	/**
	 * 切换Page，如果需要刷新的，要重写{@link #refresh(ApiResponse)}
	 */
	public void refresh(ApiResponse response) {
		// By default, switching pages just reuses processResponse inherited from FrontPageBase.
		processResponse(response);
	}
	
	public void onHeaderOffsetChanged(int offset) {}

	private PagerSlidingTabStrip.Mode tabMode;
	
	public Activity getActivity() {
		return activity;
	}

	/**
	 * 分类Tab的模式
	 */
	public PagerSlidingTabStrip.Mode getTabMode() {
		return tabMode;
	}
	
	public int getSpanCount() {
		return 1;
	}
	
	/**
	 * 分类Tab的左右padding
	 * 
	 * @return
	 */
	public int getTabPadding() {
		// Converts 15dp to pixels, like getTopbarHeight.
		return DensityUtils.dip2px(15.0F);
	}
	
	/**
	 * 分类Tab的字体大小
	 * 
	 * @return
	 */
	public int getTabTextSize() {
		// Returned as the raw number 15, without the dip2px conversion used for the padding.
		return 15;
	}

	/**
	 * 用默认关键字的第一个设置搜索框提示
     */
	@Override
	public void applyDefaults(ApiResponse apiResponse) {
		// The null check must come first, because getData is called again for hasDefaultWordList
		// and getDefaultWordList.
		if(apiResponse.getData() != null && apiResponse.getData().hasDefaultWordList()) {
			ArrayList<Banner> defaultWordList = apiResponse.getData().getDefaultWordList();
			// The empty check guards get(0). The hint is only applied when the host is a
			// MainActivity, since only that cast exposes getTopbar.
			if(!CommonUtils.isListEmpty(defaultWordList) && activity instanceof MainActivity) {
				((MainActivity) activity).getTopbar().getMiddleView().setSearchHint(defaultWordList.get(0).getTitle());
				Logger.log("defaultWordList-->" + defaultWordList.get(0).getTitle());
			}
		}
	}
}
