/*
 * Validates the name and ID card typed on the add screen and sends them to the set_realname
 * endpoint. The activity calls validateName and validateIdCard, each of which shows a toast and
 * returns false on its field's problem, and then calls submitRealName, which reads both fields
 * from the view. A successful reply carrying a URL opens it in a web view. A failed reply with
 * status 1 or 2 goes to OrderStatusHandler, and any other failure toasts the server's info text;
 * network errors are shown as a toast.
 */
package com.calravo.purchase.microshop.realnameauthentication;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravo.core.exception.ErrorDispatcher;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.utils.common.InputValidator;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.app.base.TemplatePage;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.error.ErrorToastHandler;
import com.calravo.purchase.microshop.action.OrderStatusHandler;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.microshop.bean.RealNameAuthData;
import com.calravo.purchase.webview.MyWebViewActivity;

public class RealNameAuthenticationNewPresenter extends TemplatePage<RealNameAuthenticationNewPresenter.RealNameNewView, RealNameAuthData> {

    private RealNameNewView view;

    public RealNameAuthenticationNewPresenter(boolean isByLoadFile, RealNameNewView ui) {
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

        // A success without data, or with an empty URL, leaves the screen as it is, with only the
        // loading dismissed.
        if (testModel.isRequestSuccess() && testModel.getData() != null) {

            if (testModel != null && !TextUtils.isEmpty(testModel.getData().getUrl())) {
                MyWebViewActivity.launch(getActivity(), "", testModel.getData().getUrl());
            }

        } else {
            // Only statuses 1 and 2 go to the shared status handler; for example, a failed reply
            // with status 3 and info "x" just shows "x" as a toast.
            if (testModel.getStatus() == 1
                    || testModel.getStatus() == 2) {
                new OrderStatusHandler(getActivity(), testModel.getStatus(), true, false);
            } else {
                ToastUtils.show(getActivity(), testModel.getInfo());
            }
        }
    }

    @Override
    public void onRequestError(NetWorkError error) {
        dismissLoading();
        // This screen has no empty view, so network failures surface as a toast instead.
        ErrorDispatcher.dispatch(new ErrorToastHandler(getActivity()), error);
    }

    public boolean validateName(String name) {
        boolean flag = false;
        // An empty name gets the enter-name message; a non-empty name rejected by InputValidator
        // gets the tips message. For example, "" returns false with the first toast.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(getActivity(), getActivity().getString(R.string.please_enter_name));
        } else if (!InputValidator.isValidName(name)) {
            ToastUtils.show(getActivity(), getActivity().getString(R.string.please_enter_name_tips));
        } else {
            flag = true;
        }
        return flag;
    }

    public boolean validateIdCard(String idCard) {
        boolean flag = false;
        // The same two-step check as the name: empty input and input rejected by InputValidator
        // each get their own toast, and only input passing both returns true.
        if (TextUtils.isEmpty(idCard)) {
            ToastUtils.show(getActivity(), getActivity().getString(R.string.please_enter_id_card));
        } else if (!InputValidator.isValidIdCard(idCard)) {
            ToastUtils.show(getActivity(), getActivity().getString(R.string.id_card_error));
        } else {
            flag = true;
        }
        return flag;
    }

    public void submitRealName() {
        // Trims again because getName and getIdCard return raw text, so what is sent matches what
        // was validated.
        requestData(ApiUrls.translateUrl("set_realname"),
                MicroshopRequestBuilder.setRealname(view.getName().trim(), view.getIdCard().trim()), RealNameAuthData.class);
    }

    public interface RealNameNewView extends RefreshablePage {
        String getName();
        String getIdCard();
    }
}
