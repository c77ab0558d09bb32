/*
 * Configures the refreshable top list, with the header shown and a white primary color, paging
 * BuyResponse data. Its onResponse only posts EVENT_BUY_LIST_DONE and does not call the base
 * class. Its beans end up with no stats keys.
 */
package com.calravo.purchase.frontpage.brand;

import com.calravo.purchase.R;
import com.calravo.purchase.app.http.UrlBuilder;
import com.calravo.purchase.app.model.ApiResponse;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.app.model.BuyResponse;
import com.calravo.purchase.main.MainEvent;

import org.greenrobot.eventbus.EventBus;

public class ZdmTopTabList extends ListViewOptions {

    public ZdmTopTabList() {
        setRefreshable(true);
        setShowHeader(true);
        setPrimaryColorRes(R.color.color_white);
    }

    @Override
    public String buildUrl(String originUrl, int page, int scheme) {
        if (originUrl == null) {
            originUrl = getDefaultParams();
        }
        return UrlBuilder.buildPagedUrl(originUrl, page);
    }

    @Override
    public Class<? extends ApiResponse> getResponseClass() {
        return BuyResponse.class;
    }

    @Override
    public void onResponse(ApiResponse response) {
        // The base onResponse is not called, so the base class's response handling is skipped here
        // and only the completion event is posted.
        EventBus.getDefault().post(MainEvent.EVENT_BUY_LIST_DONE);
    }

    @Override
    protected void updateUmengStats(BaseBean bean) {
        // Any existing keys are removed and nothing is added, whether or not a template is set.
        bean.getUmengList().clear();
        if (bean.getTemplate() == null) return;
    }

    @Override
    public String getUmengStatPvEvent(int tabId) {
        return "zdm_top_view";
    }

}
