/*
 * Handles the extra security check that LoginPresenter starts on status 11: the user requests an
 * SMS code for the stored phone number and retries the login with it. onEnter restores the phone
 * and password from the launch bundle, and initPresenter builds the helpers and loads the first
 * image code. sendSmsCode and loginByPhone both depend on that order. A successful login sets
 * result code 10000 with the server data under "userData" and finishes, and
 * LoginPresenter.onActivityResult picks it up. Every error shown through the overridden
 * showErrorIfNeeded also clears and reloads the image code, so each failure forces a fresh image.
 */
package com.calravo.purchase.account.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.purchase.account.ImageCodeView;
import com.calravo.purchase.account.activity.AuthErrorView;
import com.calravo.purchase.account.bind.BaseResponse;
import com.calravo.purchase.account.model.ImageVerifyHelper;
import com.calravo.purchase.account.model.LoginSmsCodeRequest;
import com.calravo.purchase.account.model.SmsCountdownHelper;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.statistic.analytics.UmengStat;

public class SecurityCertPresenter extends BaseAccountPresenter<SecurityCertPresenter.SecurityCertView> {

    private LoginSmsCodeRequest credentialModel;
    private SmsCountdownHelper smsModel;
    /**
     * Password and phone from the login screen, restored in onEnter. Both stay null if no bundle
     * was given.
     */
    private String password;
    private String phoneNumber;
    private ImageVerifyHelper imageVerifyHelper;

    public SecurityCertPresenter(boolean eventBusEnabled) {
        super(eventBusEnabled);
    }

    @Override
    public void onEnter(Bundle savedInstanceState) {
        super.onEnter(savedInstanceState);
        if (savedInstanceState != null) {
            password = savedInstanceState.getString("mPassword");
            phoneNumber = savedInstanceState.getString("mPhoneNumber");
            if (StringUtils.isBlank(phoneNumber)) {
                phoneNumber = "";
            }
            if (StringUtils.isBlank(password)) {
                password = "";
            }
        }
    }

    /**
     * Must run after onEnter and before any request, because sendSmsCode and loginByPhone use the
     * helpers created here.
     */
    public void initPresenter() {
        credentialModel = new LoginSmsCodeRequest();
        smsModel = new SmsCountdownHelper(getView().getVerifyCodeView());
        imageVerifyHelper = new ImageVerifyHelper(getActivity(), getView().getImageCodeView(), getView().getImageCodeInput());
        imageVerifyHelper.setCallback(new ImageVerifyHelper.VerifyCallback() {
            @Override
            public void onLoadStart() {
                showProgress("");
            }

            @Override
            public void onLoadFinish() {
                dismissLoading();
            }
        }).requestVerifyCode();
    }

    /**
     * Uses the stored phone number rather than a view input; the view supplies only the image
     * code.
     */
    public void sendSmsCode() {
        UmengStat.trackEvent(getActivity(), "pc_zhuce_number");
        String errorText = smsModel.requestCode(credentialModel, new SmsCountdownHelper.SmsParams(phoneNumber, getView().getImageCode(), imageVerifyHelper.getVerifyCodeImageName()), new HttpCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((BaseResponse) response);
            }

            public void handleResponse(BaseResponse response) {
                // A null reply gets the same message as a network failure. A non-zero status shows
                // the server info, and status 0 does nothing here.
                if (response == null) {
                    onFail("\u83b7\u53d6\u77ed\u4fe1\u9a8c\u8bc1\u7801\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u83b7\u53d6");
                    return;
                }
                int status = response.getStatus();
                String info = response.getInfo();
                if (status != 0) {
                    onFail(info);
                }
            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                onFail("\u83b7\u53d6\u77ed\u4fe1\u9a8c\u8bc1\u7801\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u83b7\u53d6");
            }

            // Stops the countdown and, for a non-empty message, goes through showErrorIfNeeded,
            // which also refreshes the image code.
            private void onFail(String msg) {
                smsModel.stopCountdown();
                if (!TextUtils.isEmpty(msg)) {
                    showErrorIfNeeded(msg);
                }
            }
        });
        showErrorIfNeeded(errorText);
    }


    /**
     * validateLoginForm checks the stored phone together with the view's two inputs. The request
     * sends login type 0. The view's getPassword value fills the slot where LoginPresenter passes
     * the verification code, and its getPhoneNumber value fills the slot LoginPresenter leaves
     * empty.
     */
    public void loginByPhone() {
        UmengStat.trackEvent(getActivity(), "pc_denglu_shouji");
        String errorText = credentialModel.validateLoginForm(phoneNumber, getView().getPassword(), getView().getPhoneNumber());
        if (!showErrorIfNeeded(errorText)) {
            getView().setLoading(false);
            showProgress("登录中...");
            String url = ApiUrls.translateUrl("login_by_phone");
            HttpHelper.getInstance().postForm(url,
                    MicroshopRequestBuilder.loginByPhone(phoneNumber, password, 0, getView().getPassword(), getView().getPhoneNumber(), imageVerifyHelper.getVerifyCodeImageName()),
                    String.class, new HttpCallback() {
                @Override
                public void onResponse(Object responseObject) {
                    handleResponse((String) responseObject);
                }

                public void handleResponse(String response) {
                    dismissLoading();
                    if (getView() == null) {
                        // view has been detached from presenter, stop here
                        return;
                    }
                    getView().setLoading(true);
                    try {
                        JSONObject jsonObject = JSON.parseObject(response);
                        int status = jsonObject.getIntValue("status");
                        String info = jsonObject.getString("info");
                        String data = jsonObject.getString("data");
                        // On success the raw data string goes back to the login screen through the
                        // activity result instead of being saved here. LoginPresenter saves it in
                        // handleLoginSuccess.
                        if (status == 0) {
                            ToastUtils.show(getActivity(), "\u767b\u5f55\u6210\u529f");
                            Intent resultIntent= new Intent();
                            Bundle dataBundle = new Bundle();
                            dataBundle.putString("userData",data);
                            resultIntent.putExtras(dataBundle);
                            getActivity().setResult(10000,resultIntent);
                            getActivity().finish();
                        } else {
                            // Any non-zero status shows the server info. An empty info shows
                            // nothing and leaves the image code unchanged, because
                            // showErrorIfNeeded skips empty text.
                            showErrorIfNeeded(info);
                        }
                    } catch (Exception e) {
                        // parese JSON error
                        showErrorIfNeeded("\u767b\u5f55\u5931\u8d25");
                    }

                }

                @Override
                public void onErrorResponse(NetWorkError error) {
                    dismissLoading();
                    if (getView() == null) {
                        // view has been detached from presenter, stop here
                        return;
                    }
                    getView().setLoading(true);
                    showErrorIfNeeded("\u767b\u5f55\u5931\u8d25");
                }
            });
        }
    }

    /**
     * Returns true once the toast is shown and the image code has been cleared and reloaded. An
     * empty message returns false with no side effects. If any step throws, the exception is
     * logged and false is returned, even if the toast already appeared.
     */
    @Override
    protected boolean showErrorIfNeeded(String msg) {
        boolean hasHint = false;
        if (!TextUtils.isEmpty(msg)) {
            try {
                ToastUtils.show(getActivity(), msg);
                imageVerifyHelper.clearCode();
                imageVerifyHelper.requestVerifyCode();
                hasHint = true;
            } catch (Exception e) {
                Logger.e("showHintMsgIfNeeded", e.getMessage());
            }
        }
        return hasHint;
    }

    /**
     * View contract adding two text inputs, the loading flag and the countdown text view to the
     * error and image-code views.
     */
    public interface SecurityCertView extends AuthErrorView, ImageCodeView {
        String getPhoneNumber();

        String getPassword();

        void setLoading(boolean isLoading);

        TextView getVerifyCodeView();
    }

}
