/*
 * Collects a name and an ID card number and submits them for real-name verification. Tapping the
 * verify button checks the trimmed name first and the trimmed ID card second through the
 * presenter, which shows a toast for the first failing field. Only when both pass does it call
 * submitRealName, which reads the fields back through getName and getIdCard. A new intent reruns
 * the presenter's onCreate, so a passed-in status message can be shown.
 */
package com.calravo.purchase.microshop.realnameauthentication;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calravo.core.presenter.Presenter;
import com.calravo.core.page.RefreshablePage;
import com.calravo.purchase.R;
import com.calravo.purchase.app.activity.BaseMVPActivity;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;

public class RealNameAuthenticationNewActivity extends BaseMVPActivity implements View.OnClickListener, RealNameAuthenticationNewPresenter.RealNameNewView {

    private EditText nameEdit;
    private EditText idCardEdit;
    private Button verifyButton;

    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected RefreshablePage getUi() {
        return createUi();
    }


    @Override
    protected int setContentView() {
        return R.layout.activity_real_name_authentication_new;
    }

    @Override
    protected void initViews() {
        super.initViews();
        topBarView.setTopBarStyle(TopBarStyle.DEFAULT_STYLE);
        topBarView.getMiddleView().setTopBarTitle(getString(R.string.add_real_name_authentication));

        topBarView.getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        nameEdit = (EditText) mViewFinder.findView(R.id.cet_name);
        idCardEdit = (EditText) mViewFinder.findView(R.id.cet_id_card);
        verifyButton = (Button) mViewFinder.findView(R.id.cb_verify);
    }

    @Override
    protected void setViewListener() {
        super.setViewListener();
        verifyButton.setOnClickListener(this);
    }

    protected RealNameAuthenticationNewPresenter newPresenter() {
        return new RealNameAuthenticationNewPresenter(false, createUi());
    }

    protected RealNameAuthenticationNewPresenter.RealNameNewView createUi() {
        return this;
    }

    @Override
    public void onClick(View v) {
        // Only the verify button is registered with this listener, so any other id falls through
        // without action.
        switch (v.getId()) {
            case R.id.cb_verify:
                submit();
                break;
        }
    }

    private void submit() {
        // The && stops at the first failed check, so only one error toast appears, and the ID card
        // is not checked while the name is empty or invalid.
        if (((RealNameAuthenticationNewPresenter) getPresenter()).validateName(nameEdit.getText().toString().trim()) &&
                ((RealNameAuthenticationNewPresenter) getPresenter()).validateIdCard(idCardEdit.getText().toString().trim())) {
            ((RealNameAuthenticationNewPresenter) getPresenter()).submitRealName();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ((RealNameAuthenticationNewPresenter) getPresenter()).onCreate(intent.getExtras());
    }

    /**
     * Returns the raw text; the presenter trims it before sending.
     */
    @Override
    public String getName() {
        return nameEdit.getText().toString();
    }

    @Override
    public String getIdCard() {
        return idCardEdit.getText().toString();
    }

}
