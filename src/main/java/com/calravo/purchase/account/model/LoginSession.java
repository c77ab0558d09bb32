/*
 * Process-wide record of the activities taking part in a login or bind flow, reached through
 * getInstance. It also holds two flags saying which flow is running. finishActivities closes every
 * tracked activity with RESULT_OK. Removing the last activity clears both flags.
 */
package com.calravo.purchase.account.model;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

/**
 * 规划登陆任务直接的处理
 * 
 */
public class LoginSession {
    // 是否是在执行登录流程
    public boolean pendingLogin;

    // 是否是在执行绑定流程
    public boolean pendingBind;

    /**
     * A set, so an activity added twice is tracked once. Finishing an activity does not remove it;
     * only removeActivity does.
     */
    private Set<Activity> activities;

    private static LoginSession instance = new LoginSession();

    public LoginSession() {
        activities = new HashSet<Activity>();
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
        // Flags are cleared only when the set becomes empty, not on each removal.
        if (activities.size() == 0) {
            resetFlags();
        }
    }

    public void finishActivities() {
        for (Activity activity : activities) {
            // Activities already finishing are skipped, so their result is not overwritten.
            if (activity != null && !activity.isFinishing()) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        }
    }

    public static LoginSession getInstance() {
        return instance;
    }

    private void resetFlags() {
        pendingLogin = false;
        pendingBind = false;
    }
}
