/*
 * Drives the forgot-password flow: initFromIntent sets up the SMS countdown on the send button, a
 * validator and an image captcha, and loads the first captcha. sendSmsCode has the countdown
 * helper validate the input and request an SMS, resetting the countdown and captcha when the
 * server refuses. verifySmsCode checks the phone and SMS code locally, then with the server, and
 * on success opens SetPwdActivity with the phone and code. initFromIntent must run before the
 * other two, since they use the fields it sets.
 */
package com.calravo.purchase.account.presenter;

import android.content.Intent;
import android.widget.Button;

import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.purchase.account.ImageCodeView;
import com.calravo.purchase.account.activity.AuthErrorView;
import com.calravo.purchase.account.activity.SetPwdActivity;
import com.calravo.purchase.account.bind.BaseResponse;
import com.calravo.purchase.account.model.ImageVerifyHelper;
import com.calravo.purchase.account.model.RegisterSmsCodeLegacyRequest;
import com.calravo.purchase.account.model.SmsCountdownHelper;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;

/**
 * 找回密码页面的用户交互逻辑实现
 */
public class ForgotPasswordPresenter extends BaseAccountPresenter<ForgotPasswordPresenter.ForgotPasswordView> {

    private ImageVerifyHelper imageVerifier;
    private SmsCountdownHelper smsModel;
    private RegisterSmsCodeLegacyRequest inputValidator;
    public ForgotPasswordPresenter(boolean refreshByMissPV) {
        super(refreshByMissPV);
    }

    /**
     * Needs an attached view; each captcha load shows a progress dialog with an empty message
     * until it finishes.
     */
    public void initFromIntent(Intent intent) {
        //短信倒计时管理
        smsModel = new SmsCountdownHelper(getView().getSendCodeButton());
        //输入校验器
        inputValidator = new RegisterSmsCodeLegacyRequest();
        //图片验证器
        imageVerifier = new ImageVerifyHelper(getActivity(), getView().getImageCodeView(),
                getView().getImageCodeInput());
        imageVerifier.setCallback(new ImageVerifyHelper.VerifyCallback() {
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
     * 发送短信验证码.
     */
    public void sendSmsCode() {
        HttpCallback<BaseResponse> responseCallback = new HttpCallback<BaseResponse>() {

            @Override
            public void onErrorResponse(NetWorkError error) {
                showErrorAndReset("获取短信验证码失败，请重新获取");
            }

            @Override
            public void onResponse(BaseResponse response) {
                if (response == null) {
                    // A null reply counts as a failed request.
                    showErrorAndReset("获取短信验证码失败，请重新获取");
                    return;
                }
                int status = response.getStatus();
                // Only statuses 0 and -2 leave the countdown and captcha alone without a message;
                // 5, 3, 31 and every other value reset both and show the server's info.
                switch (status) {
                    case 0:
                        // 请求成功
                        break;
                    case 5:
                        showErrorAndReset(response.getInfo());
                        break;
                    case 3:
                        showErrorAndReset(response.getInfo());
                        break;
                    case 31:
                        showErrorAndReset(response.getInfo());
                        break;
                    case -2:
                        // 不做处理
                        break;
                    default:// 请求失败，提示用户
                        showErrorAndReset(response.getInfo());
                        break;
                }
            }

            /**
             * 显示错误并重置参数
             *
             * @param errorMessage 错误信息
             */
            private void showErrorAndReset(String errorMessage) {
                // 1.停止短信计数
                smsModel.stopCountdown();
                // 2.重新请求图片验证码
                imageVerifier.requestVerifyCode();
                // 3.显示错误信息
                showErrorIfNeeded(errorMessage);
            }
        };

        // Unlike the bind page, the phone is not checked here first; the validator is handed to
        // requestCode, whose returned text is shown if non-empty.
        SmsCountdownHelper.SmsParams params = new SmsCountdownHelper.SmsParams(getView()
                .getPhoneNumber(),getView().getImageCode(),imageVerifier.getVerifyCodeImageName());
        // 发送验证码，失败时显示返回的错误信息
        showErrorIfNeeded(smsModel.requestCode(inputValidator, params, responseCallback));

    }

    /**
     * 验证短信验证码是否正确.
     */
    public void verifySmsCode() {
        // 先做简单的校验，如果失败，直接返回错误提示
        if (showErrorIfNeeded(inputValidator.validatePhoneAndSmsCode(getView().getPhoneNumber(),
                getView().getSmsCode()))) {
            return;
        }
        // 校验成功，向后台验证是否正确
        showProgress("验证中...");
        // The progress dialog opened just before is dismissed on every outcome, since each path
        // through the callback reaches dismissLoading.
        HttpHelper.getInstance().postForm(ApiUrls.translateUrl("verify_sms_code"),
                MicroshopRequestBuilder.verifySmsCode(getView().getPhoneNumber(), getView()
                        .getSmsCode()), BaseResponse.class, new HttpCallback<BaseResponse>() {
            @Override
            public void onErrorResponse(NetWorkError error) {
                dismissLoading();
                showErrorIfNeeded("短信验证码输入错误");
                smsModel.stopCountdown();
            }

            @Override
            public void onResponse(BaseResponse response) {
                if (response == null) {
                    // Routes a null reply through the network-error path, which dismisses the
                    // dialog, shows the fixed message and stops the countdown.
                    onErrorResponse(null);
                } else {
                    dismissLoading();
                    int status = response.getStatus();
                    if (status == 0) {
                        ToastUtils.show(getActivity(), response.getInfo());
                        // 校验成功，进入设置密码页面
                        gotoSetPassword();
                    } else if (status == -2) {
                        // Status -2 shows the server info but keeps the countdown running; any
                        // other non-zero status also stops it.
                        showErrorIfNeeded(response.getInfo());
                    } else {
                        smsModel.stopCountdown();
                        showErrorIfNeeded(response.getInfo());
                    }
                }
            }
        });

    }


    /**
     * 跳转到设置密码页面.
     */
    private void gotoSetPassword() {
        // Passes the verified phone and SMS code on with is_register false; this page is not
        // finished, so it stays on the back stack under the set-password page.
        Intent intent = new Intent(getActivity(), SetPwdActivity.class);
        intent.putExtra("phoneNumber", getView().getPhoneNumber());
        intent.putExtra("sms_code", getView().getSmsCode());
        intent.putExtra("is_register", false);
        getActivity().startActivity(intent);
    }

    /**
     * 找回密码界面接口
     */
    public interface ForgotPasswordView extends AuthErrorView, ImageCodeView {
        /**
         * 获取手机号码
         *
         * @return 手机号码
         */
        String getPhoneNumber();

        /**
         * 获取短信验证码
         *
         * @return 短信验证码
         */
        String getSmsCode();

        /**
         * 按钮发送验证码
         *
         * @return 验证码按钮
         */

        Button getSendCodeButton();
    }


}
