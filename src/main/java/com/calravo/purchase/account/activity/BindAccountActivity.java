/*
 * Screen where the user binds a phone number by entering the phone, an image code and an SMS code.
 * It creates a BindPhonePresenter and passes itself as that presenter's view, so the presenter
 * reads the input through the getters and drives the send-code button and image-code widgets they
 * return. setViewListener relies on initViews having already assigned the buttons. process hands
 * the launching Intent to the presenter after the base setup. Confirm submits the binding, and the
 * SMS button asks for a code.
 */
package com.calravo.purchase.account.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calravo.core.page.RefreshablePage;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.R;
import com.calravo.purchase.account.presenter.BindPhonePresenter;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.statistic.analytics.UmengStat;

/**
 * 绑定新账号页面。
 */
public class BindAccountActivity extends BaseAuthActivity implements
        View.OnClickListener, BindPhonePresenter.BindPhoneView {

    /**
     * Assigned in initViews and read by setViewListener and the getters, so they are null before
     * initViews runs.
     */
    private Button confirmButton;
    private EditText phoneInput;
    private EditText smsCodeInput;
    private Button smsButton;

    @Override
    protected Presenter createPresenter() {
        return createBindPresenter();
    }

    @Override
    protected RefreshablePage getUi() {
        return getBindView();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_bind;
    }

    @Override
    protected void initViews() {
        phoneInput = (EditText) findViewById(R.id.bind_phone);
        smsCodeInput = (EditText) findViewById(R.id.sms_vertify_text);
        smsButton = (Button) mViewFinder.findView(R.id.sms_vertify_btn);
        confirmButton = (Button) mViewFinder.findView(R.id.bind_confirm);
        initTopBar();
    }

    @Override
    protected void setViewListener() {
        super.setViewListener();
        smsButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void process() {
        super.process();
        ((BindPhonePresenter) getPresenter()).initFromIntent(getIntent());
    }

    /**
     * createPresenter and getUi go through these two hooks, so a subclass can override them to
     * supply another presenter or view. The false goes to the presenter's useAOP parameter.
     */
    protected BindPhonePresenter createBindPresenter() {
        return new BindPhonePresenter(false);
    }

    protected BindPhonePresenter.BindPhoneView getBindView() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind_confirm:
                // The old error is cleared before submitting so a stale message does not linger.
                // The analytics event is recorded on every confirm tap, after the submit call
                // returns.
                hideErrorHint();
                ((BindPhonePresenter) getPresenter()).submitBindPhone();
                UmengStat.trackEvent(getApplicationContext(), "pc_TELaccounts");
                break;
            case R.id.sms_vertify_btn:
                ((BindPhonePresenter) getPresenter()).sendSmsCode();
                break;
        }
    }

    @Override
    protected int getAccountHintId() {
        return R.id.account_hint;
    }

    /**
     * 初始化topbar
     */
    private void initTopBar() {
        topBarView.setTopBarStyle(TopBarStyle.DEFAULT_STYLE);
        topBarView.getMiddleView().setTopBarTitle(AppManager.getInstance().getString(R.string.bind_phone));
        topBarView.getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Runs the normal back handling and then applies the transition for leaving the
                // screen.
                BindAccountActivity.this.onBackPressed();
                CommonUtils.applyActivityTransition(BindAccountActivity.this, true);
            }
        });
    }

    @Override
    public String getPhoneNumber() {
        // The phone and SMS code are trimmed so surrounding spaces do not reach validation.
        // getImageCode returns the image code as typed.
        return phoneInput.getText().toString().trim();
    }

    @Override
    public String getVerifyCode() {
        return smsCodeInput.getText().toString().trim();
    }

    @Override
    public TextView getSendCodeView() {
        return smsButton;
    }

    @Override
    public String getImageCode() {
        return getImageCodeInput().getText().toString();
    }

    @Override
    public CustomImageView getImageCodeView() {
        // Looked up through mViewFinder on each call instead of being cached in a field like the
        // SMS views.
        return (CustomImageView) mViewFinder.findView(R.id.image_verify_image);
    }

    @Override
    public EditText getImageCodeInput() {
        return (EditText) mViewFinder.findView(R.id.image_verify_text);
    }

}
