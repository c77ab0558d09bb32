/*
 * Runs the first step of phone registration: request an SMS code guarded by an image code, then
 * verify that code and hand off to the set-password screen. initPresenter must run before the
 * other calls, because it builds the validator, the countdown helper bound to the view's
 * verify-code text and the image-code helper, and loads the first image. sendSmsCode hands the
 * validator and inputs to SmsCountdownHelper.requestCode and shows any local error it returns. The
 * reply status decides between sending the user to login, showing a confirm dialog, or a failure
 * that stops the countdown and fetches a new image code. verifySmsCode posts the phone and code
 * and, on status 0, opens SetPwdActivity in register mode.
 */
package com.calravo.purchase.account.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.purchase.account.activity.AuthErrorView;
import com.calravo.purchase.account.ImageCodeView;
import com.calravo.purchase.account.activity.LoginActivity;
import com.calravo.purchase.account.activity.SetPwdActivity;
import com.calravo.purchase.account.bind.BaseResponse;
import com.calravo.purchase.account.model.ImageVerifyHelper;
import com.calravo.purchase.account.model.RegisterSmsCodeRequest;
import com.calravo.purchase.account.model.SmsCountdownHelper;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.view.ConfirmDialog;

/**
 * 注册
 *
 */
public class RegisterPresenter extends BaseAccountPresenter<RegisterPresenter.RegisterView> {

    /**
     * Validator for the phone and SMS-code inputs. It is also handed to the countdown helper when
     * a code is requested.
     */
    private RegisterSmsCodeRequest inputValidator;
    private SmsCountdownHelper smsModel;
    private ImageVerifyHelper imageVerifyHelper;

    public RegisterPresenter(boolean eventBusEnabled) {
        super(eventBusEnabled);
    }

    /**
     * The image helper's callbacks show the shared progress dialog while an image loads. The
     * chained requestVerifyCode loads the first image on entry.
     */
    public void initPresenter(Intent args) {
        inputValidator = new RegisterSmsCodeRequest();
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
     * The callback handles the server reply. Any error text returned by requestCode is shown after
     * requestCode returns.
     */
    public void sendSmsCode() {
        UmengStat.trackEvent(getActivity(), "pc_zhuce_number");
        String errorText = smsModel.requestCode(inputValidator, new SmsCountdownHelper.SmsParams(getView().getPhoneNumber(), getView().getImageCode(), imageVerifyHelper.getVerifyCodeImageName()), new HttpCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((BaseResponse) response);
            }

            public void handleResponse(BaseResponse response) {
                // A null reply or a finished activity ends handling here. Only a non-null reply
                // with info text still stops the countdown and refreshes the image code.
                if (response == null || getActivity() == null) {
                    if (response != null && response.getInfo() != null) {
                        onFail(response.getInfo(), true);
                    }
                    return;
                }
                int status = response.getStatus();
                // Status 2 toasts the server message and replaces this screen with LoginActivity,
                // and status 33 offers a choice in a dialog. Statuses 3, 31 and every other
                // non-zero status except -2 go to onFail. Statuses 0 and -2 take no action here.
                if (status == 2) {
                    ToastUtils.show(getActivity(), response.getInfo());
                    getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().finish();
                } else if (status == 33) {
                    ConfirmDialog dialog = new ConfirmDialog(getActivity());
                    dialog.setMessage(response.getInfo());
                    // Cancel keeps the user on this screen, with the image code cleared and the
                    // countdown stopped.
                    dialog.setNegativeButton("取消", new ConfirmDialog.DialogClickListener() {
                        @Override
                        public void onClick(View view) {
                            imageVerifyHelper.clearCode();
                            smsModel.stopCountdown();
                        }
                    });
                    dialog.setPositiveButton("去登录", new ConfirmDialog.DialogClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The entered phone number is passed to LoginActivity under the
                            // "phone" key, and this screen is finished.
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("phone", getView().getPhoneNumber());
                            intent.putExtras(bundle);
                            getActivity().startActivity(intent);
                            getActivity().finish();
                        }
                    });
                    dialog.show();
                } else if (status == 3) {
                    onFail(response.getInfo(), true);
                } else if (status != -2) {
                    if (status == 31) {
                        onFail(response.getInfo(), true);
                    } else if (status != 0) {
                        onFail(response.getInfo(), true);
                    } else if (status != 0) {
                        onFail(response.getInfo(), true);
                    }
                }
            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                onFail("\u83b7\u53d6\u77ed\u4fe1\u9a8c\u8bc1\u7801\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u83b7\u53d6", true);
            }

            // Every call shown passes true, so each failure stops the countdown and fetches a new
            // image code. The hint is skipped when the message is empty or the view is detached.
            private void onFail(String msg, boolean clearImageCode) {
                smsModel.stopCountdown();
                if (clearImageCode) {
                    imageVerifyHelper.requestVerifyCode();
                }
                if (getView() != null && !TextUtils.isEmpty(msg)) {
                    getView().showErrorHint(msg);
                }
            }

        });
        showErrorIfNeeded(errorText);
    }

    /**
     * Validation runs before any progress dialog or request; a non-null error text is shown and
     * ends the call.
     */
    public void verifySmsCode() {
        UmengStat.trackEvent(getActivity(), "pc_zhuce_confirm");
        String errorText = inputValidator.validatePhoneAndSmsCode(getView().getPhoneNumber(), getView().getSmsCode());
        if (!showErrorIfNeeded(errorText)) {
            showProgress("验证中");
            String url = ApiUrls.translateUrl("verify_sms_code");
            HttpHelper.getInstance().postForm(url,
                    MicroshopRequestBuilder.verifySmsCode(getView().getPhoneNumber(), getView().getSmsCode()),
                    BaseResponse.class, new HttpCallback() {
                        @Override
                        public void onResponse(Object responseObject) {
                            handleResponse((BaseResponse) responseObject);
                        }

                        // Status 0 opens the set-password screen without finishing this one.
                        // Status -2 does nothing. Any other status shows the server info and stops
                        // the countdown.
                        public void handleResponse(BaseResponse response) {
                            dismissLoading();
                            int status = response.getStatus();
                            if (status == 0) {
                                ToastUtils.show(getActivity(), "\u9a8c\u8bc1\u6210\u529f\uff0c\u8bf7\u8bbe\u7f6e\u5bc6\u7801");
                                openSetPassword();
                            } else if (status != -2) {
                                if (getView() != null) {
                                    getView().showErrorHint(response.getInfo());
                                }
                                smsModel.stopCountdown();
                            }
                        }

                        // A network failure shows a fixed hint and stops the countdown, the same
                        // handling as a rejected code.
                        @Override
                        public void onErrorResponse(NetWorkError error) {
                            dismissLoading();
                            if (getView() != null) {
                                getView().showErrorHint("\u77ed\u4fe1\u9a8c\u8bc1\u7801\u8f93\u5165\u9519\u8bef");
                            }
                            smsModel.stopCountdown();
                        }
                    });
        }
    }

    /**
     * Passes the phone, the SMS code just verified and is_register set to true. Renaming any of
     * these keys breaks whatever reads them on the set-password side.
     */
    private void openSetPassword() {
        Intent intent = new Intent(getActivity(), SetPwdActivity.class);
        intent.putExtra("phoneNumber", getView().getPhoneNumber());
        intent.putExtra("sms_code", getView().getSmsCode());
        intent.putExtra("is_register", true);
        getActivity().startActivity(intent);
    }

    /**
     * Opens the login screen without finishing this one.
     */
    public void openLogin() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        getActivity().startActivity(intent);
        UmengStat.trackEvent(getActivity(), "pc_denglu");
    }

    /**
     * View contract adding the phone, the SMS code and the countdown text view to the error and
     * image-code views.
     */
    public interface RegisterView extends AuthErrorView, ImageCodeView {
        String getPhoneNumber();

        String getSmsCode();

        TextView getVerifyCodeView();
    }

}
