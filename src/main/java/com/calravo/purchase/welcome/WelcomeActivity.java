/*
 * A launch activity that serves as the splash presenter's view: it supplies the image views, shows
 * the bundled images, and opens the main, splash-ad or guide page while finishing itself. On
 * create it closes duplicate launcher starts, and on each resume it checks the app signature off
 * the main thread. process starts the presenter's showSplash. On destroy it posts a SplashEvent
 * unless the splash-ad route was taken, and records the time for the coupon popup.
 */
package com.calravo.purchase.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.priletor.security.SecurityHelper;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.utils.apk.ApkUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.date.DateUtils;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.ad.SplashAdActivity;
import com.calravo.purchase.app.activity.BaseMVPActivity;
import com.calravo.purchase.frontpage.scrollviewoptions.CouponPopupOptions;
import com.calravo.purchase.guide.GuideActivity;
import com.calravo.purchase.main.MainActivity;
import com.calravo.purchase.thirdparty.baidu.SplashEvent;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WelcomeActivity extends BaseMVPActivity implements SplashPresenter.SplashView {
    @Override
    protected Presenter createPresenter() {
        // Subclasses can override newPresenter and createView to supply a different presenter or
        // view, since createPresenter and getUi delegate to them.
        return newPresenter();
    }

    @Override
    protected RefreshablePage getUi() {
        return createView();
    }

    @Override
    public boolean isButterKnifEnable() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handleLauncherIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 验证app签名，如果签名被篡改，则关闭页面
        checkAppSignature();
    }

    /**
     * The comparison runs on the io scheduler and its result is handled on the main thread, where
     * a mismatch shows a toast and finishes the page; this happens on every resume.
     */
    private void checkAppSignature() {
        Observable.just("")
                  .map(new Func1<String, Boolean>() {
                      @Override
                      public Boolean call(String s) {
                          return isSignatureValid();
                      }
                  })
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new Action1<Boolean>() {
                      @Override
                      public void call(Boolean isSignatureRight) {
                          if (!isSignatureRight) {
                              ToastUtils.showToast(WelcomeActivity.this, "app signature illegal.");
                              finish();
                          }
                      }
                  }, new Action1<Throwable>() {
                      @Override
                      public void call(Throwable throwable) {
                          // Errors, including one thrown inside isSignatureValid, are only logged,
                          // and the page stays open.
                          if (throwable != null) {
                              Logger.error(throwable.getMessage());
                          }
                      }
                  });
    }

    private boolean isSignatureValid() {
        // The expected signature comes from SecurityHelper under the package name and the key
        // APP_SIGNATURE, and it is compared with the installed package's signature by string
        // equality.
        String realSignature = SecurityHelper.getSecretAppKey(getApplicationContext().getPackageName(), "APP_SIGNATURE");
        String currentSignature = ApkUtils.getSignature(getApplicationContext());
        Logger.debug("WelcomeActivity", "real app signature:" + realSignature + ", current app signature:" + currentSignature);
        return realSignature.equals(currentSignature);
    }

    private void handleLauncherIntent() {
        // When this activity is not the root of its task and was started by a launcher MAIN
        // intent, it finishes at once, so tapping the icon while the app is running leaves the
        // existing task in front instead of adding a second splash.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intentAction)) {
                finish();
            }
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initViews() {
        super.initViews();

        getTopbar().setVisibility(View.GONE);
    }

    @Override
    protected void process() {
        super.process();

        ((SplashPresenter) getPresenter()).showSplash();
    }

    @Override
    public void navigateToMain() {
        startActivityAndFinish(MainActivity.class);
    }

    @Override
    public void navigateToSplashAd() {
        startActivityAndFinish(SplashAdActivity.class);
    }

    @Override
    public void navigateToGuide() {
        startActivityAndFinish(GuideActivity.class);
    }

    private void startActivityAndFinish(Class<?> cls) {
        // Finishing right after starting the next page removes the splash from the back stack, and
        // the fade animations replace the default transition.
        startActivity(new Intent(WelcomeActivity.this, cls));
        overridePendingTransition(R.anim.fade_in_quick, R.anim.fade_out);
        finish();
    }

    @Override
    public ImageView getBackgroundView() {
        // The presenter also posts its delayed runnables through this view.
        return mViewFinder.findImageView(R.id.welcome);
    }

    @Override
    public ImageView getLogoView() {
        return (ImageView) mViewFinder.findView(R.id.welcome_splash_logo);
    }

    @Override
    public void showSplashImage() {
        // The cast requires R.id.welcome to be a CustomImageView in activity_welcome.
        CustomImageView imageView = (CustomImageView) mViewFinder.findView(R.id.welcome);
        if (imageView != null) {
            ImageLoader.getInstance().displayImageResource(imageView, R.drawable.splash);
        }
    }

    @Override
    public void showLogoImage() {
        ImageView imageView = (ImageView) mViewFinder.findView(R.id.welcome_splash_logo);
        if (imageView != null) {
            imageView.setImageResource(R.drawable.splash_logo);
        }
    }

    /**
     * Returning true consumes every key, back included, so no key press leaves the splash.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 启动页不响应按键
        return true;
    }

    /**
     * 创建presenter
     */
    protected SplashPresenter newPresenter() {
        return new SplashPresenter();
    }

    /**
     * 返回当前页面作为View
     */
    protected SplashPresenter.SplashView createView() {
        return this;
    }

    @Override
    public boolean isSupportFullScreenAD() {
        return false;
    }

    @Override
    public void onDestroy() {
        // guideShown is true only when the presenter routed to the splash-ad page, so SplashEvent
        // is posted on every other exit, including closing before any navigation.
        if (!((SplashPresenter) getPresenter()).isGuideShown()) {
            EventBus.getDefault().post(new SplashEvent());
        }
        // Stores the current time in CouponPopupOptions when this page goes away.
        CouponPopupOptions.lastRequestTime = DateUtils.getCurrentTime();

        super.onDestroy();
    }
}
