/*
 * Hosts the filter screen inside the base MVP activity and forwards each user action to a
 * ScreeningPresenter. The base hooks supply the presenter, this activity as its view, and the
 * content and bottom layouts. initViews binds the widgets and hands the launching intent to the
 * presenter, and process then asks it to load filters. The ScreeningView methods
 * getFilterContainer and onFiltersReady are the presenter's way back to the layout. Reset,
 * confirm, the back key and the top bar's left text all go to the presenter.
 */
package com.calravo.purchase.newsearch.screening;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.calravo.core.fonts.CustomButton;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.app.activity.BaseMVPActivity;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;

public class ScreeningActivity extends BaseMVPActivity implements View.OnClickListener, ScreeningPresenter.ScreeningView {

    private LinearLayout containerLayout;
    private LinearLayout bottomLayout;
    private CustomButton resetButton;
    private CustomButton confirmButton;

    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected RefreshablePage getUi() {
        return newUiView();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_screening_container;
    }

    @Override
    protected int setBottomView() {
        return R.layout.activity_screening_bottom;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Views must be found before the presenter reads its arguments, because the presenter may
        // reach the container through getFilterContainer.
        containerLayout = (LinearLayout) mViewFinder.findView(R.id.container);
        bottomLayout = (LinearLayout) mViewFinder.findView(R.id.bottomview);
        resetButton = (CustomButton) mViewFinder.findView(R.id.reset);
        confirmButton = (CustomButton) mViewFinder.findView(R.id.confirm);
        setupTopBar();
        setupBackground();
        ((ScreeningPresenter) getPresenter()).readArguments(getIntent());
    }

    @Override
    protected void setViewListener() {
        super.setViewListener();
        resetButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void process() {
        super.process();
        ((ScreeningPresenter) getPresenter()).loadFilters();
    }

    private void setupTopBar() {
        getTopbar().setTopBarStyle(TopBarStyle.DEFAULT_STYLE);
        getTopbar().getMiddleView().setTopBarTitle(R.string.filter_text);
        // The top bar's left text closes the screen through the presenter, just as the back key
        // does.
        getTopbar().getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ScreeningPresenter) getPresenter()).onClose();
            }
        });
    }

    private void setupBackground() {
        mViewFinder.findView(R.id.rl_base_all).setBackgroundColor(getResources().getColor(R.color.color_white));
    }

    /**
     * Protected factories let a subclass supply a different presenter or view; this one passes
     * false to the ScreeningPresenter constructor.
     */
    protected ScreeningPresenter newPresenter() {
        return new ScreeningPresenter(false);
    }

    protected ScreeningPresenter.ScreeningView newUiView() {
        return this;
    }

    @Override
    public void onFiltersReady() {
        // ScreeningView callback that changes the bottom layout's visibility through WidgetUtils
        // once the filters are ready.
        WidgetUtils.setGone(bottomLayout, false);
    }

    @Override
    public LinearLayout getFilterContainer() {
        return containerLayout;
    }

    @Override
    public void onClick(View view) {
        // Only the reset and confirm buttons are registered with this listener, so other ids fall
        // through.
        switch (view.getId()) {
            case R.id.reset:
                ((ScreeningPresenter) getPresenter()).onReset();
                break;
            case R.id.confirm:
                ((ScreeningPresenter) getPresenter()).onConfirm();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back notifies the presenter but still returns the result from super, so the default back
        // handling also runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ((ScreeningPresenter) getPresenter()).onClose();
        }
        return super.onKeyDown(keyCode, event);
    }
}
