/*
 * Configures the list for the level special template: a request with module special and function
 * level, parsed as BuyResponse, with total-buy statistics keys attached to product beans.
 */
package com.calravo.purchase.frontpage.brand;

import com.alibaba.fastjson.JSON;
import com.calravo.purchase.app.http.UrlBuilder;
import com.calravo.purchase.app.model.ApiResponse;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.app.model.BuyResponse;
import com.calravo.purchase.app.model.Group;
import com.calravo.purchase.frontpage.GroupListEvent;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.HashMap;
import java.util.Map;

public class LevelSpecialListOptions extends ListViewOptions {

    public LevelSpecialListOptions() {
        setRefreshable(true);
    }

    @Override
    public String getTemplateName() {
        return "LEVELSPECIALLIST";
    }

    @Override
    public String getDefaultParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("module", "special");
        params.put("function", "level");
        // Serialized with fastjson into a JSON object string, which buildUrl uses whenever no
        // params are passed in.
        return JSON.toJSONString(params);
    }

    @Override
    public String buildUrl(String params, int pageSize, int page) {
        // With null params the request carries the module and function pair from getDefaultParams.
        if (params == null) {
            params = getDefaultParams();
        }
        return UrlBuilder.buildPagedUrl(params, pageSize);
    }

    @Override
    public Class<? extends ApiResponse> getResponseClass() {
        return BuyResponse.class;
    }

    @Override
    public void onGroupEvent(Group group, GroupListEvent event) {
        super.onGroupEvent(group, event);
    }

    @Override
    protected void updateUmengStats(BaseBean bean) {
        // Cleared first so repeated styling does not duplicate keys; only product beans that have
        // a template receive the shared total-buy keys, and all other beans end with an empty
        // list.
        bean.getUmengList().clear();
        if (bean.getTemplate() != null) {
            if (bean.isProduct()) {
                bean.getUmengList().addAll(UmengStat.buildTotalBuyKeys());
            }
        }
    }
}
