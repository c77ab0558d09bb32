/*
 * Drives the mine screen's data. It creates a MineQModel, supplies the auth token and a fixed
 * project value as query parameters, reports errors through a toast handler, and refreshes only
 * when the model's clear-notice flag is set.
 */
package com.calravo.purchase.qa.mineqa.vp;

import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.qa.api.ErrorCallback;
import com.calravo.purchase.qa.api.ToastErrorHandler;
import com.calravo.purchase.qa.base.data.DataProvider;
import com.calravo.purchase.qa.base.presenter.BasePresenter;

import java.util.HashMap;
import java.util.Map;

public class MineQPresenter extends BasePresenter {

    @Override
    protected DataProvider createDataProvider() {
        return newModel();
    }

    public MineQPresenter(boolean b) {
        super(b);
    }

    @Override
    public void refreshIfNeeded() {
        // The cast holds only while newModel returns a MineQModel. When the screen was started
        // with needClearRed false, the flag is false and no refresh happens.
        if (((MineQModel) getDataProvider()).isClearNotice()) {
            super.refreshIfNeeded();
        }

    }

    protected MineQModel newModel() {
        return new MineQModel();
    }


    @Override
    public Map<String, String> createQueryParams() {
        Map<String, String> map = new HashMap<>();
        // The token is fetched each time the map is built, not cached in the presenter.
        map.put("tk", AccountHelper.getAuthToken(getAppContext()));
        map.put("project", "2");
        return map;
    }

    @Override
    public String getDefaultTemplate() {
        return null;
    }

    @Override
    protected ErrorCallback createHelper() {
        return new ToastErrorHandler(getActivity());
    }
}
