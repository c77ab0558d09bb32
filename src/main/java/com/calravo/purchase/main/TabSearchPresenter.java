/*
 * Runs a search for a tab: the query from the creation Bundle, the view's keyword and its sort
 * order are combined by UrlBuilder into a form post to ApiUrls.apiUrl. The response or error is
 * only logged; nothing is handed back to the view.
 */
package com.calravo.purchase.main;

import android.os.Bundle;
import android.text.TextUtils;

import com.calravo.core.exception.NetWorkError;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.app.base.BaseLoadingPage;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.http.UrlBuilder;

public class TabSearchPresenter extends BaseLoadingPage<TabSearchPresenter.TabSearchView> {
	interface TabSearchView extends RefreshablePage{
		String getKeyword();
		
		String getSortOrder();
	}
	
	private TabSearchView view;
	private String query;
	
	public TabSearchPresenter(TabSearchView view){
		super(false);
		this.view = view;
	}

	@Override
	public void onCreate(Bundle transferredData) {
		super.onCreate(transferredData);
		// transferredData must be non-null, and fetchSearchResult depends on this call having run
		// first, since query is null until then.
		query = transferredData.getString("query");
	}
	
	public boolean isKeywordEmpty() {
		// A keyword made only of spaces counts as empty; getKeyword must not return null.
		return TextUtils.isEmpty(view.getKeyword().trim());
	}
	
	public void fetchSearchResult(){
		String url = UrlBuilder.buildComplaintUrl(query, view.getKeyword(), view.getSortOrder());
		HttpHelper.getInstance().postForm(ApiUrls.apiUrl, url, String.class, new HttpCallback<String>() {

			@Override
			public void onResponse(String result) {
				logResponse(result);
			}

			@Override
			public void onErrorResponse(NetWorkError error) {
				logError(error);
			}

			private void logResponse(String result) {
				Logger.debug(result.toString());
			}

			private void logError(NetWorkError error) {
				Logger.error(error.getMessage());
			}
		});
	}
	
	
}
