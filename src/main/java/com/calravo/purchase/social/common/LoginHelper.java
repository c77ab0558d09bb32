/*
 * Checks login state and starts the login flow when the user is not logged in. It also runs an
 * Interceptor and drops its boolean result.
 */
package com.calravo.purchase.social.common;

import android.content.Context;

import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.account.LoginNavigator;

public class LoginHelper {
    /**
     * 请求登录验证
     *
     * @param context      Context
     * @param loginSource  登录来源
     * @return 未登录时返回true，并跳转登录
     */
    public static boolean requireLogin(Context context, String loginSource) {
        boolean isRequired = false;
        // Navigation to login happens as a side effect here, so a true result means the login
        // screen has already been requested.
        if (!AccountHelper.isLoggedIn(context)) {
            isRequired = true;
            LoginNavigator.startLogin(context, loginSource);
        }
        return isRequired;
    }
    /*
     * 执行拦截器
     *
     * @param interceptor 拦截器
     * */
    public static void runInterceptor(Interceptor interceptor) {
        interceptor.intercept();
    }


}
