/*
 * Drives the favorite-shops screen with the same flow as the product presenter, but with no
 * caption row. FavoriteShopLoader loads pages and calls back here, and a ShopFavoriteAdapter
 * created on the first load shows loader.getItems(). The inherited isLoading flag serves as the
 * edit-mode flag. allSelected follows both the select-all toggle and the adapter's
 * CheckAllListener. Deletion goes through the loader, which reports back through setEmptyState or
 * onEmptyResult.
 */
package com.calravo.purchase.favorite;

import android.content.Intent;
import android.view.View;

import com.calravo.core.exception.ErrorDispatcher;
import com.calravo.core.exception.NetWorkError;
import com.calravo.purchase.R;
import com.calravo.purchase.app.http.error.ErrorViewHandler;
import com.calravo.purchase.app.model.FavoriteGoodResponse;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.microshop.bean.response.ShopInfo;
import com.calravo.purchase.microshop.bean.response.ShopList;
import com.calravo.purchase.microshop.shop.index.ShopActivity;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.statistic.culiustat.StatHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现收藏的商铺展示的类
 * 
 */
public class FavoriteShopPresenter extends FavoritePresenter implements
		ShopFavoriteAdapter.CheckAllListener {

	private FavoriteShopLoader loader;
	/**
	 * Null until the first onItemsLoaded creates it.
	 */
	private ShopFavoriteAdapter adapter;

	public FavoriteShopPresenter(FavoritePresenter.FavoriteView view) {
		this.view = view;
		loader = new FavoriteShopLoader();
		loader.setListener(this);
	}

	@Override
	protected void onLoadStart() {

	}

	@Override
	public void onLoadingStart() {
		if (emptyView != null) {
			emptyView.hide();
		}
		showProgress();
	}

	@Override
	public void onRefreshButtonClick(View v) {
		loader.refresh(getQuery());
	}

	@Override
	public FavoriteDataManager<ShopList, ShopInfo> getDataManager() {
		return loader;
	}

	@Override
	public void initPage() {

		loader.loadPage(getQuery());
	}

	@Override
	public void toggleEditMode() {
		// With no shops the toggle is ignored, so edit mode is entered only when there is
		// something to select.
		if (!CommonUtils.isListEmpty(loader.getItems())) {
			if (isLoading) {
				exitEditMode();
			} else {
				enterEditMode();
			}
		}
	}

	private void exitEditMode() {
		// Unlike the product screen, no last-page footer is restored on leaving edit mode.
		isLoading = false;
		adapter.setEditMode(isLoading);
		view.exitEditMode();
	}

	private void enterEditMode() {
		isLoading = true;
		// The selection is cleared before the checkboxes appear, so edit mode starts with nothing
		// checked.
		allSelected = false;
		applySelectAll(false);
		adapter.setEditMode(isLoading);
		view.enterEditMode();
		setPageState(false, false);
	}

	@Override
	public void toggleSelectAll() {
		allSelected = !allSelected;
		// The loader's flags change first and the adapter redraws from them; then the delete count
		// and the control are updated.
		applySelectAll(allSelected);
		refreshSelectAllState();
		view.setSelectAllState(allSelected);
	}

	@Override
	public void refreshIfNotLoaded() {
		// Loads once; unlike the product presenter, there is no end-of-list check here.
		if (!loaded) {
			loader.loadPage(getQuery());
		}
	}

	private void applySelectAll(boolean all) {
		loader.selectAll(all);
		adapter.setShops(loader.getItems());
	}

	@Override
	public void deleteSelected() {
		loader.deleteSelected();
	}

	@Override
	public void refreshSelectAllState() {
		view.setDeleteCount(loader.getSelectedCount());

	}

	@Override
	public void onPullRefresh() {
		// Pull refresh goes straight to the loader and leaves the page state alone.
		loader.refresh(getQuery());
	}

	@Override
	public String getDefaultQuery() {

		// The query can be empty because the loader's buildListUrl builds the URL from the page
		// number or from database ids, not from this string.
		return "";
	}

	@Override
	public String getDefaultTemplate() {
		return "";
	}

	@Override
	public void onItemClicked(int position) {
		// Only header rows are subtracted, because the shop list has no caption row.
		position = position - view.getHeaderViewCount();

		ArrayList<ShopInfo> shopList = loader.getItems();
		if (position >= 0 && position < shopList.size()) {
			ShopInfo info = shopList.get(position);
			if (info != null && getActivity() != null) {
				Intent intent = new Intent(getActivity(), ShopActivity.class);
				intent.putExtra("shopId", info.getShop_id());
				getActivity().startActivity(intent);
				// The event is tracked only when the shop's tags contain the full-cut string
				// resource, after the shop page has been started.
				if (info.getTags() != null
						&& info.getTags().contains(getActivity().getString(R.string.full_cut))) {
					UmengStat.trackEvent(getActivity(), "pc_collect_store_manjianicon_click");
				}
			}
		}
	}

	@Override
	public String buildStatistic(int start, int end) {
		// 添加埋点信息，用来统计数据
		return StatHelper.buildAdTrackingString(getAdKey(), loader.getItems(),
				start, end);
	}

	@Override
	public void onLoadFinish() {

		dismissLoading();

		view.completeRefresh();
	}

	@Override
	public <N> void onItemsLoaded(ArrayList<N> list2) {
		// An empty page shows the empty view, but the adapter is still created or refreshed below.
		if (list2.size() < 1 && emptyView != null) {
			emptyView.showEmpty();
		}
		if (adapter == null) {
			adapter = new ShopFavoriteAdapter(loader.getItems(), loaded, this);
			view.setAdapter(adapter);
			adapter.setCheckAllListener(this);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onNullResponse() {
		if (emptyView != null) {
			emptyView.showEmpty();
		}
	}

	@Override
	public void onNetworkFailed(NetWorkError error,
			boolean networkNormal) {
		dismissLoading();
		setPageState(false, false);
		// The error view is dispatched only when networkNormal is false.
		if (!networkNormal) {
			ErrorDispatcher.dispatch(new ErrorViewHandler(getActivity(),
					emptyView), error);
		}
	}

	@Override
	public void onEmptyResult() {
		if (emptyView != null) {
			emptyView.showEmpty();
		}
		// An empty adapter is attached when none exists yet, so the list still has an adapter.
		if(adapter == null){
			view.setAdapter(new ShopFavoriteAdapter(null, false, this));
		}
		if (isLoading) {
			exitEditMode();
		}
	}

	@Override
	public void onNoMoreData() {
		// Only clears the page state; no last-page text is set for shops.
		setPageState(false, false);
	}

	@Override
	public void setEmptyState(boolean isEmpty) {
		// Called after a deletion. An emptied list leaves edit mode and reloads; otherwise the
		// selection state is reset and the rows redraw from the remaining shops.
		if (isEmpty) {
			exitEditMode();
			onPullRefresh();
		} else {
			allSelected = false;
			view.setSelectAllState(allSelected);
			refreshSelectAllState();
			adapter.setShops(loader.getItems());
		}

	}

	@Override
	public void onRequestSuccess(FavoriteGoodResponse response) {
		
	}

	@Override
	public void onRequestError(NetWorkError error) {
		
	}

	@Override
	protected <K> void showItems(List<K> items2) {
		adapter.setShops(loader.getItems());
	}

	@Override
	public void onAllCheckedChanged(boolean isAllChecked) {
		// Keeps allSelected in step with checkbox taps, so the next toggleSelectAll flips from the
		// correct state.
		allSelected = isAllChecked;
		view.setSelectAllState(allSelected);
	}

}
