/*
 * Runs the phone registration screen. It passes SMS-code sending, code verification and the switch
 * to login to a RegisterPresenter, which reads the phone, SMS code and image-code inputs back
 * through the RegisterView getters. initViews builds the coloured agreement link and configures
 * the top bar. setViewListener wires the back, login and button clicks, and process hands the
 * launch Intent to the presenter.
 */
package com.calravo.purchase.account.activity;

import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calravo.core.page.RefreshablePage;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.account.presenter.RegisterPresenter;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.webview.MyWebViewActivity;

public class RegisterActivity extends BaseAuthActivity implements
        View.OnClickListener, RegisterPresenter.RegisterView {

    private TextView agreementView;

    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected RefreshablePage getUi() {
        return getRegisterUi();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_register;
    }

    @Override
    protected void initViews() {
        super.initViews();
        agreementView = (TextView) mViewFinder.findView(R.id.service_agreement);

        // Two font tags give the lead-in text and the bracketed agreement title different colours.
        // Html.fromHtml turns the markup into styled text for the TextView.
        String desc = "<font color=\"#333333\">*注册则代表同意</font> <font color=\"#fe3355\">"
                + "《" + getString(R.string.service_agreement) + "》</font>";
        agreementView.setText(Html.fromHtml(desc));

        topBarView.setTopBarStyle(TopBarStyle.BASIC_STYLE_1);
        topBarView.getMiddleView().setTopBarTitle(R.string.register);
        topBarView.getRightView().setRightTextViewText(R.string.log_in);

    }

    @Override
    protected void setViewListener() {

        topBarView.getLeftView().setOnLeftTextViewClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The back tap is recorded under its analytics key before the normal back
                        // handling runs.
                        UmengStat.trackEvent(getApplicationContext(),
                                "pc_zhuce_back");
                        onBackPressed();
                    }
                });
        topBarView.getRightView().setOnRightTextViewClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ((RegisterPresenter) getPresenter()).openLogin();
                    }
                });

        mViewFinder.findView(R.id.sms_vertify_btn).setOnClickListener(this);
        mViewFinder.findView(R.id.verify_confirm).setOnClickListener(this);
        agreementView.setOnClickListener(this);
    }

    @Override
    protected void process() {
        super.process();
        ((RegisterPresenter) getPresenter()).initPresenter(getIntent());
    }

    /**
     * Subclasses can override this to swap the presenter; createPresenter always calls it.
     */
    protected RegisterPresenter newPresenter() {
        return new RegisterPresenter(false);
    }

    protected RegisterPresenter.RegisterView getRegisterUi() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.verify_confirm:
            // The previous error hint is cleared before verification, so only the result of this
            // attempt is shown.
            hideErrorHint();
            ((RegisterPresenter) getPresenter()).verifySmsCode();
            break;
        case R.id.service_agreement:
            // Opens the agreement page inside the app's own web view activity, titled with the
            // same string resource used in the link text.
            MyWebViewActivity.launch(this,
                    getString(R.string.service_agreement),
                    "http://huodong.mall.example/notice/service.html");
            CommonUtils.applyActivityTransition(this, false);
            break;
        case R.id.sms_vertify_btn:
            ((RegisterPresenter) getPresenter()).sendSmsCode();
            break;
        }
    }

    @Override
    public String getPhoneNumber() {
        // These getters trim the text, so a phone or code typed with spaces at the ends is sent
        // without them.
        return ((EditText) mViewFinder.findView(R.id.register_phone)).getText()
                .toString().trim();
    }

    @Override
    public String getSmsCode() {
        return ((EditText) mViewFinder.findView(R.id.sms_vertify_text)).getText()
                .toString().trim();
    }

    @Override
    public TextView getVerifyCodeView() {
        return (TextView) mViewFinder.findView(R.id.sms_vertify_btn);
    }

    @Override
    protected int getAccountHintId() {
        return R.id.account_hint;
    }

    @Override
    public String getImageCode() {
        // Unlike the other getters, the image code is not trimmed.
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
