/*
 * Hosts LoginFragment for either password login or password setting, chosen by the "auth_type"
 * extra. onCreate adds the fragment for types 2 and 3 and finishes for any other type or when
 * there are no extras; updateTopBarTitle then sets a matching title. process gives the top bar the
 * default style and makes its left text close the activity. The activity acts as its own
 * VerifyPresenter view through createUiCallback.
 */
package com.calravo.purchase.account;

import android.os.Bundle;
import android.view.View;

import com.calravo.core.presenter.Presenter;
import com.calravo.core.page.RefreshablePage;
import com.calravo.purchase.R;
import com.calravo.purchase.app.activity.BaseMVPActivity;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;

/**
 * 登录和找回密码
 */
public class AccountActivity extends BaseMVPActivity implements VerifyPresenter.VerifyView {

    /**
     * Stays -1 until onCreate reads the extra; 2 means login and 3 means set password, matching
     * LoginFragment.
     */
    private int authType = -1;

    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected RefreshablePage getUi() {
        return createUiCallback();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            authType = bundle.getInt("auth_type");
            // Both handled types add the same fragment with the whole bundle, and LoginFragment
            // reads auth_type again itself to choose its behavior.
            switch (authType) {
                case 2:
                    addFragment(LoginFragment.class, bundle);
                    break;
                case 3:
                    addFragment(LoginFragment.class, bundle);

                    break;
                default:
                    finish();
                    break;
            }

            updateTopBarTitle();
        } else {
            finish();
        }
    }

    @Override
    protected int setContentView() {
        return 0;
    }

    /**
     * createPresenter delegates to this factory, so a subclass can supply another presenter.
     */
    protected VerifyPresenter newPresenter() {
        return new VerifyPresenter(false);
    }

    /**
     * 创建presenter回调的接口实现
     */
    protected VerifyPresenter.VerifyView createUiCallback() {
        return this;
    }

    @Override
    protected void process() {
        super.process();
        getTopbar().setTopBarStyle(TopBarStyle.DEFAULT_STYLE);
        // process always sets the log_in title; updateTopBarTitle is what sets set_password for
        // type 3.
        getTopbar().getMiddleView().setTopBarTitle(R.string.log_in);
        getTopbar().getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AccountActivity.this.finish();
            }
        });
    }


    public void updateTopBarTitle() {

        if (authType == 2) {
            getTopbar().getMiddleView().setTopBarTitle(R.string.log_in);
        } else if (authType == 3) {
            getTopbar().getMiddleView().setTopBarTitle(R.string.set_password);
        }
    }
}
