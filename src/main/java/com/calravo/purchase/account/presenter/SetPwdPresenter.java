/*
 * Finishes both registration and password reset by setting a password for a phone number verified
 * by SMS. The model is created in the constructor and filled from the intent extras by
 * handleIntent. Its isRegister flag then decides in submitPassword whether registerAccount or
 * resetPassword runs. Both requests send the model's phone number and SMS code with the password
 * typed in the view. Both post the login event on success, first opening the order list when
 * LoginSession has a pending login.
 */
package com.calravo.purchase.account.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.account.activity.AuthErrorView;
import com.calravo.purchase.account.model.LoginSession;
import com.calravo.purchase.account.model.RegisterValidator;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.microshop.util.BanUtils;
import com.calravo.purchase.webview.MyWebViewActivity;

/**
 * handle setpassword logic, including register and reset password.
 *
 */
public class SetPwdPresenter extends BaseAccountPresenter<SetPwdPresenter.SetPwdView> {

    /**
     * Holds the phone number, SMS code and register flag used by both requests, and validates the
     * password pair.
     */
    private RegisterValidator setPwdModel;

    public SetPwdPresenter(boolean eventBusEnabled) {
        super(eventBusEnabled);
        setPwdModel = new RegisterValidator();
    }

    /**
     * Without extras the model is left as constructed. With extras, the view's showError receives
     * the phone number the model read.
     */
    public void handleIntent(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            setPwdModel.readArguments(intent.getExtras());
            getView().showError(setPwdModel.getPhoneNumber());
        }
    }


    /**
     * A null error text means the two inputs passed validation. The hint is hidden before the
     * register flag picks the request.
     */
    public void submitPassword() {
        String errorText = setPwdModel.validatePasswordPair(getView().getPasswordInput(), getView().getConfirmInput());
        if (errorText != null) {
            showErrorIfNeeded(errorText);
        } else {
            getView().hideErrorHint();
            if (setPwdModel.isRegister()) {
                registerAccount();
            } else {
                resetPassword();
            }
        }
    }

    private void registerAccount() {
        showProgress("设置中...");
        String url = ApiUrls.translateUrl("reg_user_by_phone");
        HttpHelper.getInstance().postForm(url,
                MicroshopRequestBuilder.regUserByPhone(setPwdModel.getPhoneNumber(), getView().getPasswordInput(), setPwdModel.getSmsCode()),
                String.class, new HttpCallback() {
            @Override
            public void onResponse(Object responseObject) {
                handleResponse((String) responseObject);
            }

            public void handleResponse(String response) {
                dismissLoading();
                JSONObject jsonObject;
                try {
                    // JSON.parseObject can return null for an empty body, which is reported
                    // like a parse error.
                    jsonObject = JSON.parseObject(response);
                    if (jsonObject == null) {
                        showErrorIfNeeded("\u8bbe\u7f6e\u5bc6\u7801\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                        return;
                    }
                } catch (Exception e) {
                    Logger.log(e.getMessage());
                    // parse json error
                    showErrorIfNeeded("\u8bbe\u7f6e\u5bc6\u7801\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                    return;
                }
                // Status 0 is checked further by handleRegisterResponse, and a false result is
                // reported as an empty-data failure. Status 2 means the account already exists,
                // and any other status gives a generic failure.
                int status = jsonObject.getIntValue("status");
                if (status == 0) {
                    String data = jsonObject.getString("data");
                    // The login event and toast are reached only when the model accepts the data.
                    // The web page opens after onRegisterSuccess, and only when a bind is pending
                    // and the URL is non-empty.
                    if (setPwdModel.handleRegisterResponse(getActivity(), data)) {
                        if (LoginSession.getInstance().pendingLogin) {
                            openOrderList();
                        }
                        postLoginEvent();
                        ToastUtils.show(getActivity(), "\u6ce8\u518c\u6210\u529f");
                        getView().onRegisterSuccess();

                        if (LoginSession.getInstance().pendingBind && !TextUtils.isEmpty(setPwdModel.getRegUserUrl())) {
                            openWebPage(setPwdModel.getRegUserUrl());
                        }
                    } else {
                        showErrorIfNeeded("\u6ce8\u518c\u5931\u8d25,\u7a7a\u6570\u636e");
                    }
                } else if (status == 2) {
                    showErrorIfNeeded("\u5e10\u6237\u5df2\u5b58\u5728");
                } else {
                    showErrorIfNeeded("\u6ce8\u518c\u5931\u8d25");
                }
            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                dismissLoading();
                showErrorIfNeeded("\u8bbe\u7f6e\u5bc6\u7801\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
            }
        });
    }

    /**
     * Unlike registration, the data is saved without a success check, and success is reported
     * through setLoginResult(true) rather than a view callback.
     */
    private void resetPassword() {
        showProgress("设置中...");
        String url = ApiUrls.translateUrl("reset_password");
        HttpHelper.getInstance().postForm(url,
                MicroshopRequestBuilder.resetPassword(setPwdModel.getPhoneNumber(), getView().getPasswordInput(), setPwdModel.getSmsCode()),
                String.class, new HttpCallback() {
            @Override
            public void onResponse(Object responseObject) {
                handleResponse((String) responseObject);
            }

            public void handleResponse(String response) {
                dismissLoading();
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int status = jsonObject.getIntValue("status");
                    if (status == 0) {
                        String data = jsonObject.getString("data");
                        setPwdModel.saveLoginResult(getActivity(), data);
                        if (LoginSession.getInstance().pendingLogin) {
                            openOrderList();
                        }
                        ToastUtils.show(getActivity(), "\u8bbe\u7f6e\u65b0\u5bc6\u7801\u6210\u529f");
                        postLoginEvent();
                        setLoginResult(true);
                    } else if (status == 4) {
                        // user is banned
                        BanUtils.showBanMessage(getActivity(), BanUtils.BanType.LOGIN);
                    } else if (status == 6) {
                        //number does not exist
                        showErrorIfNeeded("\u5e10\u53f7\u4e0d\u5b58\u5728,\u8bf7\u5148\u6ce8\u518c");
                    } else {
                        //other error
                        showErrorIfNeeded("\u8bbe\u7f6e\u65b0\u5bc6\u7801\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                    }
                } catch (Exception e) {
                    Logger.log(e.getMessage());
                    // onErrorResponse does not read its error argument, so passing null reuses its
                    // dismiss-and-hint path for parse failures.
                    onErrorResponse(null);
                }
            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                dismissLoading();
                showErrorIfNeeded("\u8bbe\u7f6e\u5bc6\u7801\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
            }
        });
    }

    /**
     * 跳转webView页面
     */
    private void openWebPage(String url) {
        // The page title comes from the Registered_successfully string resource, and the URL is
        // the one held by setPwdModel.
        String tile = getActivity().getResources().getString(R.string.Registered_successfully);
        MyWebViewActivity.launch(getActivity(), tile, url);
    }

    /**
     * View contract for this screen; handleIntent passes the phone number to showError.
     */
    public interface SetPwdView extends AuthErrorView {

        void showError(String errorText);

        String getPasswordInput();

        String getConfirmInput();

        void onRegisterSuccess();

    }

}
