/*
 * Drives the login screen: phone login with a password or a verification code, third-party logins,
 * and navigation to the register and forgot-password screens. init must run first, because it
 * creates the validator and the image-code helper that loginByPhone and showVerifyCodeIfNeeded
 * use, and it fetches the first image code. loginByPhone validates the inputs, posts the form and
 * acts on the integer status in the reply. Status 0 goes to handleLoginSuccess, which saves the
 * result, posts events and notifies React Native. Status 11 opens the security certification
 * screen, whose result comes back through onActivityResult and reaches the same handleLoginSuccess
 * path. The loginType field is shared state that loginByPassword sets to 1 for one loginByPhone
 * call only.
 */
package com.calravo.purchase.account.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.account.AccountConstants;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.account.ImageCodeView;
import com.calravo.purchase.account.activity.AuthErrorView;
import com.calravo.purchase.account.activity.ForgetPwdActivity;
import com.calravo.purchase.account.activity.RegisterActivity;
import com.calravo.purchase.account.activity.SecurityCerityActivity;
import com.calravo.purchase.account.model.ImageVerifyHelper;
import com.calravo.purchase.account.model.LoginSession;
import com.calravo.purchase.account.model.PasswordLoginValidator;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.microshop.util.BanUtils;
import com.calravo.purchase.react.bridge.RnJsBridgeModule;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.thirdparty.TaoBao;
import com.calravo.purchase.thirdparty.TencentShare;
import com.calravo.purchase.thirdparty.ThirdParty;
import com.calravo.purchase.thirdparty.WeChat;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public class LoginPresenter extends BaseAccountPresenter<LoginPresenter.LoginView> {


    /**
     * Login mode sent with the request; it also picks the validator check. With 1, only the phone
     * and password are checked; with 0, the default, an optional verification code is checked as
     * well.
     */
    private int loginType;
    private PasswordLoginValidator loginModel;
    private ImageVerifyHelper imageVerifyHelper;

    public LoginPresenter(boolean eventBusEnabled) {
        super(eventBusEnabled);
    }

    /**
     * Ties the image-code helper to the view's image and input widgets. Its load start and finish
     * callbacks show and dismiss the shared progress dialog, and the chained requestVerifyCode
     * loads the first image right away.
     */
    public void init() {
        loginModel = new PasswordLoginValidator();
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
     * Posts the cancel-login event on the default EventBus before finishing the activity, so
     * subscribers receive it. The analytics event is then sent with the activity that is already
     * finishing.
     */
    public void cancelLogin() {
        EventBus.getDefault().post(ThirdParty.CANCEL_LOGIN);
        getActivity().finish();
        UmengStat.trackEvent(getActivity(), "pc_denglu_close");
    }


    /**
     * Reads the phone, password and verification code straight from the view, and loginType
     * selects the validator. With type 0, a null code is passed when the view has no code field
     * showing. A non-null error text is shown and stops the call before any request is made.
     */
    public void loginByPhone() {
        UmengStat.trackEvent(getActivity(), "pc_denglu_shouji");
        String errorText = loginType == 1 ? loginModel.validatePhoneAndPassword(getView().getPhone(), getView().getPassword()) :
                loginModel.validateLogin(getView().getPhone(), getView().getPassword(), getView().hasVerifyCode() ? getView().getVerifyCode() : null);
        if (!showErrorIfNeeded(errorText)) {
            // The view's loading flag is set to false while the request runs. It is set back to
            // true when a reply or a network error arrives and the view is still attached.
            getView().setLoading(false);
            showProgress("登录中...");
            String url = ApiUrls.translateUrl("login_by_phone");
            // The image name from imageVerifyHelper ties the typed image code to the image the
            // server issued. The fifth argument is left empty on this screen.
            HttpHelper.getInstance().postForm(url,
                    MicroshopRequestBuilder.loginByPhone(getView().getPhone(), getView().getPassword(), loginType, getView().getVerifyCode(), "", imageVerifyHelper.getVerifyCodeImageName()),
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
                        // Example: status 6 with a non-empty verify_code_img_url in data shows the
                        // error hint, reveals the code field and fetches a new image. An unlisted
                        // status such as 7 only shows the server's info text.
                        switch (status) {
                            case 0:
                                handleLoginSuccess(data);
                                break;
                            case 5:
                                getView().showErrorHint("\u5e10\u53f7\u6216\u8005\u5bc6\u7801\u9519\u8bef");
                                break;
                            case 6:
                                getView().showErrorHint("\u5e10\u53f7\u6216\u8005\u5bc6\u7801\u9519\u8bef");
                                showVerifyCodeIfNeeded(data);
                                // Sends an extra analytics event for a failed login when the typed
                                // password holds an uppercase ASCII letter.
                                if (hasUpperCase(getView().getPassword())) {
                                    MobclickAgent.onEvent(getActivity(), "a_denglufail");
                                }
                                break;
                            case 11:
                                // These keys must match the ones
                                // SecurityCertPresenter.onEnter reads. That screen
                                // returns the user data through onActivityResult.
                                Bundle bundle = getView().getLoginExtras();
                                bundle.putString("mPhoneNumber", getView().getPhone());
                                bundle.putString("mPassword", getView().getPassword());
                                SecurityCerityActivity.start(getActivity(), bundle);
                                // The verification-code field is still updated from this reply
                                // after the certification screen is started.
                                showVerifyCodeIfNeeded(data);
                                break;
                            case 4:
                                //user is banned
                                BanUtils.showBanMessage(getActivity(), BanUtils.BanType.LOGIN);
                                break;
                            case -2:
                                getView().onAccountLocked();
                                break;
                            // Statuses 30 and 31 both clear the password and recheck the code
                            // field; only 31 also shows the server's info text.
                            case 30:
                                getView().clearPassword();
                                showVerifyCodeIfNeeded(data);
                                break;
                            case 31:
                                getView().showErrorHint(info);
                                getView().clearPassword();
                                showVerifyCodeIfNeeded(data);
                                break;
                            default:
                                getView().showErrorHint(info);
                                break;
                        }
                    } catch (Exception e) {
                        // parese JSON error
                        getView().showErrorHint("\u767b\u5f55\u5931\u8d25");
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
                    getView().showErrorHint("\u767b\u5f55\u5931\u8d25");
                }
            });
        }
    }

    /**
     * Shared by a status 0 reply and by onActivityResult; data is the server's data field as a
     * JSON string. The order list opens only when LoginSession marks a pending login, and that
     * happens before the login event is posted.
     */
    private void handleLoginSuccess(String data) {
        loginModel.saveLoginResult(getActivity(), data);
        ToastUtils.show(getActivity(), "\u767b\u5f55\u6210\u529f");
        if (LoginSession.getInstance().pendingLogin) {
            openOrderList();
        }
        postLoginEvent();
        AccountHelper.requestUserBanner(false);
        getView().setLoginSuccess(true);

        RnJsBridgeModule.sendToReact("ReactNativeUserLogin");
    }

    /**
     * Does nothing when data is null. Otherwise, a non-empty verify_code_img_url in data shows the
     * code field and fetches a fresh image, and a missing or empty URL hides the field. If data
     * cannot be parsed, the error is only logged and the field stays as it was.
     */
    private void showVerifyCodeIfNeeded(String data) {
        if (data != null) {
            try {
                JSONObject jsonObject = JSON.parseObject(data);
                String verifyCodeImageUrl = jsonObject.getString("verify_code_img_url");
                if (!TextUtils.isEmpty(verifyCodeImageUrl)) {
                    getView().setVerifyCodeVisible(true);
                    imageVerifyHelper.requestVerifyCode();
                } else {
                    getView().setVerifyCodeVisible(false);
                }
            } catch (Exception e) {
                Logger.log(e.getMessage());
            }
        }
    }

    /**
     * Checks only the ASCII range 'A' to 'Z'. So "abcD1" gives true, while a null or empty
     * password, or one whose only capitals are non-ASCII such as 'É', gives false.
     */
    public boolean hasUpperCase(String password) {
        if (!TextUtils.isEmpty(password)) {
            char[] chars = password.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                if ('A' <= chars[i] && chars[i] <= 'Z') {
                    return true;
                }
            }
        }
        return false;
    }

    public void forgetPassword() {
        UmengStat.trackEvent(getActivity(), "pc_denglu_password_forget");
        Intent intent = new Intent(getActivity(), ForgetPwdActivity.class);
        getActivity().startActivity(intent);
    }

    public void openRegister() {
        Intent intent = new Intent(getActivity(), RegisterActivity.class);
        getActivity().startActivity(intent);
        UmengStat.trackEvent(getActivity(), "pc_denglu_create");
    }


    /**
     * The isRegistered check stops repeated calls from registering twice. The view call is skipped
     * once the view is detached.
     */
    public void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (getView() != null) {
            getView().showProgress();
        }
    }


    /**
     * Mirror of registerEventBus, and it can likewise be called repeatedly.
     */
    public void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (getView() != null) {
            getView().hideProgress();
        }
    }


    /**
     * Starts the WeChat login with the "LOGIN_IN" tag, then hides the view's progress once the
     * call returns.
     */
    public void loginByWeChat() {
        WeChat WeChat = new WeChat(getActivity());
        WeChat.login("LOGIN_IN");
        UmengStat.trackEvent(getActivity(), "pc_denglu_wx");
        if (getView() != null) {
            getView().hideProgress();
        }
    }


    /**
     * QQ login passes null as TencentShare's second argument and requests the LOGIN_IN auth type.
     */
    public void loginByQQ() {
        TencentShare tencentShare = new TencentShare(getActivity(), null);
        tencentShare.bindQQ(AccountConstants.AuthType.LOGIN_IN);
        UmengStat.trackEvent(getActivity(), "pc_denglu_qq");
        if (getView() != null) {
            getView().hideProgress();
        }
    }


    /**
     * The app-wide auth type is set to LOGIN_IN before authorize is called.
     */
    public void loginByTaobao() {
        TaoBao taobao = new TaoBao(getActivity(), AccountConstants.AuthType.LOGIN_IN);
        AppManager.getInstance().setAuthType(AccountConstants.AuthType.LOGIN_IN);
        taobao.authrize();
        UmengStat.trackEvent(getActivity(), "pc_denglu_taobao");
        getView().hideProgress();
    }


    /**
     * loginByPhone reads loginType synchronously while it picks the validator and builds the
     * request parameters. Restoring it to 0 right after the call therefore leaves the request
     * already sent unchanged.
     */
    public void loginByPassword() {
        // type 1, login by password
        loginType = 1;
        loginByPhone();
        // reset back to login
        loginType = 0;
    }

    /**
     * Acts only on request code 10001 with result code 10000, the code the certification presenter
     * sets on success. The userData extra then goes through handleLoginSuccess, just like a direct
     * status 0 reply.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10001 && resultCode == 10000) {
            handleLoginSuccess(data.getExtras().getString("userData"));
        }
    }

    /**
     * View contract for the login screen. It adds the inputs, loading flag, verification-code
     * controls and progress calls to the error and image-code views.
     */
    public interface LoginView extends AuthErrorView, ImageCodeView {
        void clearPassword();

        String getPassword();

        String getPhone();

        boolean hasVerifyCode();

        String getVerifyCode();

        void setLoading(boolean isLoading);

        void setVerifyCodeVisible(boolean visible);

        void onAccountLocked();

        void setLoginSuccess(boolean isSuccess);

        Bundle getLoginExtras();

        void showProgress();

        void hideProgress();
    }

}
