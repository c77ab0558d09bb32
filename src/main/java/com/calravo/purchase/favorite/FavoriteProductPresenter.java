/*
 * Drives the favorite-products screen. GoodsFavoriteManager loads pages and reports back through
 * the listener callbacks implemented here, and the presenter pushes the manager's item list into a
 * FavoriteProductAdapter created on the first load. The inherited isLoading flag serves as the
 * edit-mode flag. allSelected mirrors the select-all control and is updated both by the toggle and
 * by the adapter's ProductCheckListener callback. hasNoMore remembers that the last page was
 * reached, so the footer text can be restored after edit mode.
 */
package com.calravo.purchase.favorite;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.calravo.core.exception.ErrorDispatcher;
import com.calravo.core.exception.NetWorkError;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.app.http.error.ErrorViewHandler;
import com.calravo.purchase.app.model.FavoriteGoodResponse;
import com.calravo.purchase.app.model.Product;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.statistic.culiustat.StatHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 收藏的商品实现类
 * 
 */
public class FavoriteProductPresenter extends FavoritePresenter implements
		FavoriteProductAdapter.ProductCheckListener {

	private GoodsFavoriteManager loader;
	/**
	 * Set by onNoMoreData and cleared by onPullRefresh. It blocks refreshIfNotLoaded and restores
	 * the last-page footer on leaving edit mode.
	 */
	private boolean hasNoMore = false;
	/**
	 * Null until the first onItemsLoaded creates it.
	 */
	private FavoriteProductAdapter adapter;

	public FavoriteProductPresenter(FavoritePresenter.FavoriteView view) {
		this.view=view;
		loader = new GoodsFavoriteManager();
		loader.setListener(this);

	}

	@Override
	protected void onLoadStart() {

	}

	@Override
	public void onNullResponse() {
		if (emptyView != null) {
			emptyView.showEmpty();
		}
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
	public FavoriteDataManager<FavoriteGoodResponse, Product> getDataManager() {
		return loader;
	}

	@Override
	public void initPage() {
		loader.loadPage(getQuery());
	}

	// 根据第一个商品是否为楚楚商品切换界面状态
	private void updateEmptyView() {
		// Does nothing while the loader's list is empty; otherwise the first item decides.
		if (CommonUtils.isListEmpty(loader.getItems())) {
			return;
		}
		// The first item decides the header state: a non-empty chuchu id calls onChuchuItemFirst,
		// and anything else, including a null item, calls onTaobaoItemFirst. Unlike the adapter's
		// caption rule, an id of "0" counts as present here.
		Product product = loader.getItems().get(0);
		if (getUi() != null) {
			if (product != null
					&& !TextUtils.isEmpty(product.getChuchuId())) {
				getUi().onChuchuItemFirst();
			} else {
				getUi().onTaobaoItemFirst();
			}
		}
	}

	@Override
	public void toggleEditMode() {
		// With no items the toggle is ignored, so edit mode is entered only when there is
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
		isLoading = false;
		adapter.setEditMode(isLoading);
		view.exitEditMode();
		// enterEditMode clears the page state, so the last-page footer is put back here when the
		// end of the list had been reached.
		if (hasNoMore) {
			setLastPageText("木有更多了..");
			setPageState(false, true);
		}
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
		// The manager's flags change first and the adapter redraws from them; then the delete
		// count and the control are updated to match.
		applySelectAll(allSelected);
		refreshSelectAllState();
		view.setSelectAllState(allSelected);
	}

	@Override
	public void refreshIfNotLoaded() {
		// Loads only if nothing has been loaded yet and the end of the list has not been reached.
		if (!loaded && !hasNoMore) {
			loader.loadPage(getQuery());
			setPageState(true, false);
		}
	}

	private void applySelectAll(boolean all) {
		loader.selectAll(all);
		adapter.setProducts(loader.getItems());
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
		// Clears hasNoMore so that a refreshed list can page again.
		hasNoMore = false;
		setPageState(false, false);
		loader.refresh(getQuery());
	}

	@Override
	public String getDefaultQuery() {

		// The query is a JSON object with module "favorite" and function "list"; its key order
		// follows the HashMap.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("module", "favorite");
		map.put("function", "list");
		return JSON.toJSONString(map);
	}

	@Override
	public String getDefaultTemplate() {
		return "MYFAVORITE";
	}

	@Override
	public void onItemClicked(int position) {
		if (adapter != null) {
			int tipPosition = adapter.getTipPosition();
			// Converts a list position to a product index. Headers are removed, a click on the
			// caption row is ignored, and rows after the caption shift back one. With one header
			// and the caption at 2, a click at 4 becomes 3 and then product 2.
			position = position - view.getHeaderViewCount();
			if (tipPosition != position) {
				if (tipPosition != -1 && position > tipPosition) {
					position -= 1;
				}

				// The bounds check keeps footer rows and stale positions from reaching get.
				if (position >= 0 && position < loader.getItems().size()) {
					Product product = loader.getItems().get(position);
					if (product != null) {
						Bundle b = new Bundle();
						b.putString("query", product.getQuery());
						b.putString("template", product.getTemplate());
						b.putString("statUrl", product.getStatUrl());
						b.putInt("order_link", 3);

						// 打开商品详情
						TemplateUtils.startTemplate(getActivity(), -1, b);
						UmengStat.trackBuyEvent(
								CalravoApplication.getAppContext(),
								"pc_collect_goods_buy");
					}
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
		setPageState(false, false);
		// An empty page shows the empty view, but the adapter is still created or refreshed below.
		if (list2.size() < 1 && emptyView != null) {
			emptyView.showEmpty();
		}
		updateEmptyView();
		if (adapter == null) {
			// The adapter is created once with the manager's item list; later loads only notify
			// it.
			adapter = new FavoriteProductAdapter(loader.getItems(), loaded, this);
			view.setAdapter(adapter);
			adapter.setListener(this);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRequestFailed(int status, String message,
			boolean networkNormal) {

		setPageState(false, false);
		super.onRequestFailed(status, message, networkNormal);
	}

	@Override
	public void onNetworkFailed(NetWorkError error,
			boolean networkNormal) {
		
		dismissLoading();
		setPageState(false, false);
		// The error view is dispatched only when networkNormal is false; otherwise only the
		// loading indicator and page state are reset.
		if (!networkNormal) {
			ErrorDispatcher.dispatch(new ErrorViewHandler(getActivity(),
					emptyView), error);
		}
	}

	@Override
	public void onEmptyResult() {
		setPageState(false, false);
		if (emptyView != null) {
			emptyView.showEmpty();
		}
		// An empty adapter is attached when none exists yet, so the list still has an adapter.
		if(adapter == null){
			view.setAdapter(new FavoriteProductAdapter(null, false, this));
		}
		// Leaves edit mode, since nothing is left to select.
		if (isLoading) {
			exitEditMode();
		}
	}

	@Override
	public void onNoMoreData() {
		hasNoMore = true;
		setLastPageText("木有更多了..");
		setPageState(false, true);
	}

	@Override
	public void setEmptyState(boolean isEmpty) {
		// Called after a deletion. An emptied list leaves edit mode and reloads from the start.
		// Otherwise the header, select-all control, delete count and rows are refreshed for the
		// remaining items.
		if (isEmpty) {
			exitEditMode();
			onPullRefresh();
		} else {
			updateEmptyView();
			allSelected = false;
			view.setSelectAllState(allSelected);
			refreshSelectAllState();
			adapter.setProducts(loader.getItems());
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
		adapter.setProducts(loader.getItems());
	}

	@Override
	public void onAllCheckedChanged(boolean isAllChecked) {
		// Keeps allSelected in step with checkbox taps, so the next toggleSelectAll flips from the
		// correct state.
		allSelected = isAllChecked;
		view.setSelectAllState(allSelected);
	}

}
