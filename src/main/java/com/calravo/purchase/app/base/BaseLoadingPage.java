/*
 * Base presenter that gives pages two loading indicators and an empty view, and reports page
 * analytics across the lifecycle. showProgress and dismissLoading drive the activity's own loading
 * dialog, while showLoadingView and hideLoadingView manage a LoadingDialog owned by this page;
 * onDestroy dismisses both. onResume binds the empty view with this page as its listener and
 * starts page tracking, onPause ends it, and when trackEnabled is false the activity session is
 * resumed and paused here too. onStart fires the first scroll and first buy events under their
 * mode checks and clears each flag so it fires once.
 */
package com.calravo.purchase.app.base;

import android.os.Bundle;
import android.view.View;

import com.calravo.core.page.RefreshablePage;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.widget.EmptyView;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.AnimatedLoadingDialog;
import com.calravo.purchase.app.view.LoadingDialog;
import com.calravo.purchase.app.view.emptyview.EmptyViewActionListener;
import com.calravo.purchase.app.view.emptyview.EmptyViewHelper;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.statistic.culiustat.CalravoStat;

/**
 * 带loading和empty_view的页面基类
 * 
 */
public abstract class BaseLoadingPage<U extends RefreshablePage> extends Presenter<U> implements EmptyViewActionListener {

    private AnimatedLoadingDialog animatedLoadingDialog;

    private LoadingDialog loadingDialog;

    /**
     * When false this page also resumes and pauses activity-level session tracking; when true only
     * page-level tracking is done here.
     */
    private boolean trackEnabled;

    protected EmptyView emptyView;

    public BaseLoadingPage(boolean trackEnabled) {
        this.trackEnabled = trackEnabled;
    }

    /**
     * 结束本Activity
     */
    public void closeAndNavigate(boolean animated) {
        // The transition is applied after finish() on the same activity, with animated choosing
        // which one.
        getActivity().finish();
        CommonUtils.applyActivityTransition(getActivity(), animated);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Bound before super.onResume so this page handles the empty view's buttons; with no empty
        // view set nothing is bound.
        if (null != emptyView) {
            EmptyViewHelper.bindEmptyView(getActivity(), emptyView, this);
        }
        super.onResume();
        if (getActivity() != null) {
            CalravoStat.getInstance().trackResume();
            UmengStat.startPageTrack(getClass().getSimpleName());
            if (!trackEnabled) {
                UmengStat.resumeTrack(getActivity());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            
            UmengStat.endPageTrack(getClass().getSimpleName());
            if (!trackEnabled) {
                UmengStat.pauseTrack(getActivity());
            }
            
        }
    }

    @Override
    public void onDestroy() {
        // Both loading dialogs are dismissed before the base teardown.
        if (getActivity() != null) {
            // Both dialogs are dismissed directly rather than through dismissLoading and
            // hideLoadingView, whose finishing checks would skip them while the activity is being
            // torn down.
            getActivity().dismissLoadingDialog();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() != null) {
            // Each event fires only under its mode, and its flag is cleared right after so a later
            // onStart does not repeat it.
            if (AppPreferences.getInstance().isFirstScroll(getActivity()) && AppManager.getInstance().isStrictMode()) {
                UmengStat.trackEvent(getActivity(), "first_scroll");
                AppPreferences.getInstance().clearFirstScroll(getActivity());
            }
            if (AppPreferences.getInstance().isFirstBuy(getActivity()) && AppManager.getInstance().isOffline()) {
                UmengStat.trackEvent(getActivity(), "first_buy");
                AppPreferences.getInstance().clearFirstBuy(getActivity());
            }
        }
    }

    public EmptyView getEmptyView() {
        return emptyView;
    }

    public void setEmptyView(EmptyView emptyView) {
        this.emptyView = emptyView;
    }

    public AnimatedLoadingDialog getAnimatedLoadingDialog() {
        return animatedLoadingDialog;
    }

    public void showProgress() {
        // Any earlier activity dialog is dismissed first so repeated calls do not stack dialogs.
        dismissLoading();
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().showLoadingDialog();
        }
    }

    /**
     * 显示阻塞加载框
     */
    public void showLoadingView() {
        // hideLoadingView nulls the field, so each call builds a fresh LoadingDialog rather than
        // reusing one; while the activity is finishing nothing is shown.
        hideLoadingView();
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getActivity());
            }
            loadingDialog.show();
        }
    }

    public void hideLoadingView() {
        // While the activity is finishing the dialog is left in place; onDestroy dismisses it
        // then.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    public void dismissLoading() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().dismissLoadingDialog();
        }
    }

    @Override
    public void onRefreshButtonClick(View view) {
        // The default only logs; a retry needs an override.
        Logger.logInfo("onRefreshButtonClick---");
    }

    @Override
    public void onGoMainButtonClick(View view) {
        TemplateUtils.goMainPage();
    }

}
