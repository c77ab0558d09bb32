package com.calravo.purchase.frontpage;

import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.app.model.ApiResponse;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.Group;
import com.calravo.purchase.app.model.GroupStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页默认的监听器
 */
public class DefaultFrontListener implements FrontPageModel.FrontPageView {

	@Override
	public void onLoadStart() {
	}

	@Override
	public void showError(NetWorkError error, boolean isNoDataTag) {
		// This listener only logs. Every other callback does nothing.
		Logger.log("Front[DefaultListener]", "onFailure, error-->" + error);
	}

	@Override
	public void showFailure(ApiResponse response) {
		Logger.log("Front[DefaultListener]", "onNoData");
	}

	@Override
	public void showResponse(ApiResponse response) {
	}

	public void showBanners(ArrayList<Banner> banners) {
	}

	@Override
	public void showBanners(ArrayList<Banner> banners, GroupStyle groupStyle) {
	}

	@Override
	public boolean isViewActive() {
		// Always reports itself active, so callers that check this never skip it.
		return true;
	}

	@Override
	public void showGroup(Group groups) {
	}

	@Override
	public void notifyGroupChanged(Group groups, GroupListEvent event) {
		// groups must not be null, because its size is read for the log.
		Logger.log("Front[DefaultListener]", "onGroupListResponse, size-->"
				+ groups.size() + "; event-->" + event);
	}

	@Override
	public void showMessage(String status, String info,
	                        boolean isNoDataTag) {
		Logger.log("Front[DefaultListener]", "onAbnormal, status-->" + status
				+ "; info-->" + info);
	}

	@Override
	public void showEmptyPage() {
	}

	@Override
	public void onLastPage(int i) {
		Logger.log("Front[DefaultListener]", "onLastPage, page-->" + i);
	}

	@Override
	public void onEventListResponse(ArrayList<Banner> banners) {
	}

	public void onLoadComplete() {
	}

	@Override
	public void showFooter() {
	}

	@Override
	public void showUpstairsGroup(Group group) {

	}

	@Override
	public void showRawResponse(ApiResponse apiResponse) {

	}

	@Override
	public void showSpecialGroup(Group group) {
		// group must not be null, because its size is logged.
		Logger.log("Front[DefaultListener]", "onListHeaderGroupResponse, size-->" + group.size());

	}

	@Override
	public void showFooterGroup(Group group) {
		// group must not be null, because its size is logged.
		Logger.log("Front[DefaultListener]", "onHeaderGroupResponse, size-->" + group.size());

	}

	@Override
	public void showGroupListResponse(ApiResponse response) {

	}

	@Override
	public void showGroupsComplete() {

	}

	@Override
	public void showGroups(List<Group> groups) {

	}


}
