/*
 * Runs the app's launch-time background work for each execute call: uploads, ad fetch, config
 * download, system sync, favorite and coupon requests, and a React hot-update check. execute wraps
 * the work in a single-item Observable so that it runs on the io scheduler, off the caller's
 * thread, and its result and error actions are empty. SplashAdControllerImpl triggers it when the
 * splash closes.
 */
package com.calravo.purchase.welcome;

import android.content.Context;

import com.calravo.core.exception.NetWorkError;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.ad.SplashAdManager;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.microshop.sync.SystemSyncManager;
import com.calravo.purchase.react.RnHotUpdateManager;
import com.calravo.purchase.session.NetUpload;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 启动后处理的事务
 */
public class StartupTasks {

    private StartupTasks() {
        // private constructor
    }

    private Context getAppContext() {
        return CalravoApplication.getAppContext();
    }

    public static StartupTasks create() {
        return new StartupTasks();
    }

    public void execute() {
        // The value "" only starts the chain; map runs the tasks and returns null, and nothing
        // downstream uses the result.
        Observable.just("")
                  .map(new Func1<String, String>() {
                      @Override
                      public String call(String s) {
                          runStartupTasks();
                          return null;
                      }
                  })
                  .subscribeOn(Schedulers.io())
                  .observeOn(Schedulers.io())
                  .subscribe(new Action1<String>() {
                      @Override
                      public void call(String name) {
                          handleResult(name);
                      }

                      private void handleResult(String name) {
                      }
                  }, new Action1<Throwable>() {
                      // An exception thrown by any task lands here and is dropped, and the tasks
                      // after it in runStartupTasks are skipped.
                      @Override
                      public void call(Throwable throwable) {
                          handleError(throwable);
                      }

                      private void handleError(Throwable throwable) {
                      }
                  });
    }

    /**
     * The steps start one after another on the same io thread; the favorite and coupon requests
     * get null callbacks, so nothing waits on their results.
     */
    private void runStartupTasks() {
        // 请求设置
        uploadSettings();
        // 加载广告数据
        initAd();
        // 拉取配置
        fetchConfig();
        // 同步初始化
        new SystemSyncManager().syncSystemData();
        // 更新收藏
        StartupRequests.checkFavUpdate(null);
        // 检查红包余额
        StartupRequests.checkCouponRemain();
        // 刷新红包过期信息
        StartupRequests.refreshCouponRemain(null);
        // 上传新激活用户
        uploadActivation();
        // 初始化React
        initReact();
    }

    private void uploadActivation() {
        Context context = getAppContext();
        NetUpload.sendAction(context, "action_new_activate_user_upload", null);
    }

    private void initAd() {
        // A separate ad manager built on the application context fetches the ad data, independent
        // of the one the splash controller holds for the activity.
        SplashAdManager adManager = new SplashAdManager(getAppContext());
        adManager.fetchAds(getAppContext());
    }

    private void uploadSettings() {
        NetUpload.sendAction(CalravoApplication.getAppContext(), "action_request_settings", "");
    }

    private void fetchConfig() {
        HttpHelper.getInstance()
                  .getObject(ApiUrls.domainConfigUrl + "?v=" + System.currentTimeMillis(), String.class, new HttpCallback<String>() {
                      @Override
                      public void onResponse(String response) {
                          applyDomainConfig(response);
                      }

                      @Override
                      public void onErrorResponse(NetWorkError e) {
                      }

                      private void applyDomainConfig(String response) {
                          // The raw response string is saved as it is; on a network error nothing
                          // is saved.
                          AppManager.getInstance().getStorage().saveDomainConfig(response);
                      }
                  });
    }

    private void initReact() {
        new RnHotUpdateManager(getAppContext()).checkUpdate(null);
    }


}
