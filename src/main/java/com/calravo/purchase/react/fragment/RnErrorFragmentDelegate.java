/*
 * Extends the React fragment delegate with a fallback screen for modules whose JS bundle is not on
 * disk. loadApp mounts the app if a downloaded bundle exists, waits for an RnDownloadEvent on
 * EventBus if a download is running, and otherwise shows an error layout whose refresh button
 * reloads the bundle or starts a download. After a download outcome or a successful refresh, the
 * fragment is detached and re-attached so onCreateView runs again and returns the current view.
 */
package com.calravo.purchase.react.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calravo.core.fonts.CustomButton;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.app.view.AnimatedLoadingDialog;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.app.view.topbarview.TopBarView;
import com.calravo.purchase.react.RnBundleUtils;
import com.calravo.purchase.react.RnHotUpdateManager;
import com.calravo.purchase.react.bean.RnDownloadEvent;
import com.calravo.purchase.react.dialog.RnDialogEvent;
import com.calravo.purchase.webview.component.WebViewParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RnErrorFragmentDelegate extends ReactFragmentDelegate {

    private View currentView;
    private TopBarView topBar;
    private CustomButton refreshButton;
    private AnimatedLoadingDialog loadingDialog;

    /**
     * Set while a bundle download for bundleName is expected; download events are ignored unless
     * it is true.
     */
    private boolean waitingForDownload;

    private String bundleName;

    /**
     * Guards EventBus so register and unregister each happen once per cycle, because EventBus
     * rejects registering the same subscriber twice.
     */
    private boolean eventBusRegistered;

    public RnErrorFragmentDelegate(FragmentActivity activity, ReactFragment fragment, String bundleName) {
        super(activity, fragment, bundleName);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getActivity() != null) {
            showLoading();
        }
        // Each view creation starts clean: a stale wait flag is cleared, and the subscription is
        // dropped before loadApp registers again.
        resetState();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void resetState() {
        waitingForDownload = false;
        unregisterEventBus();
    }

    private void registerEventBus() {
        if (!eventBusRegistered) {
            EventBus.getDefault().register(this);
            eventBusRegistered = true;
        }
    }

    private void unregisterEventBus() {
        if (eventBusRegistered) {
            EventBus.getDefault().unregister(this);
            eventBusRegistered = false;
        }
    }

    @Override
    protected View loadApp(String moduleName) {
        // Registered before the availability check, so a download event posted while waiting
        // reaches onEventMainThread.
        registerEventBus();

        bundleName = moduleName;
        loadOrShowError(moduleName);

        // The returned view may be null, or the previous view, while waiting for a download;
        // otherwise it is the app's root view or the error view.
        return currentView;
    }

    private void loadOrShowError(String moduleName) {
        if (checkBundleAvailable(moduleName)) {
            reloadBundle(moduleName);
        }
    }

    private boolean checkBundleAvailable(String moduleName) {
        // There are three outcomes. An empty name shows the error view; a missing bundle either
        // waits (when its download is in progress) or shows the error view; only a bundle on disk
        // returns true.
        if (TextUtils.isEmpty(moduleName)) {
            showErrorView();
        } else if (!isBundleDownloaded(moduleName)) {
            if (RnHotUpdateManager.isDownloading(moduleName)) {
                waitingForDownload = true;
            } else {
                showErrorView();
            }
        } else {
            return true;
        }
        return false;
    }

    private void reloadBundle(String moduleName) {
        // Mounts only when moduleName equals bundleName and both are non-empty.
        if (!TextUtils.isEmpty(moduleName)
                && !TextUtils.isEmpty(bundleName)
                && moduleName.equals(bundleName)) {
            currentView = super.loadApp(moduleName);
        }
    }

    /** Detach and attach run onCreateView again, so the fragment shows the current view. */
    private void recreateView() {
        if (activity != null) {
            // Commit is scheduled rather than immediate, so the new view appears only once the
            // transaction runs onCreateView.
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .detach(fragment)
                    .attach(fragment)
                    .commit();
        }
    }

    private boolean isBundleDownloaded(String moduleName) {
        return getContext() != null && !TextUtils.isEmpty(RnBundleUtils.getExistingBundlePath(getContext(), moduleName));
    }

    private void showErrorView() {
        if (getActivity() != null) {
            hideLoading();
            // The error layout replaces currentView. It appears when loadApp returns it, or after
            // recreateView in the event handler.
            currentView = View.inflate(getActivity(), R.layout.activity_rn_error, null);
            setupErrorTopBar(currentView);
            setupRefreshButton(currentView);
        }
    }

    private void setupErrorTopBar(View contentView) {
        if (contentView == null || getActivity() == null) {
            return;
        }
        topBar = (TopBarView) contentView.findViewById(R.id.topbar);
        topBar.setTopBarStyle(TopBarStyle.BASIC_STYLE_1);
        topBar.getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        setErrorTitle();
    }

    private void setErrorTitle() {
        // Without arguments the fixed fallback title is used. With a "query" argument, its JSON
        // title is used, and the fallback covers a missing or empty title. An empty query sets no
        // title at all.
        if (fragment.getArguments() == null) {
            topBar.getMiddleView().setTopBarTitle("出错了");
        } else {
            String params = fragment.getArguments().getString("query");
            if (!TextUtils.isEmpty(params)) {
                WebViewParams webViewParams = JsonUtils.fromJson(params, WebViewParams.class);
                String title;
                if (webViewParams == null || TextUtils.isEmpty(webViewParams.getTitle())) {
                    title = "出错了";
                } else {
                    title = webViewParams.getTitle();
                }
                topBar.getMiddleView().setTopBarTitle(title);
            }
        }
    }

    private void setupRefreshButton(View contentView) {
        if (contentView == null || getActivity() == null) {
            return;
        }
        refreshButton = (CustomButton) contentView.findViewById(R.id.bt_refresh);
        if (refreshButton == null) {
            return;
        }
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                // With a bundle on disk, the app is mounted and the view recreated. Otherwise the
                // delegate waits and starts an update check, unless a download for this name is
                // already running.
                if (!TextUtils.isEmpty(RnBundleUtils.getExistingBundlePath(getActivity(), bundleName))) {
                    reloadBundle(bundleName);
                    recreateView();
                } else {
                    waitingForDownload = true;
                    if (!RnHotUpdateManager.isDownloading(bundleName)) {
                        new RnHotUpdateManager(getActivity()).checkUpdate(bundleName);
                    }
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RnDownloadEvent event) {
        if (event != null && waitingForDownload) {
            if (event.isSuccess()) {
                // Creates the instance manager if the host has none yet, so handleResume's
                // hasInstance check passes and the host is resumed before the app mounts.
                getReactInstanceManager();
                handleResume();

                loadOrShowError(bundleName);

                recreateView();
            } else {
                // A failed download shows the error view in place of the loading state.
                showErrorView();
                recreateView();
            }
            // Cleared after either outcome, so one event ends the wait.
            waitingForDownload = false;
        }
    }

    /**
     * Dismiss loading.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRnDialogDismiss(RnDialogEvent event) {
        // Any RnDialogEvent dismisses this dialog, whatever module name it carries.
        hideLoading();
    }

    private void showLoading() {
        if (getActivity() != null) {
            // hideLoading nulls a dismissed dialog, so the next show builds a fresh one; an
            // undismissed dialog is reused.
            if (loadingDialog == null) {
                loadingDialog = new AnimatedLoadingDialog(getActivity());
            }
            loadingDialog.show();
        }
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void handleDestroy() {
        super.handleDestroy();
        // Unregistering here stops download events from reaching a destroyed fragment.
        unregisterEventBus();
    }
}
