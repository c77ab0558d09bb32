/*
 * First step of password recovery: the user enters a phone number, an image code and an SMS code.
 * The screen acts as a ForgotPasswordPresenter's view, which reads these values through the
 * getters only when the presenter asks for them. No views are cached in fields; every getter and
 * listener looks its view up through mViewFinder. The send-code tap asks the presenter for an SMS
 * code, and the confirm tap asks it to verify that code.
 */
package com.calravo.purchase.account.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calravo.core.page.RefreshablePage;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.account.presenter.ForgotPasswordPresenter;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;

/**
 * 忘记密码的Activity。
 */
public class ForgetPwdActivity extends BaseAuthActivity implements View.OnClickListener,
        ForgotPasswordPresenter.ForgotPasswordView {


    @Override
    protected Presenter createPresenter() {
        return createForgetPwdPresenter();
    }

    @Override
    protected RefreshablePage getUi() {
        return getForgetPwdView();
    }
    
    @Override
    protected int setContentView() {
        return R.layout.activity_forget_pwd;
    }
    
    @Override
    protected void initViews() {
        super.initViews();
        topBarView.setTopBarStyle(TopBarStyle.DEFAULT_STYLE);
        topBarView.getMiddleView().setTopBarTitle(R.string.ID_vertify);
    }
    
    @Override
    protected void setViewListener() {
        super.setViewListener();
        mViewFinder.findView(R.id.sms_vertify_btn).setOnClickListener(this);
        mViewFinder.findView(R.id.forgetPwd_confirm).setOnClickListener(this);
        // The back control here only finishes the activity with no transition, unlike the bind
        // screen, which goes through onBackPressed.
        topBarView.getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    @Override
    protected void process() {
        super.process();
        ((ForgotPasswordPresenter) getPresenter()).initFromIntent(getIntent());
    }
    
    /**
     * createPresenter builds the presenter through this hook, so a subclass can replace it. The
     * false goes to the useAOP parameter.
     */
    protected ForgotPasswordPresenter createForgetPwdPresenter(){
        return new ForgotPasswordPresenter(false);
    }
    
    protected ForgotPasswordPresenter.ForgotPasswordView getForgetPwdView(){
        return this;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Confirm verifies the SMS code rather than submitting a password; this screen collects no
        // password fields.
        case R.id.forgetPwd_confirm:
            ((ForgotPasswordPresenter) getPresenter()).verifySmsCode();
            break;
        case R.id.sms_vertify_btn:
            ((ForgotPasswordPresenter) getPresenter()).sendSmsCode();
            break;
        }
    }

    @Override
    public Button getSendCodeButton() {
        return (Button) mViewFinder.findView(R.id.sms_vertify_btn);
    }

    @Override
    public String getPhoneNumber() {
        // The phone and SMS code are trimmed, while getImageCode passes the image code through
        // untrimmed.
        return mViewFinder.findTextView(R.id.forgetPwd_phone).getText().toString().trim();
    }

    @Override
    public String getSmsCode() {
        return mViewFinder.findTextView(R.id.sms_vertify_text).getText().toString().trim();
    }
    
    @Override
    protected int getAccountHintId() {
        return R.id.account_hint;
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

}
