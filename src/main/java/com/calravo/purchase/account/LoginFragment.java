/*
 * Lets a user with a known phone number either log in with a password (auth_type 2) or set a new
 * password using an SMS code (auth_type 3). initData reads the type, phone number and code from
 * savedArguments and adjusts the tip text and forgot-password link. The next button then calls
 * submitLogin or submitSetPassword, which send the values through AccountApi. On status 0 with
 * user data, the token and profile fields are stored through AccountHelper, LOGIN_BY_PHONE is
 * posted on EventBus, and navigateToOrderList opens the order list and finishes the host activity.
 */
package com.calravo.purchase.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calravo.core.exception.NetWorkError;
import com.calravo.core.fragment.BaseCoreFragment;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.account.activity.ForgetPwdActivity;
import com.calravo.purchase.account.bean.LoginResponse;
import com.calravo.purchase.account.model.LoginSession;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.microshop.orderlist.OrderListActivity;
import com.calravo.purchase.thirdparty.ThirdParty;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录页面
 */
public class LoginFragment extends BaseCoreFragment implements View.OnClickListener {
    TextView loginTipsText;
    TextView phoneText;
    EditText passwordInput;
    TextView nextButton;
    TextView forgetPwdText;

    String phoneNumber;
    String smsCode;

    /**
     * Values other than 2 and 3 leave the next button doing nothing in onClick.
     */
    int authType = -1;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister(this) call in onDestroy, so events reach this fragment only between
        // create and destroy.
        EventBus.getDefault().register(this);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThirdParty status) {
        switch (status) {
            case LOGIN_BY_PHONE:
                getActivity().finish();
                break;
        }
    }


    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be looked up before listeners are set and before initData fills them in.
        initViews();
        setListeners();
        initData();
    }

    private void initViews() {
        loginTipsText = (TextView) viewHelper.findView(R.id.loginTipsText);
        phoneText = (TextView) viewHelper.findView(R.id.phoneAccount);
        passwordInput = (EditText) viewHelper.findView(R.id.pwdInput);
        nextButton = (TextView) viewHelper.findView(R.id.nextStep);
        forgetPwdText = (TextView) viewHelper.findView(R.id.forgetPwd);
    }

    private void setListeners() {
        nextButton.setOnClickListener(this);
        forgetPwdText.setOnClickListener(this);

    }

    private void initData() {
        authType = savedArguments.getInt("auth_type");
        phoneNumber = savedArguments.getString("phoneNumber");

        smsCode = savedArguments.getString("sms_code");

        // finish() only asks for the activity to close, so the method carries on and still fills
        // in the tip text and phone label.
        if (authType == 2) {
            if (TextUtils.isEmpty(phoneNumber)) {
                getActivity().finish();
            }
            loginTipsText.setText(R.string.login_tips);
            showView(forgetPwdText);
        } else if (authType == 3) {
            // Setting a password needs both the phone number and the SMS code; login needs only
            // the phone number.
            if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(smsCode)) {
                getActivity().finish();
            }
            loginTipsText.setText(R.string.set_pwd_tips);
            hideView(forgetPwdText);
        }


        // A null phoneNumber is concatenated as the text "null".
        phoneText.setText("帐号：" + phoneNumber);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextStep:
                if (authType == 2) {
                    submitLogin();
                } else if (authType == 3) {
                    submitSetPassword();
                }
                break;
            case R.id.forgetPwd:
                openForgetPwd(getActivity());
                break;
        }
    }

    /**
     * Reached from the forgot-password link, which initData shows only for auth_type 2. Sets the
     * shared LoginSession.pendingLogin flag before starting ForgetPwdActivity for a result with
     * request code 2.
     */
    public void openForgetPwd(Activity activity) {
        LoginSession.getInstance().pendingLogin = true;
        activity.startActivityForResult(new Intent(activity, ForgetPwdActivity.class), 2);
    }


    @Override
    public int onCreateContentView() {
        return 0;
    }

    @Override
    public void onInitViews() {

    }

    @Override
    public void onSetViewListeners() {

    }


    @Override
    public void onUiReady(Bundle bundle) {

    }

    /**
     * 设置密码
     */
    private void submitSetPassword() {
        // The password is trimmed, so input made only of spaces counts as empty and is rejected
        // before any request is sent.
        final String password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {

            ToastUtils.showWarning(getActivity(), "密码不能为空");
            return;
        }
        // The SMS code from the arguments goes with the request here; submitLogin passes an empty
        // code instead.
        AccountApi authApi = new AccountApi(getActivity(), phoneNumber, password, smsCode);
        authApi.resetPassword(new HttpCallback<LoginResponse>() {
            /**
             * Invoked for a received HTTP response.
             */
            @Override
            public void onResponse(LoginResponse response) {

                // Each callback returns early when isInvalid() is true, so no toast or navigation
                // is attempted then.
                if (isInvalid()) {
                    return;
                }
                if (response != null) {

                    // Status 2 shows the server's info text; every status other than 0 and 2 is
                    // dropped without feedback.
                    switch (response.getStatus()) {
                        case 0:
                            // Status 0 without data, or without getUser(), does nothing and leaves the
                            // user on this page.
                            if (response.getData() != null && response.getData().getUser() != null) {
                                AccountHelper.setAuthToken(getActivity(), response.getData().getToken());
                                AccountHelper.setNickName(getActivity(), response.getData().getUser().getNickName());
                                AccountHelper.setGender(getActivity(), response.getData().getUser().getGender());
                                AccountHelper.setHeadImageUrl(getActivity(), response.getData().getUser().getHeadImageUrl());
                                AccountHelper.setPhoneNumber(getActivity(), response.getData().getUser().getPhoneNumber());
                                AccountHelper.setVerifyType(getActivity(), "phone");
                                ToastUtils.show(getActivity(), "注册成功");
                                // The event is posted before navigation, so other registered
                                // LoginFragments close their activities while this one starts the
                                // order list and finishes its own.
                                EventBus.getDefault().post(ThirdParty.LOGIN_BY_PHONE);

                                navigateToOrderList();
                            }

                            break;
                        case 2:
                            ToastUtils.show(getActivity(), response.getInfo());
                            break;
                        default:
                            break;
                    }
                } else {
                    // A null response gets the same failure toast as a network error.
                    ToastUtils.show(getActivity(), "设置密码失败，请重试");
                }
            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                if (isInvalid()) {
                    return;
                }
                ToastUtils.show(getActivity(), "设置密码失败，请重试");
            }
        });

    }

    /**
     * 登录
     */
    private void submitLogin() {

        final String password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showWarning(getActivity(), "密码不能为空");
            return;
        }
        AccountApi authApi = new AccountApi(getActivity(), phoneNumber, password, "");
        authApi.loginByPhone(new HttpCallback<LoginResponse>() {


            /**
             * Invoked for a received HTTP response.
             */
            @Override
            public void onResponse(LoginResponse response) {
                if (isInvalid()) {
                    return;
                }
                if (response != null) {

                    // Status 0 is success; 5 and 6 always toast the info text, even an empty one;
                    // -2 shows nothing; any other status toasts the info text only when it is
                    // non-empty, so status 3 with an empty info shows nothing.
                    switch (response.getStatus()) {
                        case 0:
                            if (response.getData() != null && response.getData().getUser() != null) {
                                AccountHelper.setAuthToken(getActivity(), response.getData().getToken());
                                AccountHelper.setNickName(getActivity(), response.getData().getUser().getNickName());
                                AccountHelper.setGender(getActivity(), response.getData().getUser().getGender());
                                AccountHelper.setHeadImageUrl(getActivity(), response.getData().getUser().getHeadImageUrl());
                                AccountHelper.setPhoneNumber(getActivity(), response.getData().getUser().getPhoneNumber());
                                AccountHelper.setVerifyType(getActivity(), "phone");
                                ToastUtils.show(getActivity(), "登录成功");

                                EventBus.getDefault().post(ThirdParty.LOGIN_BY_PHONE);

                                navigateToOrderList();
                            }
                            break;
                        case 5:
                        case 6:
                            ToastUtils.show(getActivity(), response.getInfo());
                            break;
                        case -2:
                            break;

                        default:
                            if (!TextUtils.isEmpty(response.getInfo())) {
                                ToastUtils.show(getActivity(), response.getInfo());
                            }
                            break;
                    }
                } else {
                    // A null response and a network error show the same toast; only the error path
                    // also logs the message.
                    ToastUtils.show(getActivity(), "登录失败");
                }

            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                if (isInvalid()) {
                    return;
                }
                ToastUtils.show(getActivity(), "登录失败");
                Logger.e("error", error.getMessage());
            }
        });
    }


    public void navigateToOrderList() {
        // isInvalid is checked again because the method uses getActivity() to build the intent and
        // to finish.
        if (isInvalid()) {
            return;
        }
        Intent intent = new Intent(getActivity(), OrderListActivity.class);
        startActivity(intent);
        CommonUtils.applyActivityTransition(getActivity(), false);
        // Finishing the host activity removes the login screen, so pressing back from the order
        // list does not return to it.
        getActivity().finish();

    }

}
