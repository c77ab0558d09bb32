/*
 * Phone verification screen that gathers a phone number, an image code and an SMS code and
 * forwards button presses to an SmsVerifyPresenter. The presenter comes from buildPresenter, and
 * the fragment passes itself as the page view through getPresenterView; both are overridable
 * hooks. View fields are looked up in onViewCreated after the verify_fragment layout is inflated.
 * The text getters read and trim their fields on every call, so the presenter always sees the
 * current input. Error hints switch the account_hint text between visible and invisible.
 */
package com.calravo.purchase.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calravo.core.fragment.BaseCoreMVPFragment;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.page.ViewContainer;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.account.presenter.SmsVerifyPresenter;

public class VerifyFragment extends BaseCoreMVPFragment implements View.OnClickListener, SmsVerifyPresenter.SmsVerifyView {

    EditText phoneInput;
    Button smsButton;
    Button confirmButton;
    TextView mainPageLink;

    @Override
    public ViewContainer getRefreshableView() {
        return null;
    }

    @Override
    protected Presenter createPresenter() {
        return buildPresenter();
    }

    protected SmsVerifyPresenter buildPresenter() {
        // true is passed to the SmsVerifyPresenter constructor. A subclass can override this
        // method to supply a differently configured presenter.
        return new SmsVerifyPresenter(true);
    }

    protected SmsVerifyPresenter.SmsVerifyView getPresenterView() {
        return this;
    }

    @Override
    protected RefreshablePage getPageView() {
        return getPresenterView();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.verify_fragment, container, false);
    }

    @Override
    public int onCreateContentView() {
        return 0;
    }

    @Override
    public void onInitViews() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fields are bound before listeners, so bindListeners never sees a null button.
        bindViews();
        bindListeners();
    }

    private void bindViews() {
        phoneInput = (EditText) viewHelper.findView(R.id.verify_phone);
        smsButton = (Button) viewHelper.findView(R.id.sms_vertify_btn);
        confirmButton = (Button) viewHelper.findView(R.id.verify_confirm);
        mainPageLink = (TextView) viewHelper.findView(R.id.goMainPage);
    }

    private void bindListeners() {
        smsButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        mainPageLink.setOnClickListener(this);
    }

    @Override
    public void onSetViewListeners() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The cast holds because createPresenter returns buildPresenter's SmsVerifyPresenter.
            case R.id.sms_vertify_btn:
                ((SmsVerifyPresenter) getPresenter()).requestSmsCode();
                break;
            // The error hint is hidden after the verify request has been issued.
            case R.id.verify_confirm:
                ((SmsVerifyPresenter) getPresenter()).verifySmsCode();
                hideErrorHint();
                break;
            case R.id.goMainPage:
                ((SmsVerifyPresenter) getPresenter()).goToMainPage();
            // goMainPage falls through into default, which only breaks, so no other action
            // follows.
            default:
                break;
        }
    }

    @Override
    public String getPhoneNumber() {
        return phoneInput.getText().toString().trim();
    }

    @Override
    public String getImageCode() {
        // Reads the image-code field again through getImageCodeInput on each call.
        return getImageCodeInput().getText().toString().trim();
    }

    @Override
    public CustomImageView getImageCodeView() {
        return (CustomImageView) viewHelper.findView(R.id.image_verify_image);
    }

    @Override
    public EditText getImageCodeInput() {
        return (EditText) viewHelper.findView(R.id.image_verify_text);
    }

    @Override
    public TextView getSendCodeView() {
        return smsButton;
    }

    @Override
    public String getVerifyCode() {
        return ((EditText) viewHelper.findView(R.id.sms_vertify_text)).getText().toString().trim();
    }

    @Override
    public void showErrorHint(String msg) {
        // Makes the hint visible and sets its text on each call, replacing any earlier message.
        TextView accountHint = (TextView) viewHelper.findView(R.id.account_hint);
        accountHint.setVisibility(View.VISIBLE);
        accountHint.setText(msg);
    }

    @Override
    public void hideErrorHint() {
        // INVISIBLE keeps the hint's space in the layout rather than removing it.
        viewHelper.findView(R.id.account_hint).setVisibility(View.INVISIBLE);
    }
}
