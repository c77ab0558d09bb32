/*
 * Builds the login-related dialogs and starts the login and account-binding screens. The prompt
 * dialogs pick their message from AccountHelper.isLoggedIn. With a token still stored, the session
 * is treated as lapsed and the user is asked to log in again; otherwise the user is told the
 * action needs a login. Each prompt button posts PersonalEvent.UPDATE_USER_INFO before calling the
 * optional LoginPromptCallback, which decides what happens next. Of the dialogs, only
 * showLoginExpiredDialog logs the user out and opens LoginActivity itself. The start methods wrap
 * Intent creation for activities and fragments, with or without a result.
 */
package com.calravo.purchase.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.calravo.core.utils.device.DensityUtils;
import com.calravo.purchase.account.activity.BindAccountActivity;
import com.calravo.purchase.account.activity.LoginActivity;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.view.ConfirmDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * 负责登录相关的跳转逻辑调用
 */
public class LoginNavigator {

    /**
     * Reports which prompt button was pressed. The prompt dialogs perform no navigation for either
     * choice, leaving it to the implementer.
     */
    public interface LoginPromptCallback {
        /**
         * 用户点击了暂不登录
         */
        void onSkip();

        /**
         * 用户点击了立即登录
         */
        void onLogin();
    }

    /**
     * 提示用户登录已过期, 由用户决定是否重新登陆
     *
     * @param activity 用户发起请求的UI组件
     */
    public static void showLoginExpiredDialog(final Activity activity) {
        // Both buttons clear the stored account first, so the expired token is gone whichever one
        // is pressed.
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitle("提示");
        dialog.setMessage("您的示例商城登录已经失效:(");
        dialog.setNegativeButton("暂不登录", new ConfirmDialog.DialogClickListener() {

            @Override
            public void onClick(View v) {
                AccountHelper.logout(activity);
                EventBus.getDefault().post(PersonalEvent.UPDATE_USER_INFO);
            }
        });
        dialog.setPositiveButton("重新登录",  new ConfirmDialog.DialogClickListener() {

            @Override
            public void onClick(View v) {
                // Logout and the refresh event come before LoginActivity is opened, so the login
                // screen starts from a logged-out state.
                AccountHelper.logout(activity);
                EventBus.getDefault().post(PersonalEvent.UPDATE_USER_INFO);
                startLogin(activity);
            }
        });
        dialog.show();
    }

    /**
     * 当进行操作(比如点赞, 下单, 关注等等)前,检测用户是否已经登陆, 或者用户是否处于过期状态,<br>
     * 以确保用户已经登陆.提示用户未登陆,且由用户决定是否登陆<br>
     *
     * @param context 用户发起请求的UI组件
     */
    public static void showLoginPrompt(final Context context, final LoginPromptCallback callback) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        String promptString;
        String confirmString;
        // When a token is still stored, the prompt treats the session as expired and labels the
        // button as logging in again.
        if (AccountHelper.isLoggedIn(context)) {
            promptString = "您的示例商城登录已经失效:(";
            confirmString = "重新登录";
        } else {
            promptString = "登录后才可以进行操作:(";
            confirmString = "登录";
        }
        dialog.setTitle("提示");
        dialog.setMessage(promptString);
        dialog.setNegativeButton("暂不登录", new ConfirmDialog.DialogClickListener() {

            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(PersonalEvent.UPDATE_USER_INFO);
                // The callback is optional; when it is null, only the refresh event is posted.
                if (callback != null) {
                    callback.onSkip();
                }
            }
        });
        dialog.setPositiveButton(confirmString,  new ConfirmDialog.DialogClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(PersonalEvent.UPDATE_USER_INFO);
                if (callback != null) {
                    callback.onLogin();
                }
            }
        });
        dialog.show();
    }

    /**
     * Same dialog as showLoginPrompt, but it needs an Activity and lets the caller decide whether
     * an outside tap cancels it. It also dismisses itself after each button's callback.
     */
    public static void showCancelableLoginPrompt(final Activity activity, final boolean touchOutSideCancelAble, final LoginPromptCallback callback) {
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        String promptString;
        String confirmString;
        if (AccountHelper.isLoggedIn(activity)) {
            promptString = "您的示例商城登录已经失效:(";
            confirmString = "重新登录";
        } else {
            promptString = "登录后才可以进行操作:(";
            confirmString = "登录";
        }
        dialog.setTitle("提示");
        dialog.setMessage(promptString);
        dialog.setCanceledOnTouchOutside(touchOutSideCancelAble);

        dialog.setNegativeButton("暂不登录", new ConfirmDialog.DialogClickListener() {

            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(PersonalEvent.UPDATE_USER_INFO);
                if (callback != null) {
                    callback.onSkip();
                }

                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(confirmString, new ConfirmDialog.DialogClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(PersonalEvent.UPDATE_USER_INFO);
                if (callback != null) {
                    callback.onLogin();
                }

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 构建带有选项的弹出框
     * @param activity 对应的Activity
     * @param touchOutSideCancelAble 是否支持点击外部区域取消
     * @param showCheckBox 是否显示checkbox
     */
    public static void showLoginPromptWithOptions(final Activity activity, final boolean touchOutSideCancelAble,final boolean showCheckBox, final LoginPromptCallback callback) {
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        String promptString;
        String confirmString;
        if (AccountHelper.isLoggedIn(activity)) {
            promptString = "您的示例商城登录已经失效:(";
            confirmString = "重新登录";
        } else {
            promptString = "登录后才可以进行操作:(";
            confirmString = "登录";
        }
        dialog.setTitle("提示");
        dialog.setMessage(promptString);
        dialog.setCanceledOnTouchOutside(touchOutSideCancelAble);
        // The checkbox is only shown or hidden here; this method never reads its checked state.
        dialog.setCheckBoxVisible(activity,showCheckBox);
        dialog.setNegativeButton("暂不登录", new ConfirmDialog.DialogClickListener() {

            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(PersonalEvent.UPDATE_USER_INFO);
                if (callback != null) {
                    callback.onSkip();
                }

                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(confirmString, new ConfirmDialog.DialogClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(PersonalEvent.UPDATE_USER_INFO);
                if (callback != null) {
                    callback.onLogin();
                }

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 跳转到绑定账户界面.
     *
     * @param activity
     */
    public static void startBindAccount(final Activity activity, int requestCode) {
        Intent i = new Intent();
        i.setClass(activity, BindAccountActivity.class);
        // A requestCode of -1 means no result is wanted and a plain startActivity is used. Any
        // other value routes the result back to the activity.
        if (requestCode == -1) {
            activity.startActivity(i);
        } else {
            activity.startActivityForResult(i, requestCode);
        }
        CommonUtils.applyActivityTransition(activity,false);

    }

    public static void startBindAccount(final Fragment fragment, int requestCode) {
        Activity activity;
        // A null fragment, or one with no activity, makes this a silent no-op.
        if (fragment == null || (activity = fragment.getActivity()) == null) {
            return;
        }
        Intent i = new Intent();
        i.setClass(activity, BindAccountActivity.class);
        if (requestCode == -1) {
            // Starting through the fragment delivers the result to the fragment's
            // onActivityResult.
            fragment.startActivity(i);
        } else {
            fragment.startActivityForResult(i, requestCode);
        }
        CommonUtils.applyActivityTransition(activity,false);
    }

    /**
     * 跳转到登陆界面
     *
     * @param context Context
     */
    public static void startLogin(Context context, String str) {
        Intent intent = new Intent(context, LoginActivity.class);
        // The template extra is added only for a non-empty string. The launch itself goes through
        // DensityUtils.startActivity with the given context.
        if (!TextUtils.isEmpty(str)) {
            Bundle bundle = new Bundle();
            bundle.putString("template", str);
            intent.putExtras(bundle);
        }
        DensityUtils.startActivity(context, intent);
    }

    /**
     * 跳转到登陆界面
     *
     * @param activity 当前Activity
     */
    public static void startLogin(Activity activity) {
        // Adds no extras and expects no result; startLoginForResult covers callers that need the
        // outcome.
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * 跳转到登陆界面并接收onActivityResult回调
     *
     * @param activity    当前Activity
     * @param requestCode 自定义请求码
     */
    public static void startLoginForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
    }

    /**
     * 跳转到登陆界面并接收onActivityResult回调
     *
     * @param fragment    当前Fragment
     * @param requestCode 自定义请求码
     */
    public static void startLoginForResult(Fragment fragment, int requestCode) {
        // fragment.getActivity() must be non-null when this is called, because this variant does
        // not check it.
        fragment.startActivityForResult(new Intent(fragment.getActivity(), LoginActivity.class), requestCode);
    }
}
