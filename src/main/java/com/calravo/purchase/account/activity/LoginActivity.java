/*
 * Runs the phone-and-password login screen and hands every user action to a LoginPresenter, which
 * calls back through the LoginView methods below to read inputs and update the screen. The text
 * fields come from initViews, and the listeners come from setViewListener. The presenter and the
 * TaoBao helper are set up in process. An incoming Intent can prefill the phone through onCreate
 * or onNewIntent. After a successful login, the screen can open a template page built from the
 * launch extras. The activity registers with EventBus in initViews and unregisters in onDestroy,
 * so it can close itself when a WeChat or QQ login event arrives.
 */
package com.calravo.purchase.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.page.RefreshablePage;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.account.AccountConstants;
import com.calravo.purchase.account.presenter.LoginPresenter;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.widget.LineWithTextView;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.thirdparty.TaoBao;
import com.calravo.purchase.thirdparty.ThirdParty;
import com.calravo.purchase.view.ConfirmDialog;
import com.taobao.top.android.TopAndroidClient;
import com.taobao.top.android.auth.AuthorizeListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseAuthActivity implements
        View.OnClickListener, LoginPresenter.LoginView {

    private ViewGroup container;
    private EditText phoneInput;
    private EditText pwdInput;
    private TextView forgotPwdView;
    private Button loginButton;
    private TextView goRegisterView;
    private LineWithTextView thirdPartyView;
    private View closeView;
    /**
     * Created lazily by showProgress and kept for reuse, so its size is fixed at the container's
     * size on the first call.
     */
    private PopupWindow popupWindow;
    private View dialogView;
    /**
     * Built in process; getTopAndroidClient also creates it if it is still null.
     */
    private TaoBao taoBaoLogin;

    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected RefreshablePage getUi() {
        return getLoginUi();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dereferences phoneInput and pwdInput, so it runs only after super.onCreate, which is the
        // point where those fields must already be assigned.
        fillPhoneFromIntent(getIntent());
    }

    /**
     * Does nothing if the Intent, its extras or the "phone" value is null or empty. Otherwise it
     * fills the phone field and moves focus to the password field, so the user can type the
     * password next.
     */
    private void fillPhoneFromIntent(Intent intent) {
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                String phone = bundle.getString("phone");
                if (!StringUtils.isEmpty(phone)) {
                    phoneInput.setText(phone);
                    pwdInput.requestFocus();
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        fillPhoneFromIntent(intent);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews() {
        super.initViews();
        container = (ViewGroup) mViewFinder.findView(R.id.login_container);
        phoneInput = (EditText) mViewFinder.findView(R.id.login_phone);
        pwdInput = (EditText) mViewFinder.findView(R.id.login_pwd);
        forgotPwdView = (TextView) mViewFinder.findView(R.id.login_forgot_pwd);
        loginButton = (Button) mViewFinder.findView(R.id.login_btn);
        goRegisterView = (TextView) mViewFinder.findView(R.id.login_goto_register);
        thirdPartyView = (LineWithTextView) mViewFinder.findView(R.id.login_third);
        closeView = mViewFinder.findView(R.id.login_close);

        dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_login,
                null);
        // Registration is paired with the unregister call in onDestroy; onEventMainThread only
        // receives events while the activity is registered.
        EventBus.getDefault().register(this);
        // This screen uses its own close view in place of the shared top bar.
        getTopbar().setVisibility(View.GONE);
    }

    @Override
    protected void setViewListener() {
        closeView.setOnClickListener(this);
        forgotPwdView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        goRegisterView.setOnClickListener(this);
        mViewFinder.findView(R.id.loginQQ).setOnClickListener(this);
        mViewFinder.findView(R.id.loginWechat).setOnClickListener(this);
        mViewFinder.findView(R.id.image_verify_image).setOnClickListener(this);
    }

    @Override
    protected void process() {
        super.process();
        ((LoginPresenter) getPresenter()).init();
        // Also created here so that getAuthorizeListener has a non-null helper once process has
        // run.
        taoBaoLogin = new TaoBao(this, AccountConstants.AuthType.LOGIN_IN);
    }

    /**
     * Runs only after a successful login. A missing "template" extra also passes the check,
     * because "SHOPLOGIN".equals(null) is false. So any extras bundle except one tagged SHOPLOGIN
     * starts a template page with id -1 and those extras, then applies the exit transition.
     */
    private void navigateAfterLogin() {
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle
                    && !"SHOPLOGIN"
                            .equals(bundle.getString("template"))) {
                TemplateUtils.startTemplate(this, -1,
                        bundle);
                CommonUtils.applyActivityTransition(this, false);
            }
        }
    }

    /**
     * Subclasses can override this to supply a different presenter; createPresenter always goes
     * through it.
     */
    protected LoginPresenter newPresenter() {
        return new LoginPresenter(false);
    }

    protected LoginActivity getLoginUi() {
        return this;
    }

    @Override
    public void onBackPressed() {
        // The superclass handles the back press first; the login is cancelled only if a presenter
        // exists.
        super.onBackPressed();
        if (null != getPresenter()) {
            ((LoginPresenter) getPresenter()).cancelLogin();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.login_close:
            ((LoginPresenter) getPresenter()).cancelLogin();
            break;
        case R.id.login_forgot_pwd:
            ((LoginPresenter) getPresenter()).forgetPassword();
            break;
        case R.id.login_btn:
            // The old hint is cleared before the presenter validates the inputs again, so a stale
            // error never sits next to a new attempt.
            hideErrorHint();
            ((LoginPresenter) getPresenter()).loginByPhone();
            break;
        case R.id.login_goto_register:
            ((LoginPresenter) getPresenter()).openRegister();
            break;
        case R.id.login_third:
            ((LoginPresenter) getPresenter()).registerEventBus();
            break;
        case R.id.loginWechat:
            ((LoginPresenter) getPresenter()).loginByWeChat();
            break;
        case R.id.loginQQ:
            ((LoginPresenter) getPresenter()).loginByQQ();
            break;
        // This case has no break, so it records the close event and then falls through to
        // unregister the presenter from EventBus, the same as dialog_login_empty.
        case R.id.dialog_login_close:
            UmengStat.trackEvent(getApplicationContext(),
                    "pc_denglu_other_close");
        case R.id.dialog_login_empty:
            ((LoginPresenter) getPresenter()).unregisterEventBus();
            break;
        case R.id.login_taobao:
            ((LoginPresenter) getPresenter()).loginByTaobao();
            break;
        case R.id.image_verify_image:
            ((LoginPresenter) getPresenter()).loginByPassword();
            break;
        }
    }

    @Override
    public void showProgress() {
        // Sizes the overlay to the container's current width and height. Calling this before
        // layout could capture zero sizes, and those would be kept.
        if (null == popupWindow) {
            popupWindow = new PopupWindow(dialogView, container.getWidth(),
                    container.getHeight());
        }
        popupWindow.showAtLocation(container, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void hideProgress() {
        if (null != popupWindow) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void clearPassword() {
        pwdInput.setText("");
    }

    @Override
    public void setLoading(boolean loading) {
        loginButton.setEnabled(loading);
    }

    @Override
    public void setLoginSuccess(boolean isSuccess) {
        if (isSuccess) {
            navigateAfterLogin();
        }
    }

    @Override
    public Bundle getLoginExtras() {
        if (null == getIntent() || null == getIntent().getExtras()) {
            return new Bundle();
        } else {
            return getIntent().getExtras();
        }
    }

    /**
     * Creates the TaoBao helper itself if process has not run yet, so callers get a client either
     * way.
     */
    protected TopAndroidClient getTopAndroidClient() {
        if (null == taoBaoLogin) {
            taoBaoLogin = new TaoBao(this, AccountConstants.AuthType.LOGIN_IN);
        }
        return taoBaoLogin.getTopAndroidClient();
    }

    /**
     * Unlike getTopAndroidClient, this does not create the helper, so process or
     * getTopAndroidClient must have run first.
     */
    protected AuthorizeListener getAuthorizeListener() {
        return taoBaoLogin.getAuthorizeListener();
    }

    @Override
    public String getPhone() {
        return phoneInput.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return pwdInput.getText().toString().trim();
    }

    @Override
    public boolean hasVerifyCode() {
        // isShown is true only when the view and all its ancestors are visible and attached, so a
        // verify-code row inside a hidden parent counts as absent.
        return mViewFinder.findView(R.id.login_image_verify).isShown();
    }

    @Override
    public void setVerifyCodeVisible(boolean visible) {
        // The hint text from AppPreferences is set only when showing the row; hiding the row
        // leaves the earlier hint in place.
        if (visible) {
            ((EditText) mViewFinder.findView(R.id.image_verify_text))
                    .setHint(AppPreferences.getInstance().getVerifyCodeHint(
                            this));
        }
        mViewFinder.findView(R.id.login_image_verify).setVisibility(
                visible ? View.VISIBLE : View.GONE);
        adjustForgotPwdLayout(visible);
    }

    /**
     * 调整忘记密码控件的位置
     * 
     */
    public void adjustForgotPwdLayout(boolean hasVerifyCode) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) forgotPwdView.getLayoutParams();
        if (params != null) {
            if (hasVerifyCode) {
                params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.login_pwd);
                params.addRule(RelativeLayout.BELOW, 0);
            } else {
                params.addRule(RelativeLayout.BELOW, R.id.login_pwd);
                params.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
            }
        }
    }

    @Override
    public String getVerifyCode() {
        return ((EditText) mViewFinder.findView(R.id.image_verify_text)).getText()
                .toString().trim();
    }

    @Override
    public void onAccountLocked() {
        // The positive button reuses the forgot-password click path, so it ends in the presenter's
        // forgetPassword exactly like tapping that link. The negative button has no listener.
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("您的手机未设置登录密码");
        dialog.setPositiveButton("设置密码", new ConfirmDialog.DialogClickListener() {

            @Override
            public void onClick(View view) {
                forgotPwdView.performClick();
            }
        });
        dialog.setNegativeButton("取消", null);
        dialog.show();
    }

    @Override
    protected int getAccountHintId() {
        return R.id.account_hint;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ((LoginPresenter) getPresenter()).onActivityResult(requestCode,
                resultCode, data);
    }

    @Override
    public String getImageCode() {
        return getImageCodeInput().getText().toString();
    }

    @Override
    public CustomImageView getImageCodeView() {
        return (CustomImageView) mViewFinder.findView(R.id.image_verify_image);
    }

    @Override
    public EditText getImageCodeInput() {
        return (EditText) mViewFinder.findView(R.id.image_verify_text);
    }

    /**
     * Delivered on the main thread, so finish() runs there. Only the WeChat and QQ login events
     * close the screen; other ThirdParty values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThirdParty thirdParty) {
        switch (thirdParty) {
        case LOGIN_BY_WECHAT:
        case LOGIN_BY_QQ:
            this.finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
