/*
 * Drives the page where a user binds a phone number to an account. initFromIntent must run first:
 * it creates the SMS countdown helper on the send-code view, the phone and code validator and the
 * image captcha helper, and loads the first captcha. sendSmsCode validates the phone, then
 * requests an SMS through the countdown helper with the captcha answer; failures stop the
 * countdown and load a new captcha. submitBindPhone validates input, may fetch the open id, then
 * posts the bind and, on success, saves the account, broadcasts bind events and closes the page.
 */
package com.calravo.purchase.account.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.purchase.account.ImageCodeView;
import com.calravo.purchase.account.activity.AuthErrorView;
import com.calravo.purchase.account.bind.BaseResponse;
import com.calravo.purchase.account.bind.BindResponse;
import com.calravo.purchase.account.bind.OpenIdResponse;
import com.calravo.purchase.account.model.ImageVerifyHelper;
import com.calravo.purchase.account.model.SendSmsCodeRequest;
import com.calravo.purchase.account.model.SmsCountdownHelper;
import com.calravo.purchase.account.profile.ProfileDialog;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.thirdparty.ThirdParty;

import org.greenrobot.eventbus.EventBus;

/**
 * 用于第三方绑定手机页面的Presenter
 */
public class BindPhonePresenter extends BaseAccountPresenter<BindPhonePresenter.BindPhoneView> {
    private ImageVerifyHelper imageVerifier;
    private SmsCountdownHelper smsModel;
    private SendSmsCodeRequest inputValidator;

    public BindPhonePresenter(boolean refreshByMissPV) {
        super(refreshByMissPV);
    }

    /**
     * The view must already be attached, since each helper is built from its widgets, and
     * sendSmsCode and submitBindPhone rely on these three fields being set.
     */
    public void initFromIntent(Intent intent) {
        //短信倒计时管理
        smsModel = new SmsCountdownHelper(getView().getSendCodeView());
        //输入校验器
        inputValidator = new SendSmsCodeRequest();
        //图片验证器
        imageVerifier = new ImageVerifyHelper(getActivity(), getView().getImageCodeView(),
                getView().getImageCodeInput());
        // The progress dialog wraps each captcha load, both this first one and every reload after
        // a failed SMS request.
        imageVerifier.setCallback(new ImageVerifyHelper.VerifyCallback() {
            @Override
            public void onLoadStart() {
                showProgress();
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

        // 先做简单的校验，如果失败，直接返回错误提示
        if (showErrorIfNeeded(inputValidator.validatePhone(getView().getPhoneNumber()))) {
            return;
        }

        // 校验成功，请求发送短信
        HttpCallback<BaseResponse> responseCallback = new HttpCallback<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse response) {
                if (response == null) {
                    showErrorAndReset("获取短信验证码失败，请重新获取", true);
                    return;
                }
                // Status 0 leaves the countdown running with no message; any other status shows
                // the server's info and resets.
                if (response.getStatus() != 0) {
                    // 请求失败，提示用户
                    showErrorAndReset(response.getInfo(), true);
                }
            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                showErrorAndReset("获取短信验证码失败，请重新获取", true);
            }

            // Stops the countdown, shows the message, then loads a fresh captcha when asked; both
            // call sites pass true.
            private void showErrorAndReset(String error, boolean resetVerifyCode) {
                // 1.停止短信计数
                smsModel.stopCountdown();
                // 2.显示错误信息
                showErrorIfNeeded(error);
                // 3.请求失败，重新请求图片验证码
                if (resetVerifyCode) {
                    imageVerifier.requestVerifyCode();
                }
            }
        };

        SmsCountdownHelper.SmsParams params
                = new SmsCountdownHelper.SmsParams(getView().getPhoneNumber(), getView().getImageCode(),
                imageVerifier.getVerifyCodeImageName());
        // 发送验证码，失败时显示返回的错误信息
        showErrorIfNeeded(smsModel.requestCode(inputValidator, params, responseCallback));
    }

    /**
     * 提交绑定手机号
     */
    public void submitBindPhone() {
        // 先做简单的校验，如果失败，直接返回错误提示
        if (showErrorIfNeeded(inputValidator.validatePhoneAndSmsCode(getView().getPhoneNumber(), getView().getVerifyCode()))) {
            return;
        }
        // An empty verify type means the login identity is not known locally, so no bind is
        // attempted.
        if (TextUtils.isEmpty(AccountHelper.getVerifyType(getActivity()))) {
            showErrorIfNeeded("获取用户信息失败，请检查网络并重试");
        } else {
            // The open id is fetched only for third-party accounts that lack one; the bind below
            // is posted right away and does not wait for this reply.
            if (TextUtils.isEmpty(AccountHelper.getOpenId(getActivity())) && !AccountHelper.getVerifyType(getActivity()).equals("phone")) {
                // 本地没有openid时先向服务端获取
                HttpHelper.getInstance().postForm(ApiUrls.translateUrl("get_openid"), MicroshopRequestBuilder.getOpenId(), OpenIdResponse.class, new HttpCallback<OpenIdResponse>() {
                    @Override
                    public void onResponse(OpenIdResponse response) {
                        // A null reply, a non-zero status or missing data is handled like a
                        // network error.
                        if (response == null || response.getStatus() != 0 || response.getData() == null) {
                            onErrorResponse(null);
                            return;
                        }
                        String type = AccountHelper.getVerifyType(getActivity());
                        for (int i = 0; i < response.getData().size(); i++) {
                            // The stored lower-case verify type is compared against each
                            // upper-case login type; the first match is saved and ends the loop,
                            // and if none matches nothing is stored or shown.
                            if (response.getData().get(i).getLogin_type().equals(type.toUpperCase())) {
                                AccountHelper.setOpenId(getActivity(), response.getData().get(i).getOpen_id());
                                return;
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        showErrorIfNeeded("获取用户信息失败，请检查网络并重试");
                    }
                });
            }
            //call bind
            HttpHelper.getInstance().postForm(ApiUrls.translateUrl("bind_phone"),
                    MicroshopRequestBuilder.bindPhone("PHONE", getView().getPhoneNumber(), getView().getVerifyCode()),
                    BindResponse.class, new HttpCallback<BindResponse>() {
                        @Override
                        public void onResponse(BindResponse response) {
                            Logger.debug("login", response.toString());
                            // Success needs status 0 plus data that carries user info; anything
                            // else takes the failure branch.
                            if (response.getStatus() == 0 && response.getData() != null && response.getData().getUser_info() != null) {
                                //绑定成功
                                ToastUtils.show(getActivity(), "绑定成功");
                                // Account info is saved before the events go out, so subscribers
                                // already see the new account; any registered account presenter
                                // turns BIND_BY_PHONE and NEED_BIND into onThirdPartyResult calls.
                                response.getData().saveAccountInfo(getActivity());
                                EventBus.getDefault().post(ThirdParty.BIND_PHONE_SUCCESS);
                                EventBus.getDefault().post(ThirdParty.BIND_BY_PHONE);
                                EventBus.getDefault().post(ThirdParty.NEED_BIND);
                                if (getActivity() != null) {
                                    getActivity().setResult(Activity.RESULT_OK);
                                }
                                //关闭绑定界面
                                closeAndNavigate(true);
                            } else {
                                //绑定失败
                                ProfileDialog mProfileDialog = new ProfileDialog(getActivity(), response.getStatus(), false, true, response.getInfo());

                                // Only the message that ProfileDialog derives from the status and
                                // server info is used here, shown as a hint.
                                String errorMsg = mProfileDialog.getMessage();
                                showErrorIfNeeded(errorMsg);
                            }

                        }

                        @Override
                        public void onErrorResponse(NetWorkError error) {
                            Logger.debug("login", error.toString() + error.getMessage());
                            // Network failures show a generic message and leave the page open.
                            showErrorIfNeeded("绑定失败");
                        }
                    });
        }

    }

    /**
     * 绑定电话号码页面的View接口
     */
    public interface BindPhoneView extends AuthErrorView, ImageCodeView {
        /**
         * 获取电话号码
         *
         * @return 电话号码
         */
        String getPhoneNumber();

        /**
         * 获取电话验证码
         *
         * @return 电话验证码
         */
        String getVerifyCode();


        /**
         * The countdown helper is built on this view and updates it while an SMS wait is running.
         */
        TextView getSendCodeView();


    }

}
