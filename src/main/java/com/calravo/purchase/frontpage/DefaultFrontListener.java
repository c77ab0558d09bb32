/*
 * Turns the FrontPageModel.FrontPageView callbacks into a smaller set of listener hooks that
 * subclasses can override. Each view method does one of three things: it forwards to one hook, it
 * writes a log line, or it does nothing. By default the hooks are empty, except onNoData,
 * onErrorCode and onFailure, which log. isViewActive answers through checkUiAlive, which returns
 * true here, so the view reports itself alive unless a subclass overrides that hook.
 */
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
 * 首页默认的监听器: it turns the model's view callbacks into the listener callbacks below
 * (onRequestStart, onSuccess, onTabsResponse, onGroupResponse, onNoData, onErrorCode, onFailure,
 * ...), which subclasses override.
 */
public class DefaultFrontListener implements FrontPageModel.FrontPageView {

	@Override
	public void onLoadStart() {
		onRequestStart();
	}

	@Override
	public void showError(NetWorkError error, boolean isNoDataTag) {
		// The model's isNoDataTag reaches onFailure unchanged, under the parameter name hasData.
		onFailure(error, isNoDataTag);
	}

	@Override
	public void showFailure(ApiResponse response) {
		// A failed ApiResponse goes to onNoData, not onFailure; onFailure only receives
		// NetWorkError cases.
		onNoData(response);
	}

	@Override
	public void showResponse(ApiResponse response) {
		onSuccess(response);
	}

	public void showBanners(ArrayList<Banner> banners) {
		// This overload reaches onTabListResponse, while the one with a GroupStyle reaches
		// onTabsResponse, so a subclass must override the hook that matches the call it receives.
		onTabListResponse(banners);
	}

	@Override
	public void showBanners(ArrayList<Banner> banners, GroupStyle groupStyle) {
		onTabsResponse(banners, groupStyle);
	}

	@Override
	public boolean isViewActive() {
		return checkUiAlive();
	}

	@Override
	public void showGroup(Group groups) {
		onGroupResponse(groups);
	}

	@Override
	public void notifyGroupChanged(Group groups, GroupListEvent event) {
		// Group changes are only logged here; groups must be non-null because size() is called on
		// it.
		Logger.log("Front[DefaultListener]", "onGroupListResponse, size-->"
				+ groups.size() + "; event-->" + event);
	}

	@Override
	public void showMessage(String status, String info,
	                        boolean isNoDataTag) {
		// As in showError, isNoDataTag is passed through as the hasData argument of onErrorCode.
		onErrorCode(status, info, isNoDataTag);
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

	/**
	 * Hook reached from showGroupsComplete; it is empty by default.
	 */
	public void onLoadComplete() {
	}

	@Override
	public void showFooter() {
		// Showing the footer is reported to listeners as onShowList.
		onShowList();
	}

	@Override
	public void showUpstairsGroup(Group group) {

	}

	@Override
	public void showRawResponse(ApiResponse apiResponse) {

	}

	@Override
	public void showSpecialGroup(Group group) {
		// Like showFooterGroup, this only logs, and it needs a non-null group for size().
		Logger.log("Front[DefaultListener]", "onListHeaderGroupResponse, size-->" + group.size());

	}

	@Override
	public void showFooterGroup(Group group) {
		Logger.log("Front[DefaultListener]", "onHeaderGroupResponse, size-->" + group.size());

	}

	@Override
	public void showGroupListResponse(ApiResponse response) {
		// The end of a group-list response is reported as onResponseEnd.
		onResponseEnd(response);
	}

	@Override
	public void showGroupsComplete() {
		onLoadComplete();
	}

	@Override
	public void showGroups(List<Group> groups) {

	}

	// ---- listener callbacks ----

	/** Whether the page is still there to take results; the default is always. */
	public boolean checkUiAlive() {
		return true;
	}

	public void onRequestStart() {
	}

	public void onSuccess(ApiResponse response) {
	}

	public void onTabsResponse(ArrayList<Banner> tabList, GroupStyle groupStyle) {
	}

	public void onTabListResponse(ArrayList<Banner> tabList) {
	}

	public void onGroupResponse(Group group) {
	}

	public void onNoData(ApiResponse response) {
		Logger.log("Front[DefaultListener]", "onNoData");
	}

	public void onErrorCode(String code, String msg, boolean hasData) {
		Logger.log("Front[DefaultListener]", "onAbnormal, status-->" + code
				+ "; info-->" + msg);
	}

	public void onFailure(NetWorkError error, boolean hasData) {
		Logger.log("Front[DefaultListener]", "onFailure, error-->" + error);
	}

	public void onResponseEnd(ApiResponse response) {
	}

	public void onFirstLoad() {
	}

	public void onShowList() {
	}
}
