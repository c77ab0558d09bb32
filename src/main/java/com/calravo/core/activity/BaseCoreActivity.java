/*
 * Sets up every activity in a fixed order during onCreate: optional swipe-back, a pre-view hook,
 * lookup of the application's callback helper, window and system-UI flags, putting saved extras
 * back into the intent, the content view, view binding, then the init and onUiReady hooks. When
 * the application is a FragmentHostApp, its ActivityCallbacks receives each intent, resume and
 * pause notices, a full-screen ad request on restart, and back events. onSaveInstanceState copies
 * the intent extras into the saved bundle and restoreInstanceState merges them back, so
 * getIntent().getExtras() still holds them after the activity is recreated. Subclasses change
 * behaviour by overriding the boolean hooks and onCreateContentView.
 */
package com.calravo.core.activity;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.calravo.core.R;
import com.calravo.core.ad.FullScreenAdHost;
import com.calravo.core.loading.LoadingView;
import com.calravo.core.page.PageView;
import com.calravo.core.page.ViewContainer;
import com.calravo.core.swipeback.SwipeBackHelper;
import com.calravo.core.utils.device.DensityUtils;
import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.view.ViewFinder;
import com.calravo.core.utils.view.WidgetUtils;
import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * 封装Activity通用逻辑，FragmentActivity继承此Activity<br>
 * 可以传入一个R.layout.**型的id调用setContentView<br>
 * <pre>
 * ===============================<br>
 *    Log标签:yedr[BaseCoreActivity]<br>
 * ===============================<br>
 * </pre>
 *
 */
public abstract class BaseCoreActivity extends FragmentActivity implements LoadingView, FullScreenAdHost, PageView,
        SwipeBackHelper.Callback {

    /**
     * Tag for the save and restore log lines below.
     */
    private static final String TAG = "yedr[BaseCoreActivity]";

    public static final String SAVE_INSTANCE_STATE_KEY = "INTENT_EXTRAS_BUNDER";

    // 判断当前界面是否被销毁了
    private boolean mActivityDestroyed;

    /**
     * Set in onCreate only when the application is a FragmentHostApp, and null otherwise; later
     * uses are guarded either by a null check or by that same FragmentHostApp test.
     */
    private ActivityCallbacks mStatusHelper;

    // 页面是否被push
    private boolean isPushStack;

    /**
     * Created after onPreViewCreated, so it is still null while that hook runs.
     */
    protected ViewFinder mViewFinder;

    /**
     * Stays null unless onSupportSwipeBack returns true, which is why onSwipeBackLayoutExecuted
     * checks it.
     */
    private SwipeBackHelper mSwipeBackHelper;

    /**
     * 是否开启视图层级调试
     */
    private static final boolean OPEN_HIERARCHYVIEWER_DEBUG = false;

    /**
     * 构造一个新的Activity
     */
    public BaseCoreActivity() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so an onSupportSwipeBack override must not rely on anything
        // set up later in this method.
        initSwipeBackFinish();
        super.onCreate(savedInstanceState);

        // Saved state has not been merged into the intent yet, so this hook sees only the intent's
        // own extras, or an empty bundle.
        onPreViewCreated(genBundle(savedInstanceState));

        mViewFinder = new ViewFinder(this);

        if (getApplication() instanceof FragmentHostApp) {
            mStatusHelper = ((FragmentHostApp) getApplication()).getActivityCallbacks();
        }

        if (mStatusHelper != null) {
            mStatusHelper.handleIntent(getIntent());
        }

        // Kept so that onDestroy releases the stack only if this activity was pushed.
        isPushStack = DensityUtils.isStackPushed(this);
        // 处理窗口的属性，如删除窗口背景
        handleWindowsBg();

        handleVirtualKey();

        // 从bundle中恢复Intent的extras
        restoreInstanceState(savedInstanceState);

        // Runs after the window flags and the extras restore, so the layout is inflated with its
        // final window settings and full extras.
        handleContentView();

        // Binding has to follow handleContentView, because the bound views exist only once the
        // layout is inflated.
        if (isButterKnifEnable()) {
            ButterKnife.bind(this);
        }

        onInitViews();
        onSetViewListeners();

        // Built again after restoreInstanceState, so on recreation onUiReady gets the intent
        // extras plus the saved entries, unlike onPreViewCreated.
        Bundle bundle = genBundle(savedInstanceState);
        onUiReady(bundle);
    }

    /**
     * 处理虚拟键，如需隐藏虚拟键请重写{@link #isNeedHideVirtualKey()}。
     */
    private void handleVirtualKey() {
        // Hiding sets both the window fullscreen flag and the decor view's system-UI flag;
        // otherwise the system UI is made visible.
        if (isNeedHideVirtualKey()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    private void handleWindowsBg() {
        // Portrait is forced for every subclass, whatever the other hooks return.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (isNeedRemoveWindowBg()) {
            getWindow().setBackgroundDrawable(null);
        }
    }

    /**
     * 是否需要隐藏虚拟键盘
     * 
     * @return 默认 false
     */
    protected boolean isNeedHideVirtualKey() {
        return false;
    }

    protected boolean isNeedRemoveWindowBg() {
        return true;
    }

    public boolean isButterKnifEnable() {
        return true;
    }

    protected void handleContentView() {
        // 设置Activity xml视图
        if (onCreateContentView() > 0) {
            setContentView(onCreateContentView());
        }
    }

    protected void onPreViewCreated(Bundle savedInstanceState) {
        
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A new intent delivered to an existing instance reaches the helper the same way the first
        // intent did in onCreate.
        if (mStatusHelper != null) {
            mStatusHelper.handleNewIntent(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        final Application app = getApplication();

        // Returns early unless the application is a FragmentHostApp; otherwise the helper is asked
        // to show a full-screen ad with this activity as host.
        if (app == null || !(app instanceof FragmentHostApp)) {
            return;
        }

        mStatusHelper.showFullScreenAd(this, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 标志界面已经被销毁
        mActivityDestroyed = true;

        if (isPushStack) {
            DensityUtils.releaseStack(this);
        }
    }

    public ViewFinder getViewFinder() {
        return mViewFinder;
    }

    /**
     * 显示特定的View
     * 
     * @param view 需要显示的view
     */
    protected BaseCoreActivity show(final View view) {
        // Both helpers return this, so calls chain, e.g. show(a).hide(b).
        WidgetUtils.setGone(view, false);
        return this;
    }

    /**
     * 隐藏特定的View
     * 
     * @param view 需要隐藏的view
     */
    protected BaseCoreActivity hide(final View view) {
        WidgetUtils.setGone(view, true);
        return this;
    }

    /**
     * Null by default; subclasses that have a list or refreshable container return it.
     */
    public ListView getListView() {
        return null;
    }

    public ViewContainer getRefreshableView() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        super.onResume();

        final Application app = getApplication();

        // The application's current activity is set here and cleared in onPause, so it points at
        // this activity only between resume and pause.
        if (app != null && app instanceof FragmentHostApp) {
            ((FragmentHostApp) app).setCurrentActivity(this);
            mStatusHelper.onActivityStarted(this, null);
        }

        // Restarts image loading if the image pipeline was left paused.
        if (Fresco.getImagePipeline().isPaused()) {
            Fresco.getImagePipeline().resume();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause() {
        super.onPause();
        final Application app = getApplication();

        if (app != null && app instanceof FragmentHostApp) {
            ((FragmentHostApp) app).setCurrentActivity(null);
            mStatusHelper.onActivityStopped(this, null);
        }

        if (Fresco.getImagePipeline().isPaused()) {
            Fresco.getImagePipeline().resume();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();

            // 最后Fragment栈退出或者只剩一个Fragment
            if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
                onBackEvent();
            }
        } catch (Exception e) {
            // On any exception the activity finishes, and onBackEvent receives the message as its
            // only argument.
            String message = "Class:" + getClass().getName() + "  Msg:" + e.getMessage();
            Logger.warn(message);

            // 出现异常时让Activity出栈
            finish();

            onBackEvent(message);
        }
    }

    /**
     * Activity退出事件通知
     * 
     * @param args
     *            退出时的参数，可以为空
     */
    protected void onBackEvent(Object... args) {
        // Without a helper a back event does nothing.
        if (mStatusHelper != null) {
            mStatusHelper.launchBackTemplate(args);
        }
    }

    /**
     * 判断当前Activity是否已被销毁
     * 
     * @see #isDestroyed()
     */
    public boolean isActivityDestroyed() {
        return isDestroyed();
    }

    /**
     * Android 4.2及以上使用系统方法判断，之前的版本使用自身记录的销毁标记
     */
    @Override
    public boolean isDestroyed() {
        // From API 17 the framework answers; on older versions the flag set after super.onDestroy
        // is used.
        return DeviceUtils.isJellyBeanMr1OrLater() ? super.isDestroyed() : mActivityDestroyed;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The extras are written before super runs, so if a key collides, the framework's own
        // saved entry replaces the copied extra.
        if (getIntent().getExtras() != null) {
            // 保存Intent中的extras，以便重建时恢复
            outState.putAll(getIntent().getExtras());
            Logger.info(TAG, "onSaveInstanceState-->" + getIntent());
        }
        super.onSaveInstanceState(outState);

    }

    /**
     * Activity被系统回收后重建时，将保存的状态放回Intent，避免丢失通过Intent传递的信息
     * 
     * @param savedInstanceState
     *            如果savedInstanceState为null，则代表该Activity并未销毁，或者没有保存本次状态
     */
    private void restoreInstanceState(Bundle savedInstanceState) {
        // 放回Intent，使getIntent().getExtras()能获取到值
        if (savedInstanceState != null) {
            // putExtras merges the whole saved bundle, framework entries included, and not only
            // the copied extras.
            getIntent().putExtras(savedInstanceState);
            Logger.info(TAG, "restoreInstanceState-->" + getIntent());

        }
    }

    private Bundle genBundle(Bundle savedInstanceState) {
        // The savedInstanceState argument is not read; the result is the intent's extras, or a new
        // empty bundle when there are none, and never null.
        Bundle bundle = null;
        if (getIntent().getExtras() == null) {
            Logger.info(TAG, "===============> Activity没有传递Bundle值 <=====================");
            bundle = new Bundle();
        } else {
            bundle = getIntent().getExtras();
        }
        return bundle;
    }

    /**
     * 初始化滑动返回
     */
    private void initSwipeBackFinish() {
        if (!onSupportSwipeBack()) {
            return;
        }

        // Left-edge swipe with edge tracking and a shadow drawable, no animations and an opaque
        // background.
        mSwipeBackHelper = new SwipeBackHelper(this, this);
        // 设置是否可以滑动返回
        mSwipeBackHelper.setSwipeEnabled(true);

        // 设置是否开启边缘跟踪
        mSwipeBackHelper.setEdgeTrackingEnabled(true);

        // 设置是否是仅仅在左边缘才可以滑动返回
        mSwipeBackHelper.setLeftSlideOnly(true);

        // 设置阴影资源
        mSwipeBackHelper.setShadowResource(R.drawable.bga_sbl_shadow);

        mSwipeBackHelper.setAnimationsEnabled(false);

        mSwipeBackHelper.setTransparentBackground(false);
    }

    @Override
    public boolean onSupportSwipeBack() {
        // False by default, so initSwipeBackFinish returns at once and no helper is created.
        return false;
    }

    @Override
    public void onSwipeBackLayoutSlide(float slideOffset) {
    }

    @Override
    public void onSwipeBackLayoutCancel() {
    }

    @Override
    public void onSwipeBackLayoutExecuted() {
        if (mSwipeBackHelper != null) {
            mSwipeBackHelper.finishSwipeBack();
        }
    }

    /**
     * 默认支持全屏广告，子类可重写该方法
     */
    @Override
    public boolean isSupportFullScreenAD() {
        // True by default; subclasses return false to opt out of full-screen ads.
        return true;
    }
}
