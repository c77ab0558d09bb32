/*
 * React Native entry activity whose component name is the cache key held by AppManager; the
 * RnActivityDelegate built with that name picks the matching host. When the application implements
 * FragmentHostApp, its ActivityCallbacks receive the launch intent, each new intent, resume and
 * pause (as started and stopped), and back presses. On restart they are also asked to show a
 * full-screen ad. The current cache key is saved in the instance state under "moduleName", which
 * the delegate reads back when the activity is recreated.
 */
package com.calravo.purchase.react;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.calravo.core.activity.ActivityCallbacks;
import com.calravo.core.activity.FragmentHostApp;
import com.calravo.core.ad.FullScreenAdHost;
import com.calravo.purchase.AppManager;
import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;

/**
 * RN主Activity
 */

public class ReactMainActivity extends ReactActivity implements FullScreenAdHost{

    private ActivityCallbacks lifecycleHelper;
    private RnActivityDelegate activityDelegate;

    /**
     * 创建RN委托
     */
    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        // The delegate is kept in a field as well as returned to the ReactActivity base class.
        activityDelegate = new RnActivityDelegate(this, getMainComponentName());
        return activityDelegate;
    }

    /**
     * 从AppManager获取模块名
     */
    @Override
    protected String getMainComponentName() {
        // Read when the delegate is created, so the cache key must already be set in AppManager
        // before this activity starts.
        return AppManager.getInstance().getCacheKey();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Application app = getApplication();
        // The ad is skipped when no callbacks were obtained in onCreate or when the application is
        // not a FragmentHostApp.
        if (lifecycleHelper == null || app == null || !(app instanceof FragmentHostApp)) {
            return;
        }
        lifecycleHelper.showFullScreenAd((FullScreenAdHost) this, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callbacks are only obtained from a FragmentHostApp; otherwise lifecycleHelper stays
        // null and all forwarding below is skipped.
        if (getApplication() instanceof FragmentHostApp) {
            lifecycleHelper = ((FragmentHostApp) getApplication()).getActivityCallbacks();
        }
        if (lifecycleHelper != null) {
            lifecycleHelper.handleIntent(getIntent());
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (lifecycleHelper != null) {
            lifecycleHelper.handleNewIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (lifecycleHelper != null) {
            // Resume and pause are reported as started and stopped, so the callbacks see this
            // activity as stopped whenever it is paused.
            lifecycleHelper.onActivityStarted(this, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (lifecycleHelper != null) {
            lifecycleHelper.onActivityStopped(this, null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // This is the key RnActivityDelegate.onCreate reads on recreation; an empty value there
        // leads straight to the error page.
        outState.putString("moduleName", AppManager.getInstance().getCacheKey());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (lifecycleHelper != null) {
            // Runs after the default back handling, which may already have finished the activity.
            lifecycleHelper.launchBackTemplate();
        }
    }

    @Override
    public boolean isSupportFullScreenAD() {
        // Reports that this screen accepts full-screen ads.
        return true;
    }
}
