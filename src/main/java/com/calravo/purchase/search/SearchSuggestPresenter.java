/*
 * Drives the search suggestion list from the text typed into the search field. A non-blank query
 * starts a suggest request through the inherited requestData. The response either hands a new
 * SearchSuggestAdapter to the SuggestView listener or removes it, and an error clears the list and
 * shows a toast. Tapping a suggestion row posts a SearchEvent on the default EventBus and uploads
 * its stat URL, the same path the adapter's tag buttons take.
 */
package com.calravo.purchase.search;

import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.calravo.core.exception.ErrorDispatcher;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.purchase.app.base.FooterLoadingPage;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.UrlBuilder;
import com.calravo.purchase.app.http.error.ErrorToastHandler;
import com.calravo.purchase.app.model.SearchHotKeywordResponse;
import com.calravo.purchase.app.model.SearchSuggest;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.statistic.culiustat.CalravoStat;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchSuggestPresenter extends FooterLoadingPage<SuggestView, SearchHotKeywordResponse>{
    
    private String keyword = "";
    private SuggestView listener;
    private ArrayList<SearchSuggest> suggestions = null;
    private SearchSuggestAdapter adapter = null;
    private Request<?> request = null;
    
    public SearchSuggestPresenter() {
        super(true);
    }
    
    public void setListener(SuggestView listener) {
        this.listener = listener;
    }
    
    public void onQueryChanged(String oldQuery, String newQuery) {
        if(newQuery != null) {
            // A null query is ignored, and a query made only of whitespace clears the current list
            // instead of sending a request.
            if(newQuery.trim().length() != 0) {  
                requestSuggestions(newQuery);
            } else {
                clearSuggestions();
            }
        }
    }
    
    private void requestSuggestions(String word) {
        if(StringUtils.isEmpty(word)) {
            listener.setSuggestAdapter(null);
        } else {
            // The word is kept so that onRequestSuccess can drop results while no keyword is set.
            this.keyword = word;
            Map<String, String> data = new HashMap<String, String>();
            data.put("module", "search");
            data.put("function", "suggestkeywords");
            // The request names the search module and the suggestkeywords function as a JSON
            // object and carries the word as the query.
            String query = UrlBuilder.buildQueryUrl(JSON.toJSONString(data), word);
            if(request != null) {
                request.cancel();
                request = null;
            }
            requestData(ApiUrls.searchUrl, query, SearchHotKeywordResponse.class);
        }
    }
    
    private void clearSuggestions() {
        // Clearing only happens once a list has been received. The adapter is told to redraw and
        // is then dropped, so the next successful response builds a new one.
        if(suggestions != null) {
            suggestions.clear();
            if(adapter != null) {
                adapter.notifyDataSetChanged();
                adapter = null;
            }
        }
    }
    
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions past the end of the current list are ignored, for example a click that arrives
        // after the list was cleared.
        if(suggestions != null && position < suggestions.size()) {
            SearchEvent searchEvent = new SearchEvent();
            searchEvent.setSearchString(CommonUtils.normalizeKeyword(suggestions.get(position).getHotWord()));
            searchEvent.setQuery(suggestions.get(position).getQuery());
            EventBus.getDefault().post(searchEvent);
            CalravoStat.uploadSessionEvent(suggestions.get(position).getStatUrl(), "");
        }
    }
    
    public void postListScrollEvent(){
        ListViewScrollSearchEvent lvScrollSearchEvent = new ListViewScrollSearchEvent();
        EventBus.getDefault().post(lvScrollSearchEvent);
    }

    @Override
    protected void onLoadStart() {
    }

    @Override
    public void onRequestSuccess(SearchHotKeywordResponse result) {
        // The old list is cleared first so that a failed or empty response never leaves stale
        // suggestions on screen.
        clearSuggestions();
        if(keyword == null || result == null || (!result.isRequestSuccess()) || result.getData() == null) {
            return;
        }
        SearchHotKeywordResponse.Data data = result.getData();
        // An empty keyword list removes the adapter from the view rather than showing an empty
        // one.
        if(data.getKeywordList() == null || data.getKeywordList().size() == 0) {
            if(listener != null) {
                listener.setSuggestAdapter(null);
            }
        } else {
            suggestions = result.getData().getKeywordList();
            if(listener != null) {
                // The adapter is only built when a listener exists to receive it.
                adapter = new SearchSuggestAdapter(getContext(), data);
                listener.setSuggestAdapter(adapter);
            }
        }
    }

    @Override
    public void onRequestError(NetWorkError error) {
        clearSuggestions();
        ErrorDispatcher.dispatch(new ErrorToastHandler(), error);
    }
}
