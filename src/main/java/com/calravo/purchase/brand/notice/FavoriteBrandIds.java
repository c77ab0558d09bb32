/*
 * Holds a process-wide in-memory cache of followed brand ids and sends follow-list requests to the
 * server. sendFavoriteRequest is static and does not touch the cache. It posts the ids with a
 * module/function pair and turns the server's success flag, or a network error, into the
 * NoticeCallback result. ensureLoaded fetches the id list only while the cache is empty. After
 * that, add, remove and contains keep the cache in step locally, as the activity's delete flow
 * does after a successful removal.
 */
package com.calravo.purchase.brand.notice;

import com.alibaba.fastjson.JSON;
import com.calravo.core.exception.NetWorkError;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.http.UrlBuilder;
import com.calravo.purchase.app.model.BrandNoticeListResponse;
import com.calravo.purchase.brand.NoticeCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class FavoriteBrandIds {
    private static FavoriteBrandIds instance;
	/**
	 * Stored as a list, so contains and remove scan it linearly. add skips ids already present and
	 * remove skips ids that are absent.
	 */
	private ArrayList<String> ids = new ArrayList<String>();
    private FavoriteBrandIds() {
    }

    public static FavoriteBrandIds getInstance() {
        if (instance == null) {
            synchronized (FavoriteBrandIds.class) {
                instance = new FavoriteBrandIds();
            }
        }
        return instance;
    }

	public final static String FUNCTION_REMOVE = "remove";

	public static void sendFavoriteRequest(String brandIds, String function, final NoticeCallback callback) {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("module", "favorite");
		data.put("function", function);
        HttpHelper.getInstance().postForm(ApiUrls.apiUrl,
				UrlBuilder.buildBrandUrl(JSON.toJSONString(data), brandIds), BrandNoticeListResponse.class,
                new HttpCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((BrandNoticeListResponse) response);
                    }

                    public void handleResponse(BrandNoticeListResponse response) {
                        // A response that the server marks unsuccessful reports its message
                        // through onFailure, the same path a network error takes.
                        if (response.isRequestSuccess()) {
							callback.onSuccess();
                        } else {
							callback.onFailure(response.getMsg());
                        }
                    }

                    @Override
                    public void onErrorResponse(NetWorkError error) {
						callback.onFailure(error.getMessage());
                    }
                });
    }

	private void loadIds(final NoticeCallback callback, int page, int size) {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("module", "favorite");
		data.put("function", "getIds");

		HttpHelper.getInstance().postForm(ApiUrls.apiUrl, UrlBuilder.buildDetailUrl(JSON.toJSONString(data), "brand",
				page, size), BrandNoticeListResponse.class, new HttpCallback() {

			@Override
			public void onResponse(Object response) {
				handleResponse((BrandNoticeListResponse) response);
			}

			public void handleResponse(BrandNoticeListResponse response) {
				if (response == null || response.getData() == null) {
					return;
				}
				BrandNoticeListResponse.Data data = response.getData();
				// The cache is replaced only when an id list arrives, but onSuccess still fires
				// when the list is missing.
				if (data != null && data.getIdList() != null) {
					ids.clear();
					ids.addAll(data.getIdList());
				}
				callback.onSuccess();
			}

			@Override
			public void onErrorResponse(NetWorkError error) {
			}
		});
	}

	public void ensureLoaded(final NoticeCallback callback, int page, int size) {
		// A non-empty cache skips the request, and the callback is not called.
		if (ids.size() == 0) {
			loadIds(callback, page, size);
		}
	}

	public boolean contains(String brandId) {
		return ids.contains(brandId);
	}

	public void remove(String brandId) {
		if (ids.contains(brandId)) {
			ids.remove(brandId);
		}
	}

	public void add(String brandId) {
		if (!ids.contains(brandId)) {
			ids.add(brandId);
		}
	}

	public void clear() {
		if (ids != null) {
			ids.clear();
		}
	}

}
