/*
 * Runs a security check that asks for an SMS code for a phone number passed in the launch extras.
 * On entry, process writes a description with the number partly masked, then starts the
 * SecurityCertPresenter. The confirm and SMS buttons send loginByPhone and sendSmsCode to the
 * presenter, which reads input back through the SecurityCertView getters. Callers open the screen
 * through start, which launches it for a result.
 */
package com.calravo.purchase.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calravo.core.fonts.CustomButton;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.account.presenter.SecurityCertPresenter;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;

public class SecurityCerityActivity extends BaseAuthActivity implements
        View.OnClickListener, SecurityCertPresenter.SecurityCertView {

    private CustomButton confirmButton;
    private CustomTextView descriptionView;

    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected RefreshablePage getUi() {
        return getSecurityCertUi();
    }

    @Override
    protected void initViews() {
        super.initViews();
        confirmButton = (CustomButton) mViewFinder.findView(R.id.verify_confirm);
        descriptionView = (CustomTextView) mViewFinder.findView(R.id.description2);
        topBarView.setTopBarStyle(TopBarStyle.DEFAULT_STYLE);
        topBarView.getMiddleView().setTopBarTitle(
                R.string.security_certify_title);
    }

    @Override
    protected void setViewListener() {
        super.setViewListener();
        confirmButton.setOnClickListener(this);
        mViewFinder.findView(R.id.sms_vertify_btn).setOnClickListener(this);
        topBarView.getLeftView().setOnLeftTextViewClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    @Override
    protected void process() {
        super.process();
        // The description is written only when extras exist; otherwise the layout's own text
        // stays. The masked number sits between the two string resources.
        if (getIntent() != null && getIntent().getExtras() != null) {
            descriptionView.setText(getResources().getString(
                    R.string.security_certify_des2)
                    + maskPhone(getIntent().getExtras().getString(
                            "mPhoneNumber"))
                    + getResources().getString(R.string.security_certify_des3));
        }

        ((SecurityCertPresenter) getPresenter()).initPresenter();
    }

    /**
     * A null or blank value becomes "". An 11-character value keeps its first 3 and last 4
     * characters, for example "12345678901" becomes "123****8901". Values of any other length are
     * returned unchanged.
     */
    private String maskPhone(String phone) {
        if (StringUtils.isBlank(phone)) {
            phone = "";
        } else if (phone.length() == 11) {
            phone = phone.substring(0, 3) + "****" + phone.substring(7, 11);
        }
        return phone;
    }

    @Override
    protected int getAccountHintId() {
        // Returns 0, while LoginActivity, RegisterActivity and SetPwdActivity return
        // R.id.account_hint.
        return 0;
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_security_certify;
    }

    protected SecurityCertPresenter newPresenter() {
        return new SecurityCertPresenter(false);
    }

    protected SecurityCertPresenter.SecurityCertView getSecurityCertUi() {
        return this;
    }

    @Override
    public String getPhoneNumber() {
        // getPhoneNumber reads the field with id sms_vertify_text.
        return ((EditText) mViewFinder.findView(R.id.sms_vertify_text)).getText()
                .toString().trim();
    }

    @Override
    public String getPassword() {
        // getPassword reads the field with id image_verify_text, the same field that
        // getImageCodeInput returns. Unlike getImageCode, it trims the text.
        return ((EditText) mViewFinder.findView(R.id.image_verify_text)).getText()
                .toString().trim();
    }

    @Override
    public TextView getVerifyCodeView() {
        return (TextView) mViewFinder.findView(R.id.sms_vertify_btn);
    }

    @Override
    public void setLoading(boolean loading) {
        // The confirm button's enabled state is set directly from the flag passed in.
        confirmButton.setEnabled(loading);
    }

    /**
     * Does nothing unless both the activity and the bundle are non-null. The bundle is copied into
     * the Intent's extras, so process can read "mPhoneNumber" from it. The caller gets the outcome
     * in onActivityResult under request code 10001.
     */
    public static void start(Activity activity, Bundle bundle) {
        if (null != activity && null != bundle) {
            Intent intent = new Intent(activity, SecurityCerityActivity.class);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent,
                    10001);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.verify_confirm:
            ((SecurityCertPresenter) getPresenter()).loginByPhone();
            break;
        case R.id.sms_vertify_btn:
            ((SecurityCertPresenter) getPresenter()).sendSmsCode();
            break;
        default:
            break;
        }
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
