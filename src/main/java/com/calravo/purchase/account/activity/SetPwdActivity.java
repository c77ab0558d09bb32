/*
 * Runs the set-password screen. process passes the launch Intent to a SetPwdPresenter, and the
 * confirm button asks the presenter to submit. The presenter reads both password fields through
 * the SetPwdView getters. It reports problems through showError, which writes to the account text
 * view, or switches to the success panel through onRegisterSuccess.
 */
package com.calravo.purchase.account.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calravo.core.page.RefreshablePage;
import com.calravo.core.presenter.Presenter;
import com.calravo.purchase.R;
import com.calravo.purchase.account.presenter.SetPwdPresenter;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;

public class SetPwdActivity extends BaseAuthActivity implements
        View.OnClickListener, SetPwdPresenter.SetPwdView {

    private TextView accountView;
    private EditText pwdInput;
    private EditText confirmPwdInput;

    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected RefreshablePage getUi() {
        return getSetPwdUi();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_setting_pwd;
    }

    @Override
    protected void initViews() {
        super.initViews();
        accountView = (TextView) mViewFinder.findView(R.id.setPwd_account);
        pwdInput = (EditText) mViewFinder.findView(R.id.setPwd_setPwd);
        confirmPwdInput = (EditText) mViewFinder.findView(R.id.setPwd_confirmPwd);
        topBarView.setTopBarStyle(TopBarStyle.DEFAULT_STYLE);
        topBarView.getMiddleView().setTopBarTitle(R.string.set_password);
    }

    @Override
    protected void setViewListener() {
        topBarView.getLeftView().setOnLeftTextViewClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The back arrow closes the screen with finish.
                        finish();
                    }
                });
        mViewFinder.findView(R.id.setPwd_confirm).setOnClickListener(this);
    }

    @Override
    protected void process() {
        super.process();
        ((SetPwdPresenter) getPresenter()).handleIntent(getIntent());
    }

    protected SetPwdPresenter newPresenter() {
        return new SetPwdPresenter(false);
    }

    protected SetPwdPresenter.SetPwdView getSetPwdUi() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.setPwd_confirm:
            // The previous error hint is cleared before submitting.
            hideErrorHint();
            ((SetPwdPresenter) getPresenter()).submitPassword();
            break;
        }
    }

    @Override
    protected int getAccountHintId() {
        return R.id.account_hint;
    }

    @Override
    public String getPasswordInput() {
        // Both password getters trim their text, so spaces at the ends are not sent to the
        // presenter.
        return pwdInput.getText().toString().trim();
    }

    @Override
    public String getConfirmInput() {
        return confirmPwdInput.getText().toString().trim();
    }

    @Override
    public void showError(String error) {
        // Errors replace the account text view's content rather than going to a separate hint
        // view.
        accountView.setText(error);
    }

    @Override
    public void onRegisterSuccess() {
        // On success, the form is hidden with GONE and the success layout is shown in its place,
        // so the screen shows one or the other.
        mViewFinder.findView(R.id.setPwd_layout).setVisibility(View.GONE);
        mViewFinder.findView(R.id.register_success).setVisibility(View.VISIBLE);
    }
}
