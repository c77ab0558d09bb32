/*
 * Loads a hot-updated React Native module only once its bundle file exists on disk. loadApp
 * registers with EventBus, records the module name and intent extras, and then does one of three
 * things: it starts the React app, it marks itself as waiting while a download runs, or it
 * replaces the activity content with an error page. A successful RnDownloadEvent that arrives
 * while waiting resumes loading; the error page's refresh button retries the load or starts a
 * download. The JSON in the intent's "query" extra becomes the launch options and the error page
 * title, and hosts come from ReactHostCache by module name.
 */
package com.calravo.purchase.react;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.calravo.core.fonts.CustomButton;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.R;
import com.calravo.purchase.app.view.AnimatedLoadingDialog;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.app.view.topbarview.TopBarView;
import com.calravo.purchase.react.bean.RnDownloadEvent;
import com.calravo.purchase.react.dialog.RnDialogEvent;
import com.calravo.purchase.webview.component.WebViewParams;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactNativeHost;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * RN Activity委托类
 */
public class RnActivityDelegate extends ReactActivityDelegate {
    // 是否在等待bundle文件下载
    private boolean waitingForDownload;
    //错误页刷新按钮
    private CustomButton refreshButton;
    //传递给RN的内容
    private Bundle launchExtras;
    //App模块名称
    private String moduleName;
    /**
     * The name given to the last loadApp call; loadReactApp proceeds only for this name, so calls
     * for any other name are dropped.
     */
    private String loadedModuleName;
    //加载弹框
    private AnimatedLoadingDialog loadingDialog;
    /**
     * Tracks EventBus registration, so register and unregister each happen at most once even when
     * called repeatedly.
     */
    private boolean listening;
    //导航栏
    private TopBarView topBarView;
    //上下文
    private Activity activity;

    public RnActivityDelegate(Activity activity, String mainComponentName) {
        super(activity, mainComponentName);
        this.moduleName = mainComponentName;
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The loading dialog is shown first; it goes away through showErrorView, a RnDialogEvent
        // or onDestroy.
        showLoading();
        if (savedInstanceState != null) {
            String savedName = savedInstanceState.getString("moduleName");
            // A recreated activity without a saved name cannot pick a module, so the error page is
            // shown and super.onCreate is skipped.
            if (TextUtils.isEmpty(savedName)) {
                showErrorView();
                return;
            }
            // The saved name is put back into AppManager before loading, so getReactNativeHost
            // falls back to the same module.
            AppManager.getInstance().setCacheKey(savedName);
            // reset clears the waiting flag and unregisters, and loadApp then registers again,
            // leaving exactly one subscription.
            reset();
            loadApp(savedName);
            Logger.info("react_native", "savedInstanceState moduleName: " + savedName);
        } else {
            reset();
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * 重置数据
     */
    public void reset() {
        waitingForDownload = false;
        // Unregistering here means no download events are received until loadApp registers again.
        unregisterEventBus();
    }

    private void registerEventBus() {
        if (!listening) {
            EventBus.getDefault().register(this);
            listening = true;
        }
    }

    private void unregisterEventBus() {
        if (listening) {
            EventBus.getDefault().unregister(this);
            listening = false;
        }
    }

    /**
     * 加载App
     *
     * @param moduleName App模块名称
     */
    @Override
    protected void loadApp(String moduleName) {
        // 先把react native event bus的订阅者注册进去
        registerEventBus();
        // 设置模块名称
        this.loadedModuleName = moduleName;
        //读取参数
        readLaunchExtras();
        // Registration and the extras are set up before the availability check, so a later
        // download event and the error title can use them.
        loadBundleIfAvailable(moduleName);
    }

    /**
     * 模块可用时加载
     */
    private void loadBundleIfAvailable(String moduleName) {
        if (checkModuleAvailable(moduleName)) {
            loadReactApp(moduleName);
        }
    }

    /**
     * 检查模块是否可用
     */
    private boolean checkModuleAvailable(String moduleName) {
        // An empty name goes straight to the error page without checking downloads.
        if (TextUtils.isEmpty(moduleName)) {
            showErrorView();
            return false;
        }
        if (!isModuleDownloaded(moduleName)) {
            // While a download for this module is running, only the flag is set and the loading
            // dialog stays up until the download event arrives.
            if (RnHotUpdateManager.isDownloading(moduleName)) {
                // 是否在下载
                waitingForDownload = true;
            } else {
                showErrorView();
            }
            return false;
        }
        return true;
    }

    /**
     * 加载App
     */
    private void loadReactApp(String moduleName) {
        // Loads only when the name is non-empty and equals loadedModuleName.
        if (TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(loadedModuleName) || !moduleName.equals(loadedModuleName)) {
            return;
        }
        try {
            // Any exception from the superclass load shows the error page instead of propagating.
            super.loadApp(moduleName);
        } catch (Exception e) {
            showErrorView();
            e.printStackTrace();
        }
    }

    /**
     * 模块存在判断
     */
    private boolean isModuleDownloaded(String moduleName) {
        // A module counts as downloaded when the bundle file for its configured version exists on
        // disk.
        return activity != null && !TextUtils.isEmpty(RnBundleUtils.getExistingBundlePath(activity, moduleName));
    }

    /**
     * 错误提示页
     */
    private void showErrorView() {
        if(activity != null) {
            //去掉loading
            dismissLoading();
            //Activity设置提示页面内容
            View root = View.inflate(activity, R.layout.activity_rn_error, null);
            // Replaces the activity's whole content view with the error layout.
            activity.setContentView(root);

            //初始化提示页
            initErrorView(root);
            //初始化重刷新按钮
            initRefreshButton(root);
        }

    }

    private void initErrorView(View root) {
        if (root == null || activity == null) {
            return;
        }
        topBarView = (TopBarView)root.findViewById(R.id.topbar);
        topBarView.setTopBarStyle(TopBarStyle.BASIC_STYLE_1);
        topBarView.getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        // The title is set after the top bar is styled and its back listener attached.
        setErrorTitle();
    }

    private void setErrorTitle() {
        // Without launch extras the title is cleared; an empty query instead leaves the title from
        // the layout unchanged.
        if (launchExtras == null) {
            topBarView.getMiddleView().setTopBarTitle("");
            return;
        }
        String mQuery = launchExtras.getString("query");
        if (TextUtils.isEmpty(mQuery)) {
            return;
        }
        // The query is parsed as WebViewParams; a failed parse or a missing title both give an
        // empty title.
        WebViewParams params = JsonUtils.fromJson(mQuery, WebViewParams.class);
        String title;
        if (params == null || TextUtils.isEmpty(params.getTitle())) {
            title = "";
        } else {
            title = params.getTitle();
        }
        topBarView.getMiddleView().setTopBarTitle(title);
    }

    private void initRefreshButton(View root) {
        if (root == null || activity == null) {
            return;
        }
        refreshButton = (CustomButton) root.findViewById(R.id.bt_refresh);
        if (refreshButton != null) {
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoading();
                    // Checks the disk again at click time: an existing bundle is loaded directly,
                    // otherwise the delegate waits for a download and starts an update check
                    // unless one is already running.
                    String bundlePath = RnBundleUtils.getExistingBundlePath(activity, loadedModuleName);
                    if (!TextUtils.isEmpty(bundlePath)) {
                        loadReactApp(loadedModuleName);
                    } else {
                        waitingForDownload = true;
                        if (!RnHotUpdateManager.isDownloading(loadedModuleName)) {
                            new RnHotUpdateManager(activity).checkUpdate(loadedModuleName);
                        }
                    }
                }
            });
        }
    }

    private void readLaunchExtras() {
        if (activity == null || activity.getIntent() == null) {
            return;
        }
        // Stored for getLaunchOptions and setErrorTitle; it may still be null when the intent has
        // no extras.
        launchExtras = activity.getIntent().getExtras();
    }

    @Override
    protected Bundle getLaunchOptions() {
        Bundle args;
        // Falls back to the default launch options when there are no extras, no query, or the
        // query does not parse to a map.
        if (launchExtras == null) {
            args = super.getLaunchOptions();
        } else {
            String query = launchExtras.getString("query");
            if (TextUtils.isEmpty(query)) {
                args = super.getLaunchOptions();
            } else {
                Map<?, ?> data = JsonUtils.fromJson(query, Map.class);
                if (data == null) {
                    args = super.getLaunchOptions();
                } else {
                    args = new Bundle();
                    String key;
                    String value;
                    // Each key and value is turned into a string with String.valueOf, and entries
                    // whose key or value string is empty are dropped; for example {"a":"x","b":""}
                    // yields only a="x", plus isTabController below.
                    for (Map.Entry<?, ?> entry : data.entrySet()) {
                        key = String.valueOf(entry.getKey());
                        value = String.valueOf(entry.getValue());
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            args.putString(key, value);
                        }
                    }
                    // isTabController统一置为0
                    args.putString("isTabController", "0");
                }
            }
        }
        return args;
    }

    /**
     * RN模块下载完毕事件处理方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RnDownloadEvent event) {
        if (event == null) {
            return;
        }

        // Events are ignored unless a load is waiting; the event's module name is not compared
        // with loadedModuleName.
        if (!waitingForDownload) {
            return;
        }

        if (event.isSuccess()) {
            // Fetches the instance manager from the current host, then resumes and retries the
            // load for the recorded module name.
            getReactInstanceManager();
            onResume();
            loadBundleIfAvailable(loadedModuleName);
        } else {
            showErrorView();
        }

        // Cleared after both success and failure, so a second event for the same wait is ignored.
        waitingForDownload = false;
    }

    /**
     * 自定义弹框dismiss消息处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRnDialogDismiss(RnDialogEvent event) {
        // A dismiss event from a custom RN dialog also hides this delegate's loading dialog.
        dismissLoading();
    }

    /**
     * 展示loading
     */
    private void showLoading() {
        if (activity == null) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new AnimatedLoadingDialog(activity);
        }

       loadingDialog.show();

    }

    /**
     * 取消loading
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the field means the next showLoading builds a new dialog.
            loadingDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops download events from reaching a destroyed activity.
        unregisterEventBus();
        dismissLoading();;
    }

    /**
     * 按模块名获取对应的ReactNativeHost
     */
    @Override
    protected ReactNativeHost getReactNativeHost() {
        // Falls back to AppManager's cache key when the name given to the constructor is blank,
        // and stores it for later calls.
        if (StringUtils.isBlank(moduleName)) {
            moduleName = AppManager.getInstance().getCacheKey();
        }
        return ReactHostCache.getInstance().getHost(moduleName);
    }

}
