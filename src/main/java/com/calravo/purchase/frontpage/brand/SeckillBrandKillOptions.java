/*
 * Configures a flash-sale sub-tab list on top of SeckillTabList. It requests a URL supplied from
 * outside and swaps in flash-sale view handlers for two style ids. It announces each response on
 * the event bus and tags beans with flash-sale statistics keys. The request URL starts as an empty
 * string until setRequestUrl is called.
 */
package com.calravo.purchase.frontpage.brand;

import com.calravo.core.utils.string.StringUtils;
import com.calravo.purchase.app.adapter.group.PanicNextDayGroupItem;
import com.calravo.purchase.app.adapter.group.PanicTimeHandler;
import com.calravo.purchase.app.http.UrlBuilder;
import com.calravo.purchase.app.model.ApiResponse;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.app.model.DataListStyle;
import com.calravo.purchase.panicbuy.view.PanicBuyEvent;
import com.calravo.purchase.statistic.analytics.UmengStat;

import org.greenrobot.eventbus.EventBus;

public class SeckillBrandKillOptions extends SeckillTabList {

	private int navigationIndex; //秒杀频道的子栏目对应的序号
	private String requestUrl="" ; 
	
	@Override
	public String buildUrl(String params, int pageSize, int page) {
		// params is not consulted; the stored request URL is passed in its place together with the
		// page size.
		return UrlBuilder.buildPagedUrl(requestUrl,pageSize);
	}
	
	public void setRequestUrl(String requestUrl){
		this.requestUrl  = requestUrl;
	}

	@Override
	protected void applyStyle(BaseBean bean, DataListStyle style) {
		// The inherited assignment runs first, so styles 112 and 113 override whatever handler it
		// chose, and other styles keep it.
		super.applyStyle(bean, style);
		if (style != null) {
			if (style.getStyleId() == 112) {
				bean.setViewHandlerType(PanicTimeHandler.class.getName());
			} else if (style.getStyleId() == 113) {
				bean.setViewHandlerType(PanicNextDayGroupItem.class.getName());
			} 
		}
	}

	@Override
	public void onResponse(ApiResponse apiResponse){
		super.onResponse(apiResponse);
		// After the inherited processing, the tab id is forced to 1 and listeners of
		// PanicBuyEvent.SECKILL_BRANDKILL are notified.
		setTabId(1);
		EventBus.getDefault().post(PanicBuyEvent.SECKILL_BRANDKILL);
	}

	@Override
	public boolean isAutoLoad() {
		// headerCount defaults to 0, so auto-load stays on unless a negative count has been set.
		return getHeaderCount() > -1;
	}

	public void setNavigationIndex(int navigationIndex) {
		this.navigationIndex = navigationIndex;
	}

	@Override
	protected void updateUmengStats(BaseBean bean) {
		bean.getUmengList().clear();
		if (bean.getTemplate() != null) {
			// Every bean with a template gets the all-tabs key plus a per-tab key numbered from
			// one by category id.
			bean.getUmengList().addAll(
					UmengStat.buildKeyList(
							"flashsale_all_total_buy",
							"flashsale_total_buy_tab"
									+ (getFrontPageView().getCategoryId() + 1)));
			if (bean.isProduct()) {
				// Products from a group whose name contains recommend also get the recommend click
				// key.
				if (!StringUtils.isEmpty(bean.getGroupName()) && bean.getGroupName().contains("recommend")){
					bean.getUmengList().add("flashsale_recommend_click");
				}
				// navigationIndex defaults to 0 and is shifted by one, giving
				// flashsale_navigation_1_total_buy until setNavigationIndex is called.
				bean.getUmengList().add("flashsale_navigation_" + (navigationIndex + 1) + "_total_buy");
			}
		}
	}
}
