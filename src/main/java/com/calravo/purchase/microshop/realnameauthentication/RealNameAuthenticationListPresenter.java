/*
 * Loads the real-name records from the get_realname endpoint and keeps the returned list for the
 * list activity to read. A successful response with a valid list hides the empty view, stores the
 * list and notifies the view. A failed status goes to OrderStatusHandler, and a network error goes
 * to the error handler tied to the empty view. onCreate shows the info message of a JSON query
 * whose status is non-zero.
 */
package com.calravo.purchase.microshop.realnameauthentication;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravo.core.exception.ErrorDispatcher;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.purchase.app.base.TemplatePage;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.error.ErrorViewHandler;
import com.calravo.purchase.microshop.action.OrderStatusHandler;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.microshop.bean.RealNameAuthData;

import java.util.ArrayList;

public class RealNameAuthenticationListPresenter extends TemplatePage<RealNameAuthenticationListPresenter.RealNameListView, RealNameAuthData> {

    private RealNameListView view;
    /**
     * Null until the first successful load with a valid list; each later valid load replaces it.
     */
    private ArrayList<RealNameAuthData.RealNameData.RealNameAuthInfo> realNameList;

    public RealNameAuthenticationListPresenter(boolean isByLoadFile, RealNameListView ui) {
        super(isByLoadFile);
        this.view = ui;
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // a passed-in result with a non-zero status carries a message to show
        String json = getQuery();
        if (!TextUtils.isEmpty(json)) {
            JSONObject mJsonObject = JSON.parseObject(json);
            if (mJsonObject != null) {
                int status = mJsonObject.getIntValue("status");
                if (status != 0) {
                    String info = mJsonObject.getString("info");
                    ToastUtils.show(getActivity(), info);
                }
            }

        }
    }

    @Override
    public String getDefaultQuery() {
        return "";
    }

    @Override
    public String getDefaultTemplate() {
        return "";
    }

    @Override
    protected void onLoadStart() {
        showProgress();
    }

    @Override
    public void onRequestSuccess(RealNameAuthData testModel) {
        dismissLoading();

        // The response can arrive after the activity has begun closing, so in that case nothing on
        // screen is touched.
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isActivityDestroyed()) {
            return;
        }

        if (testModel.isRequestSuccess() && testModel.getData() != null) {
            // A successful response whose list is not valid changes nothing: the empty view keeps
            // its state and the previous list stays.
            if (testModel.getData().isRealNameListVaild()) {
                getEmptyView().hide();
                realNameList = testModel.getData().getRealname_list();
                view.onListChanged();
            }
        } else {
            // Any other outcome, including a success flag with null data, is passed by its status
            // to OrderStatusHandler.
            new OrderStatusHandler(getActivity(), testModel.getStatus(), true, false);
        }
    }

    @Override
    public void onRequestError(NetWorkError error) {
        dismissLoading();

        // Same closing-activity check as on success, so a late failure does not update the empty
        // view.
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isActivityDestroyed()) {
            return;
        }
        ErrorDispatcher.dispatch(new ErrorViewHandler(getActivity(), getEmptyView()), error);
    }

    public ArrayList<RealNameAuthData.RealNameData.RealNameAuthInfo> getRealNameList() {
        return realNameList;
    }

    /**
     * The reply is parsed as RealNameAuthData, the same type the success callback receives.
     */
    public void loadRealNameList() {
        requestData(ApiUrls.translateUrl("get_realname"),
                MicroshopRequestBuilder.getRealname(), RealNameAuthData.class);
    }

    public interface RealNameListView extends RefreshablePage {
        void onListChanged();
    }

}
