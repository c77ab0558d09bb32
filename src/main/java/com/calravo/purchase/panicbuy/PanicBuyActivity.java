/*
 * Shows a titled screen whose content comes from PanicBuyPresenter, which shows the tab fragment
 * when process runs. The top bar's left button goes back and its right button asks the presenter
 * to go to the main page. The presenter is created lazily and reused, so createPresenter and
 * process work on the same instance.
 */
package com.calravo.purchase.panicbuy;

import android.view.View;

import com.calravo.core.presenter.Presenter;
import com.calravo.core.page.RefreshablePage;
import com.calravo.purchase.app.activity.BaseMVPActivity;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;

public class PanicBuyActivity extends BaseMVPActivity implements PanicBuyView {

    private PanicBuyPresenter presenter;

    @Override
    protected Presenter createPresenter() {
        return providePresenter();
    }

    @Override
    protected RefreshablePage getUi() {
        return provideView();
    }

    @Override
    protected int setContentView() {
        return 0;
    }

    protected PanicBuyPresenter providePresenter() {
        // Created once; process reads the field directly, so providePresenter must already have
        // been called through createPresenter.
        if (presenter == null) {
            presenter = new PanicBuyPresenter(false, this);
        }
        return presenter;
    }

    protected PanicBuyView provideView() {
        return this;
    }

    @Override
    protected void initViews() {
        super.initViews();
        topBarView.setTopBarStyle(TopBarStyle.BASIC_STYLE);
        // The title is set after the base setup so it applies to the BASIC_STYLE bar.
        topBarView.getMiddleView().setTopBarTitle("限时抢购");
    }

    @Override
    protected void setViewListener() {
        super.setViewListener();
        topBarView.getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        topBarView.getRightView().setOnRightTextViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((PanicBuyPresenter) getPresenter()).goMainPage();
            }
        });
    }

    @Override
    protected void process() {
        super.process();
        presenter.showTabFragment();
    }
}
