/*
 * The Application implements this: activities report the foreground one (null on leaving) and read
 * callbacks, the activity stack and pending-URL state.
 */
package com.calravo.core.activity;

import android.app.Activity;

/**
 * 承载页面的Application，为BaseCoreActivity提供页面回调和当前页面记录
 */
public interface FragmentHostApp {

    /**
     * 记录当前前台的Activity，离开前台时传入null
     */
    void setCurrentActivity(Activity activity);

    /**
     * 页面生命周期回调，可以为null
     */
    ActivityCallbacks getActivityCallbacks();

    ActivityStack getActivityStack();

    /**
     * 是否有待打开的页面地址
     */
    boolean hasPageUrl();
}
