/*
 * Common presenter base for the account pages, adding a progress dialog, error hints and result
 * handling on top of BaseLoadingPage. Each instance joins LoginSession in onCreate and leaves it
 * in onDestroy, so a finished third-party login or bind can close every account page at once
 * through onThirdPartyResult. Construction swaps the password mask character for '*' once per
 * process. Subclasses pass validator output to showErrorIfNeeded and stop when it returns true.
 */
package com.calravo.purchase.account.presenter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;

import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.account.activity.AuthErrorView;
import com.calravo.purchase.account.model.LoginSession;
import com.calravo.purchase.app.base.BaseLoadingPage;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.microshop.orderlist.OrderListActivity;
import com.calravo.purchase.microshop.util.BanUtils;
import com.calravo.purchase.thirdparty.ThirdParty;
import com.calravo.purchase.thirdparty.ThirdPartyManager;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 账号相关页面公用的Presenter
 */
public class BaseAccountPresenter<U extends AuthErrorView> extends BaseLoadingPage<U> {
    /**
     * 弹出进度框
     */
    private ProgressDialog progressDialog;
    /**
     * 密码掩码字符是否已替换为*号
     */
    private static boolean dotPatched = false;

    /**
     * 构造函数
     */
    public BaseAccountPresenter(boolean mayPv) {
        super(mayPv);

        patchPasswordDot();
    }

    /**
     * 创建时将当前页面加入登录会话
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here is what lets onThirdPartyResult close this page later; onDestroy undoes
        // it.
        LoginSession.getInstance().addActivity(getActivity());
    }

    /**
     * @param message 提示信息
     */
    public void showProgress(String message) {
        // Skips showing when the page is gone or finishing, since a dialog needs a live window to
        // attach to.
        if (getActivity() != null && !getActivity().isFinishing()) {
            progressDialog = ProgressDialog.show(getActivity(), "", message);
        }
    }

    /**
     * 重写加载弹出框的方法
     *
     * @see com.calravo.purchase.app.base.BaseLoadingPage#dismissLoading()
     */
    @Override
    public void dismissLoading() {
        super.dismissLoading();
        // progressDialog弹出框的隐藏
        if (progressDialog != null && progressDialog.isShowing()&&getActivity()!=null) {
            // Cancels only while showing and with the activity present; clearing the field lets
            // the next showProgress start fresh and makes repeated calls do nothing.
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        // Dismissing before leaving the session keeps a dialog from outliving its window.
        dismissLoading();
        LoginSession.getInstance().removeActivity(getActivity());
        super.onDestroy();
    }

    /**
     * 各个登录界面的接受系统级事件的公共处理方法
     *
     * @param thirdParty
     */
    public void onThirdPartyResult(ThirdParty thirdParty) {
        // Closes every page in the login session first, then lets ThirdPartyManager act on the
        // result.
        LoginSession.getInstance().finishActivities();
        ThirdPartyManager.getInstance().onThirdPartyEventOnMainThread(thirdParty);
    }

    /**
     * 各个登录界面对第三方事件的处理
     *
     * @param thirdParty
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThirdParty thirdParty) {
        // Blacklist events show the ban notice; each login and bind value goes to
        // onThirdPartyResult; any other value, such as BIND_PHONE_SUCCESS, is ignored here.
        switch (thirdParty) {
            case IN_BLACKLIST:
                BanUtils.showBanMessage(getActivity(), BanUtils.BanType.LOGIN);
                break;
            case LOGIN_BY_QQ:
            case LOGIN_BY_WECHAT:
            case LOGIN_BY_TAOBAO:
            case LOGIN_BY_PHONE:
                onThirdPartyResult(thirdParty);
                break;
            case NEED_BIND:
            case BIND_BY_WECHAT:
            case BIND_BY_TAOBAO:
            case BIND_BY_QQ:
            case BIND_BY_PHONE:
                onThirdPartyResult(thirdParty);
                break;
            default:
                break;
        }
    }

    /**
     * 打开订单列表.
     */
    public void openOrderList() {
        Intent intent = new Intent(getActivity(), OrderListActivity.class);
        getActivity().startActivity(intent);
        CommonUtils.applyActivityTransition(getActivity(), false);
    }

    /**
     * 登录结果返回给上一页面并关闭当前页面
     */
    protected void setLoginResult(boolean success) {
        if (getActivity() != null) {
            getActivity().setResult(success ? android.app.Activity.RESULT_OK : android.app.Activity.RESULT_CANCELED);
            getActivity().finish();
        }
    }

    protected void postLoginEvent() {
        // 临时注册以发送手机登录事件，发送后注销
        if (!EventBus.getDefault().isRegistered(this)) {
            // Registers just for this post so the presenter's own onEventMainThread is among the
            // receivers, then unregisters; the presenter ends up unregistered even if it was
            // registered before the call.
            EventBus.getDefault().register(this);
        }
        EventBus.getDefault().post(ThirdParty.LOGIN_BY_PHONE);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 将密码框的掩码字符替换为*号
     */
    protected void patchPasswordDot() {
        // Runs at most once per process because of the static flag, and never on devices
        // DeviceUtils reports as special. It overwrites the static DOT character of
        // PasswordTransformationMethod by reflection; if that fails the error is logged and the
        // flag is still set, so there is no retry.
        if (!DeviceUtils.isSpecialDevice() && !dotPatched) {
            try {
                Field dotField = PasswordTransformationMethod.class.getDeclaredField("DOT");
                dotField.setAccessible(true);
                dotField.setChar(dotField, '*');
            } catch (Exception e) {
                Logger.log(e.toString());
            }

            dotPatched = true;
        }
    }

    /**
     * 显示密码框以下自动消失的错误提示
     * @param error 错误信息
     * @return 是否显示了错误信息
     */
    protected boolean showErrorIfNeeded(String error) {
        boolean result = false;
        // Returns true only when a non-empty message was passed and the view showed it, so callers
        // treat null or "" from a validator as a pass and true as a reason to stop.
        if (!TextUtils.isEmpty(error)) {
            try {
                getView().showErrorHint(error);
                result = true;
            } catch (Exception e) {
                Logger.e("showHintMsgIfNeeded", e.getMessage());
            }
        }
        return result;
    }
}
