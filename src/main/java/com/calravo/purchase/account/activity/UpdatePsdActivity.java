/*
 * Runs the change-password screen, with old, new and confirm fields and a confirm button that
 * calls the ChangePasswordPresenter. The presenter reads the three fields through the
 * ChangePasswordView getters. It reports a message through showError, which makes the tip view
 * visible with that text, and hideLoading hides the tip again. The top bar is set up in code with
 * a fixed title, and its back arrow calls onBackPressed.
 */
package com.calravo.purchase.account.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calravo.core.page.RefreshablePage;
import com.calravo.core.presenter.Presenter;
import com.calravo.purchase.R;
import com.calravo.purchase.account.presenter.ChangePasswordPresenter;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;

public class UpdatePsdActivity extends BaseAuthActivity implements
        View.OnClickListener, ChangePasswordPresenter.ChangePasswordView {

    private EditText originPwdInput;
    private EditText newPwdInput;
    private EditText confirmPwdInput;
    private Button confirmButton;
    private TextView tipView;

    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected RefreshablePage getUi() {
        return getChangePasswordUi();
    }

    protected ChangePasswordPresenter newPresenter() {
        return new ChangePasswordPresenter(false);
    }

    protected ChangePasswordPresenter.ChangePasswordView getChangePasswordUi() {
        return this;
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_psd_modify;
    }

    @Override
    protected void initViews() {
        originPwdInput = (EditText) mViewFinder.findView(R.id.et_psd_origin);
        newPwdInput = (EditText) mViewFinder.findView(R.id.et_psd_new);
        confirmPwdInput = (EditText) mViewFinder.findView(R.id.et_psd_confirm);
        confirmButton = (Button) mViewFinder.findView(R.id.tv_confirm);
        tipView = (TextView) mViewFinder.findView(R.id.tv_tip);
        // Runs only after tipView is assigned, so the tip starts hidden.
        hideLoading();
        getTopbar().setTopBarStyle(TopBarStyle.DEFAULT_STYLE);
        getTopbar().getMiddleView().setTopBarTitle("修改密码");
    }

    @Override
    protected void setViewListener() {
        getTopbar().getLeftView().setOnLeftTextViewClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_confirm:
            ((ChangePasswordPresenter) getPresenter()).changePassword();
            break;
        }
    }

    @Override
    protected int getAccountHintId() {
        return 0;
    }

    @Override
    public String getOldPassword() {
        // The password getters return the raw text without trimming, so spaces at the ends stay
        // part of the value.
        return originPwdInput.getText().toString();
    }

    @Override
    public String getNewPassword() {
        return newPwdInput.getText().toString();
    }

    @Override
    public String getConfirmPassword() {
        return confirmPwdInput.getText().toString();
    }

    @Override
    public void showError(String message) {
        // The tip is made visible, then filled with the message.
        show(tipView);
        tipView.setText(message);
    }

    @Override
    public void hideLoading() {
        // INVISIBLE keeps the tip's space in the layout, so the views around it do not shift when
        // errors appear and disappear.
        tipView.setVisibility(View.INVISIBLE);
    }
}
