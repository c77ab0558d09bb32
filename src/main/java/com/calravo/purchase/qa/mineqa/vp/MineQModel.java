/*
 * Loads nothing for display. Its single request, built from the presenter's query map, calls the
 * API's markNoticeRead, and storeData ignores the response. Before that request, checkParams
 * records the "clear_notice" flag, which MineQPresenter reads to decide whether to refresh at all.
 */
package com.calravo.purchase.qa.mineqa.vp;

import com.calravo.purchase.qa.base.data.DataView;
import android.os.Bundle;

import com.calravo.purchase.qa.api.QaApi;
import com.calravo.purchase.qa.api.SignedParamsBuilder;
import com.calravo.purchase.qa.base.data.SingleDataProvider;
import com.calravo.purchase.qa.domain.common.BlankResponse;

import java.util.Map;

import rx.Observable;

public class MineQModel extends SingleDataProvider<BlankResponse, DataView<BlankResponse>, QaApi> {
    /**
     * Stays true until checkParams reads the bundle; after that, a missing key gives false, as
     * Bundle.getBoolean does.
     */
    private boolean clearNotice = true;

    public boolean isClearNotice() {
        return clearNotice;
    }

    @Override
    public boolean checkParams(Bundle bundle) {
        super.checkParams(bundle);
        clearNotice = bundle.getBoolean("clear_notice");
        // Returns false whatever the bundle holds.
        return false;
    }

    @Override
    protected void storeData(BlankResponse response) {
    }

    @Override
    protected Observable<BlankResponse> createObservable(Map<String, String> map) {
        // The map is passed twice: once through SignedParamsBuilder and once as it is.
        return getData().markNoticeRead(SignedParamsBuilder.buildParams(map), map);
    }

    @Override
    public Class<QaApi> getServiceClass() {
        return QaApi.class;
    }
}
