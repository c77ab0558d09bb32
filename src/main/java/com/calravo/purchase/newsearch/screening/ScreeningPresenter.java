/*
 * Drives the filter screen. It reads the query, type and earlier selection from the intent,
 * requests the filter list while a loading dialog shows, and on success builds a
 * ScreeningFilterPanel in the view's container. Reset clears every row. Confirm validates the
 * rows, collects the chosen filters, posts them on EventBus, returns them as the activity result
 * and finishes. readArguments has to run before loadFilters, because the request parameters use
 * query and type.
 */
package com.calravo.purchase.newsearch.screening;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.ServerError;
import com.calravo.core.exception.ErrorDispatcher;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.purchase.app.base.BaseLoadingPage;
import com.calravo.purchase.app.http.error.ErrorViewHandler;
import com.calravo.purchase.app.model.Filter;
import com.calravo.purchase.event.ChangeColorEvent;
import com.calravo.purchase.newsearch.domain.ScreeningEvent;
import com.calravo.purchase.search.FilterResponse;
import com.calravo.purchase.statistic.analytics.UmengStat;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScreeningPresenter extends BaseLoadingPage<ScreeningPresenter.ScreeningView> implements ScreeningFilterRequest.FilterRequestCallback {
    private List<Filter> selectedFilters;
    /**
     * Defaults to "keyword", but readArguments replaces it with the bundle value, which is null
     * when the extra is missing.
     */
    private String type = "keyword";
    private String query;

    private ScreeningFilterPanel filterPanel;
    private ScreeningFilterRequest filterRequest = new ScreeningFilterRequest(this);

    public ScreeningPresenter(boolean loading) {
        super(loading);
    }

    public void loadFilters() {
        getActivity().showLoadingDialog();
        filterRequest.requestFilters();
    }

    public void readArguments(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            query = bundle.getString("query");
            type = bundle.getString("type");
            // Null when the extra is absent, and then no row is pre-filled.
            selectedFilters = (List<Filter>) bundle.getSerializable("SELECTED_FILTERS");
        }
    }

    @Override
    public void onRequestSuccess(FilterResponse response) {
        // Dismissed before the response checks, so an empty response does not leave the dialog showing.
        if (getActivity() != null) {
            getActivity().dismissLoadingDialog();
        }
        if (response == null || response.getData() == null || CollectionUtils.isEmpty(response.getData().getFilterList())) {
            return;
        }

        // The view or activity may be gone by the time the response arrives, and then no panel is
        // built.
        if (getView() == null || getActivity() == null) {
            return;
        }

        // The panel constructor adds the rows itself, so the view is told only after they are in
        // place.
        filterPanel = new ScreeningFilterPanel(getActivity(), response.getData().getFilterList(), selectedFilters, getView().getFilterContainer());
        getView().onFiltersReady();
    }

    @Override
    public void onRequestError(NetWorkError error) {
        // The received error is not used; a new ServerError is dispatched to an ErrorViewHandler
        // built on the activity and emptyView.
        ErrorDispatcher.dispatch(new ErrorViewHandler(getActivity(), emptyView), new ServerError());
    }

    @Override
    public String getRequestParams() {
        Map<String, String> passsDataMap = new HashMap<>();
        passsDataMap.put("function", "filterkeywords");
        passsDataMap.put("module", "search");
        passsDataMap.put("keyword", getKeyword());
        passsDataMap.put("type", type);
        // Serialised as one JSON object with four keys: function, module, keyword and type.
        return JSON.toJSONString(passsDataMap);
    }

    private String getKeyword() {
        JSONObject object = JsonUtils.toJsonObject(query);
        // query is expected to be a JSON string. When it doesn't parse, the keyword is ""; when it
        // parses but has no keyword field, the result is null.
        return object == null ? "" : (String) object.get("keyword");
    }

    public void onReset() {
        trackEvent("reset");

        if (filterPanel != null) {
            filterPanel.onReset();
        }
    }

    public void onConfirm() {
        trackEvent("confirm");
        applyFilters();
    }

    public void onClose() {
        getActivity().finish();
    }

    /**
     * Before the filters load, filterPanel is null, so confirm does nothing and the screen stays
     * open. Validation runs before collection so the collected filters reflect the checked ranges.
     */
    private void applyFilters() {
        if (filterPanel != null) {
            filterPanel.onConfirm();
            publishSelection(filterPanel.collectSelectedFilters());
        }
    }

    /**
     * The event name depends on both type and action; any other type, or a null or empty type, is
     * not tracked.
     */
    private void trackEvent(String action) {
        if (TextUtils.isEmpty(type)) {
            return;
        }

        if (type.equals("category")) {
            if (action.equals("reset")) {
                UmengStat.trackEvent(getActivity(), "category(3.11)_screen_reset");
            } else if (action.equals("confirm")) {
                UmengStat.trackEvent(getActivity(), "category(3.11)_screen_sure");
            }
        } else if (type.equals("keyword")) {
            if (action.equals("reset")) {
                UmengStat.trackEvent(getActivity(), "search(3.11)_screen_reset");
            } else if (action.equals("confirm")) {
                UmengStat.trackEvent(getActivity(), "search(3.11)_screen_sure");
            }
        }
    }

    /**
     * The event and the colour reset are posted before returnResult finishes the activity.
     */
    private void publishSelection(ArrayList<Filter> filterList) {
        ScreeningEvent event = new ScreeningEvent();
        event.setSelectedFilterList(filterList); //筛选list
        EventBus.getDefault().post(event);

        publishColorReset(filterList);
        returnResult(filterList);
    }

    private void returnResult(ArrayList<Filter> filterList) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Uses the same key that readArguments reads, so a caller can pass this list back in when
        // it opens the screen again; the list may be null.
        bundle.putSerializable("SELECTED_FILTERS", filterList);
        intent.putExtras(bundle);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    //没有筛选条件时，让顶部导航条恢复到默认颜色
    private void publishColorReset(ArrayList<Filter> selectedFilterList) {
        // True for a null or empty list, and then both the category and search colour resets are
        // posted.
        if (CollectionUtils.isEmpty(selectedFilterList)) {
            EventBus.getDefault().post(ChangeColorEvent.CATEGORY_CHANGE_COLOR_EVENT_NONE);
            EventBus.getDefault().post(ChangeColorEvent.SEARCH_CHANGE_COLOR_EVENT_NONE);
        }
    }

    public interface ScreeningView extends RefreshablePage {
        LinearLayout getFilterContainer();

        void onFiltersReady();
    }
}
