package com.calravo.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.calravo.core.ad.FullScreenAdHost;

/**
 * 页面生命周期的回调，由FragmentHostApp提供给各个页面
 */
public interface ActivityCallbacks {

    /**
     * 页面创建时处理启动的Intent
     */
    void handleIntent(Intent intent);

    /**
     * 页面收到新的Intent
     */
    void handleNewIntent(Intent intent);

    /**
     * 页面退出（返回）时调用
     *
     * @param args 退出时的参数，可以为空
     */
    void launchBackTemplate(Object... args);

    /**
     * 页面回到前台
     */
    void onActivityStarted(Activity activity, Fragment fragment);

    /**
     * 页面离开前台
     */
    void onActivityStopped(Activity activity, Fragment fragment);

    /**
     * 页面从后台重新显示时，展示全屏广告
     */
    void showFullScreenAd(FullScreenAdHost host, Fragment fragment);
}
