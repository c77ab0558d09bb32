/*
 * Sets up the fashion list page: a fixed fashion/list JSON query paged by start offset, the
 * FASHION template, and Home99Response parsing. A response posts the buy-list-done event and shows
 * a mask dialog when one is created. Products and banners get their own analytics keys.
 */
package com.calravo.purchase.frontpage.brand;

import android.app.Dialog;

import com.alibaba.fastjson.JSON;
import com.calravo.purchase.R;
import com.calravo.purchase.app.http.UrlBuilder;
import com.calravo.purchase.app.model.ApiResponse;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.app.model.Home99Response;
import com.calravo.purchase.main.MainEvent;
import com.calravo.purchase.statistic.analytics.UmengStat;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

public class FashionListFragment extends ListViewOptions {

    @Override
    public Class<? extends ApiResponse> getResponseClass() {
        return Home99Response.class;
    }

    public FashionListFragment() {
        setPrimaryColorRes(R.color.default_bg);
    }

    /**
     * A null query falls back to the default fashion params; only the query and start are passed
     * to buildPagedUrl.
     */
    @Override
    public String buildUrl(String query, int start, int limit) {
        if (query == null) {
            query = getDefaultParams();
        }
        return UrlBuilder.buildPagedUrl(query, start);
    }

    @Override
    public String getTemplateName() {
        return "FASHION";
    }

    @Override
    public String getDefaultParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("module", "fashion");
        params.put("function", "list");
        params.put("group", "1");
        params.put("page", "1");
        return JSON.toJSONString(params);
    }

    @Override
    public void onResponse(ApiResponse response) {
        // 导购列表返回
        EventBus.getDefault().post(MainEvent.EVENT_BUY_LIST_DONE);
        // The dialog is shown only when createMaskDialog returns one.
        Dialog ad = createMaskDialog(getContext(), null);
        if (ad != null) {
            ad.show();
        }
    }

    @Override
    public String getUmengStatPvEvent(int index) {
        return "fashion_index_view";
    }

    @Override
    protected void updateUmengStats(BaseBean baseBean) {
        // Clearing first keeps keys from stacking; only templated beans get keys, and a bean that
        // is both product and banner gets both sets.
        baseBean.getUmengList().clear();
        if (baseBean.getTemplate() != null) {
            if (baseBean.isProduct()) {
                baseBean.getUmengList().addAll(UmengStat.buildBuyKeys("fashion_total_buy"));
            }
            if (baseBean.isBanner()) {
                //banner点击
                baseBean.getUmengList().add("fashion_banner_list");
            }
        }
    }
}
