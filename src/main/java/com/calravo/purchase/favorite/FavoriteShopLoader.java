/*
 * Loads favorite shops page by page and deletes the selected ones. When the user was logged in at
 * construction, it requests the server's shop collection by page. Otherwise loadPage reads a page
 * of shop ids from the local database and requests those shops. Responses accumulate in one shops
 * list, which getItems exposes and the checked-flag helpers walk.
 */
package com.calravo.purchase.favorite;

import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.storage.db.DbManager;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.microshop.bean.response.ShopInfo;
import com.calravo.purchase.microshop.bean.response.ShopList;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载收藏的店铺
 * 
 */
public class FavoriteShopLoader extends FavoriteDataManager<ShopList, ShopInfo> {

	/**
	 * Fixed at construction, so a later login or logout does not change it for this instance.
	 */
	private boolean favoriteMode = false;
	private ArrayList<ShopInfo> shops = new ArrayList<ShopInfo>();
	private List<String> shopIds;

	public FavoriteShopLoader() {
		super();
		favoriteMode = AccountHelper.isLoggedIn(CalravoApplication
				.getAppContext());
	}

	@Override
	protected ArrayList<ShopInfo> getItems() {
		return shops;
	}

	@Override
	protected Class<ShopList> getResponseClass() {
		return ShopList.class;
	}

	@Override
	protected String getRequestUrl(String query) {
		return ApiUrls.translateUrl(query);
	}

	@Override
	protected String getRequestTag() {
		return favoriteMode ? "get_shop_collection" : "shop_list";
	}

	@Override
	public void loadPage(String loadSource) {
		// Filled before the base load so that buildListUrl, outside favorite mode, reads the ids
		// for the current page.
		shopIds = DbManager.getInstance(CalravoApplication.getAppContext())
				.getShopFavoritePage(page);
		super.loadPage(loadSource);
	}

	@Override
	protected void onDataReceived(ShopList response) {
		if (response != null && response.getStatus() == 0
				&& response.getData() != null) {
			// Page 1 replaces the list and later pages append. page is incremented afterwards, so
			// the next request asks for the following page.
			if (1 == page) {
				shops.clear();
			}

			ShopList.ShopData data = response.getData();
			ArrayList<ShopInfo> items = data.getList();
			if (items != null) {
				this.shops.addAll(items);
			}

			page++;

			// The listener receives the whole accumulated list, not just this page.
			getListener().onItemsLoaded(shops);
			hasMore = data.hasNext();
			if (!hasMore) {
				getListener().onNoMoreData();
			}

		} else if (response != null && response.getStatus() != 0) {
			// A non-zero status reports a failure and passes whether items are already shown. A
			// null response or missing data reports an empty result only when the list is empty,
			// and is otherwise ignored.
			getListener().onRequestFailed(response.getStatus(),
					"列表更新失败",
					!CommonUtils.isListEmpty(shops));
		} else if (CommonUtils.isListEmpty(shops)) {
			getListener().onEmptyResult();
		}
	}

	@Override
	protected void setAllChecked(boolean all) {

		int count = shops.size();
		for (int i = 0; i < count; i++) {
			shops.get(i).setChecked(all);
		}
	}

	@Override
	protected int countCheckedItems() {
		int count = 0;
		for (int i = 0; i < shops.size(); i++) {

			if (shops.get(i).isChecked()) {
				count++;
			}
		}
		return count;
	}

	@Override
	protected void deleteSelected() {
		// Ids go to the removal call or the database, and the matching objects are kept for
		// removal from the in-memory list.
		ArrayList<String> idsToDelete = new ArrayList<String>();
		ArrayList<ShopInfo> todeleteProduct = new ArrayList<ShopInfo>();
		int count = shops.size();
		for (int i = 0; i < count; i++) {
			ShopInfo shop = shops.get(i);
			if (shop.isChecked()) {
				todeleteProduct.add(shop);
				idsToDelete.add(shop.getShop_id());
			}
		}
		if (idsToDelete.size() > 0) {
			// When logged in, removal goes through a request and onItemsRemoved drops the items.
			// Otherwise the database and the in-memory list are updated at once.
			if (favoriteMode) {
				removeItems(
						MicroshopRequestBuilder
								.removeShopCollection(idsToDelete.toArray()),
						todeleteProduct);
			} else {
				DbManager.getInstance(CalravoApplication.getAppContext())
						.removeShopFavorites(idsToDelete);
				shops.removeAll(todeleteProduct);
				getListener().setEmptyState(shops.isEmpty());
			}
		}
	}

	@Override
	protected String buildListUrl(String loadSource) {
		return favoriteMode ? MicroshopRequestBuilder.getShopCollection(page)
				: MicroshopRequestBuilder.shopList(shopIds);
	}

	@Override
	protected void onItemsRemoved(ShopList response,
			ArrayList<ShopInfo> todeleteProduct) {
		// A non-zero status reports a failure and a null response reports a null response; in both
		// cases the list is left unchanged.
		if (response != null && response.getStatus() != 0) {
			getListener().onRequestFailed(response.getStatus(), "删除收藏失败",
					!getItems().isEmpty());
		} else if (response == null) {
			getListener().onNullResponse();
		} else {
			getItems().removeAll(todeleteProduct);
			if (getItems().isEmpty()) {
				// After the last shop is removed, paging restarts at 1. If more pages existed,
				// setEmptyState(true) makes the presenter reload; otherwise the empty result is
				// shown.
				page = 1;
				if (hasMore) {

					getListener().setEmptyState(true);
				} else {
					getListener().onEmptyResult();
				}
			} else {
				getListener().setEmptyState(false);
			}
		}
	}

}
