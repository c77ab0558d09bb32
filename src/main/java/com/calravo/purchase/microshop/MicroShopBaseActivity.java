/*
 * Base page for the micro-shop screens: it fixes FooterLoadingPage's data type to Model and leaves
 * the load-start, success and error hooks empty, so a subclass overrides only the ones it needs.
 * The helpers all act through getHostActivity(). They launch another screen with optional extras,
 * either plainly or with a request code, and can close the host. checkLogin shows a login prompt
 * whose callback either closes the host on skip or starts login with request code 10, so the
 * host's result handling must expect that code.
 */
package com.calravo.purchase.microshop;

import android.content.Intent;
import android.os.Bundle;

import com.calravo.core.exception.NetWorkError;
import com.calravo.core.page.RefreshablePage;
import com.calravo.purchase.account.LoginNavigator;
import com.calravo.purchase.app.base.FooterLoadingPage;
import com.calravo.purchase.app.model.Model;

/**
 * 微店相关的页面的基类
 */
public class MicroShopBaseActivity<U extends RefreshablePage>  extends FooterLoadingPage<U, Model> {

    public MicroShopBaseActivity(boolean hasStartAnim) {
        super(hasStartAnim);
    }

    @Override
    protected void onLoadStart() {
    }

    @Override
    public void onRequestSuccess(Model data) {
    }

    @Override
    public void onRequestError(NetWorkError error) {

    }

    /**
     * 启动另外一个Activity，可选择关闭自己
     */
    public void startActivityAndMaybeFinish(Class cls, boolean finish, Bundle extras) {
        // The launch is skipped when cls is null or the host is missing or already finishing. The
        // finish check below is separate, so finish=true with a null cls still closes the host.
        if(cls != null && getHostActivity() != null && !getHostActivity().isFinishing() ){
            Intent intent = new Intent(getHostActivity(), cls);
            if(extras != null){
                intent.putExtras(extras);
            }
            getHostActivity().startActivity(intent);
        }
        if(finish && getHostActivity() != null && !getHostActivity().isFinishing()){
            getHostActivity().finish();
        }
    }


    /**
     * 启动另外一个Activity，可带返回值
     */
    public void startActivityWithResult(Class cls, Bundle extras, int requestCode) {
        // When cls is null or the host is gone or finishing, nothing starts and the caller is not
        // told.
        if (cls != null && getHostActivity() != null && !getHostActivity().isFinishing()) {
            Intent intent = new Intent(getHostActivity(), cls);
            if (extras != null) {
                intent.putExtras(extras);
            }
            getHostActivity().startActivityForResult(intent, requestCode);
        }
    }


    /**
     * 显示登录提示框
     *
     * @param cancelable    是否可以取消该对话框
     * @param finishOnSkip  跳过登录时, 是否要关闭当前页面
     *
     */
    public void checkLogin(boolean cancelable, final boolean finishOnSkip) {
        LoginNavigator.showCancelableLoginPrompt(getHostActivity(), cancelable, new LoginNavigator.LoginPromptCallback() {

            @Override
            public void onSkip() {
                if (finishOnSkip) {
                    getHostActivity().finish();
                }
            }

            // Request code 10 is the same one BaseActionHandler.requireLogin uses, so one
            // onActivityResult branch can serve both.
            @Override
            public void onLogin() {
                // 触发登录
                LoginNavigator.startLoginForResult(getHostActivity(), 10);
            }
        });
    }

}
