/*
 * Decides whether an action is blocked, and what the user sees, from an integer type fixed at
 * construction. The user sees either a toast with tip, a login prompt dialog, or nothing.
 * intercept returns true for types 0 through 6; any other type still shows the tip but returns
 * false. In the dialog, the login choice starts the login screen for a result, and the skip choice
 * logs the account out.
 */
package com.calravo.purchase.social.common;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.account.LoginNavigator;

public class LoginInterceptor implements Interceptor{
    private static final String TAG = LoginInterceptor.class.getSimpleName();

    protected final int type;
    protected final Context context;
    protected final String tip;

    public LoginInterceptor(Context context, int type, String tip) {
        this.context = context;
        this.type = type;
        this.tip = tip;
    }

    @Override
    public boolean intercept() {
        boolean intercepted;
        switch (type) {
            case 0:
                intercepted = true;
                break;
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
                showTip(tip);
                intercepted = true;
                break;
            case 4:
                // 显示登录框
                if (context instanceof Activity) {
                    showLoginDialog((Activity) context);
                } else {
                    Logger.error(TAG,">>>>>>>>>> 请传入Activity,Dialog的显示需要Activity <<<<<<<<<");
                }
                // Type 4 reports interception even when a non-Activity context meant the dialog
                // could not be shown.
                intercepted = true;
                break;
            default:
                showTip(tip);
                intercepted = false;
                break;
        }
        return intercepted;
    }

    protected void showTip(String tip) {
        // A null context or an empty tip shows nothing. An Activity gets ToastUtils, and any other
        // context gets a plain short Toast.
        if (context != null && !TextUtils.isEmpty(tip)) {
            if (context instanceof Activity) {
                ToastUtils.showToast((Activity) context, tip);
            } else {
                Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
            }
        }
    }

    protected void showLoginDialog(final Activity activity) {
        LoginNavigator.showLoginPromptWithOptions(activity, false, true, new LoginNavigator.LoginPromptCallback() {
            @Override
            public void onLogin() {
                LoginNavigator.startLoginForResult(activity, 10);
            }

            @Override
            public void onSkip() {
                AccountHelper.logout(activity);
            }
        });
    }

}
