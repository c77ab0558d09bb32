/*
 * Sets up process-wide state and ties live-video playback and instant messaging to app visibility.
 * onCreate stores the static context and instance, then, only in the main process, initialises
 * AppManager, registers the activity lifecycle callbacks and three system broadcast receivers, and
 * resets the stored home-key time. The home-key, screen-off and incoming-call receivers copy
 * resumedActivity into pausedActivity and pause any live stream; onActivityResumed later compares
 * the resumed activity with that saved pair to decide whether to show the float window and resume
 * playback. The class also serves the activity stack, React Native host and ExoPlayer data source
 * factories, mostly by delegating to AppManager and ReactHostCache.
 */
package com.calravo.purchase;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.calravo.core.BaseApplication;
import com.calravo.core.activity.ActivityStack;
import com.calravo.core.activity.ActivityCallbacks;
import com.calravo.core.activity.FragmentHostApp;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.process.ProcessUtils;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.imlib.core.ImClient;
import com.calravo.purchase.app.receiver.ActivityCallback;
import com.calravo.purchase.im.ImServiceHelper;
import com.calravo.purchase.react.ReactHostCache;
import com.calravo.purchase.social.live.core.service.LiveChatManager;
import com.calravo.purchase.social.live.display.FloatWindowHelper;
import com.calravo.purchase.social.live.view.VideoLivePlayView;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.squareup.leakcanary.LeakCanary;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Both Pair fields hold a class name and a hex hash code, and are read and written by the
 * receivers and lifecycle callbacks, so their meaning depends on the order in which those events
 * arrive.
 */
public class CalravoApplication extends BaseApplication implements FragmentHostApp, ReactApplication {

    // 记录最近一次启动的Activity
    private Pair<String, String> resumedActivity;
    // 记录点击home之前的Activity
    private Pair<String, String> pausedActivity;

    /**
     * 用于非Activity获取Context
     */
    private static Context appContext;

    /**
     * Assigned in onCreate, so it is null if read before the application has been created.
     */
    private static CalravoApplication instance;

    /**
     * Returns null until onCreate has run.
     */
    public static CalravoApplication getInstance() {
        return instance;
    }

    /**
     * 非Activity中获取Context，仅用于保存文件、SP共享参数等。
     * 由于Application生命周期和App相同，一般使用此Context时不需要(也不应该)在相应的地方释放，以免没必要的冗余操作
     */
    public static Context getAppContext() {
        // Same lifetime as instance: null until onCreate assigns it.
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Both statics are set before the LeakCanary check, so even the analyzer process gets a
        // non-null context and instance.
        synchronized (this) {
            appContext = getApplicationContext();
            instance = this;
        }
        Logger.setEnabled(false);
        // Returning here skips LeakCanary.install and all main-process initialisation for the
        // heap-analysis process.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return;
        }
        LeakCanary.install(this);

        // 只有在App运行在主进程中才进行初始化工作
        if (ProcessUtils.isMainProcess(getAppContext())) {
            // Runs before the callbacks and receivers are registered, because those read settings,
            // listeners, the activity stack and the cache key from AppManager.
            AppManager.getInstance().init();
            //注册Activity生命周期检测
            registerActivityCallbacks();
            // 注册广播接收者
            registerReceivers();
            // 重置保存的按下home键的时间
            resetHomeKeyTime();
        }
    }

    /**
     * 注册广播接收者
     */
    private void registerReceivers() {

        // 注册广播来监听home键点击广播
        IntentFilter homeKeyIntentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Registered on the application itself, so the receivers stay active for as long as the
        // application object lives.
        registerReceiver(homeKeyReceiver, homeKeyIntentFilter);

        // 注册广播来监屏幕状态改变广播
        IntentFilter screenOffIntentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenOffReceiver, screenOffIntentFilter);

        // 注册监听电话状态的广播
        IntentFilter phoneStateIntentFilter = new IntentFilter(
                TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerReceiver(phoneStateReceiver, phoneStateIntentFilter);
    }

    /**
     * 重置保存的按下home键的时间
     */
    private void resetHomeKeyTime() {
        // Stores -1 at launch, so a stale time from a previous run is not read as a recent
        // home-key press.
        saveHomeKeyTime(true);
    }

    /**
     * 保存按下home键的时间 <br/>
     * isLaunchApp==true,App启动时保存-1<br />
     * isLaunchApp==false,点击了手机home键且App在前台时保存当前时间<br />
     *
     * @param isLaunchApp 表示是否为App启动时调用
     */
    private void saveHomeKeyTime(boolean isLaunchApp) {
        // Traces three cases: launch (true) stores -1 and logs "-1"; a home press (false) with the
        // app in the foreground stores System.currentTimeMillis(); a home press while in the
        // background stores nothing and logs "0".
        Observable.just(Boolean.valueOf(isLaunchApp)).map(new Func1<Boolean, String>() {
            @Override
            public String call(Boolean aBoolean) {
                long currentMills = 0;

                if (aBoolean.booleanValue()) {
                    currentMills = -1;
                    PreferenceUtils.putLong(getApplicationContext(),
                            "key_time_when_clicked_home_key", -1L);
                } else if (!aBoolean.booleanValue() && ProcessUtils.isAppInForeground(
                        getAppContext())) {
                    currentMills = System.currentTimeMillis();
                    PreferenceUtils.putLong(getApplicationContext(),
                            "key_time_when_clicked_home_key", currentMills);
                }
                // The map result exists only for logging; the preference write above is the
                // lasting effect.
                return "" + currentMills;
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Action1
                <String>() {
            @Override
            public void call(String s) {
                logHomeKeyClick(s);
            }

            void logHomeKeyClick(String currentSeconds) {
                Logger.info("when home key clicked || current-seconds:" + currentSeconds);
            }
        });
    }

    /**
     * ACTION_CLOSE_SYSTEM_DIALOGS is sent for several reasons, so the "reason" extra is checked
     * and only the home-key value leads to any action.
     */
    private final BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        final String reasonKey = "reason";
        final String homeKeyValue = "homekey";
        final String recentAppsValue = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // 点击home键广播
                String reason = intent.getStringExtra(reasonKey);
                // The extra can be absent, and then the broadcast is ignored.
                if (reason != null) {
                    if (reason.equals(homeKeyValue)) {
                        // Remembers which activity was in front, so that onActivityResumed can
                        // restore playback when that same instance returns.
                        pausedActivity = resumedActivity;
                        if (LiveChatManager.getInstance().getLiveStream() != null) {
                            //如果点击Home键，则停止直播的播放
                            VideoLivePlayView.getInstance(context).pause();
                            //隐藏浮窗
                            FloatWindowHelper.hidePlayView();
                        }
                        // Records the press time, but saveHomeKeyTime only writes it if the app is
                        // still reported as in the foreground.
                        saveHomeKeyTime(false);
                    } else if (reason.equals(recentAppsValue)) {
                        // 长按home键返回某一个不存在的应用进行广播
                    }
                }
            }
        }
    };

    /**
     * 播屏幕状态变化广播
     */
    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Same handling as a home-key press, except that no time is saved.
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                // 关闭屏幕
                pausedActivity = resumedActivity;
                if (LiveChatManager.getInstance().getLiveStream() != null) {
                    //如果有直播，则停止直播的播放
                    VideoLivePlayView.getInstance(context).pause();
                    //隐藏浮窗
                    FloatWindowHelper.hidePlayView();
                }
            }
        }
    };

    /**
     * 监听电话状态变化广播
     */
    private final BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context
                        .TELEPHONY_SERVICE);
                // Reads the call state when the broadcast arrives; only RINGING pauses playback,
                // and the OFFHOOK and IDLE broadcasts do nothing, so playback is restored only
                // through onActivityResumed.
                switch (tm.getCallState()) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        //来电
                        pausedActivity = resumedActivity;
                        if (LiveChatManager.getInstance().getLiveStream() != null) {
                            //如果有直播，则停止直播的播放
                            VideoLivePlayView.getInstance(context).pause();
                            //隐藏浮窗
                            FloatWindowHelper.hidePlayView();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only logs; no caches are released here.
        Logger.debug("CalravoStat", "onLowMemory()");
    }


    @Override
    public void setCurrentActivity(Activity activity) {
        // All of these overrides hand the request to the AppManager singleton, which holds the
        // state.
        AppManager.getInstance().setCurrentActivity(activity);
    }

    @Override
    public ActivityCallbacks getActivityCallbacks() {
        return AppManager.getInstance().createActivityHelper();
    }

    @Override
    public ActivityStack getActivityStack() {
        return AppManager.getInstance().getStorage().getActivityStack();
    }

    @Override
    public boolean hasPageUrl() {
        // TextUtils.isEmpty treats null and "" the same, so either gives false.
        return !TextUtils.isEmpty(AppManager.getInstance().getPageUrl());
    }

    /**
     * registerActivityLifecycleCallbacks exists only from API 14, which the annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                logLifecycleEvent("onActivityCreated()", activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                logLifecycleEvent("onActivityDestroyed()", activity);
                // Listeners are keyed by activity class name and held weakly, so the callback
                // object may already have been collected.
                WeakReference<ActivityCallback> reference = AppManager
                        .getInstance().getLifecycleListener(activity.getClass().getName());
                if (reference != null) {
                    ActivityCallback callback = reference.get();
                    // The listener runs once and is then removed; if its referent was collected,
                    // the entry is not removed here.
                    if (callback != null) {
                        callback.onActivity(activity);
                        AppManager.getInstance().unregisterLifecycleListener(
                                activity.getClass().getName());
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Builds the fully qualified name from the package name plus the local class name,
                // so that it can be compared with the live-room activity's full name.
                String localClassName = activity.getPackageName() + "." + activity
                        .getLocalClassName();
                if (localClassName.equals("com.calravo.purchase.social.live.detail.VideoLiveActivity")
                        //存在调用弹窗的情况， 如果不显示浮窗， 就暂停直播间视频的播放
                        && !FloatWindowHelper.isShowing()) {
                    // With the float window visible, playback keeps going while another screen
                    // covers the live room.
                    VideoLivePlayView.getInstance(activity).pause();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The hex hash code tells apart two instances of the same class, for example a new
                // MainActivity versus the one that was paused by the home key.
                resumedActivity = new Pair<>(activity.getClass().getName(), Integer.toHexString
                        (activity.hashCode()));
                // Matches only when the very instance saved by a receiver comes back; a different
                // activity, or a new instance of the same class, does not restore playback here.
                if (pausedActivity != null && pausedActivity.first.equals(activity.getClass()
                        .getName())
                        && pausedActivity.second.equals(Integer.toHexString(activity.hashCode()))) {
                    if (LiveChatManager.getInstance().getLiveStream() != null) {
                        FloatWindowHelper.showPlayView();
                        VideoLivePlayView.getInstance(activity).resume();
                    }
                }
                // Cleared after every resume, so a later resume cannot repeat the restore.
                pausedActivity = null;

                String localClassName = activity.getPackageName() + "." + activity
                        .getLocalClassName();

                // This must run before the float window is shown again below. If it ran after,
                // isShowing() would always be false here and playback would be resumed twice.
                if (localClassName.equals("com.calravo.purchase.social.live.detail.VideoLiveActivity")
                        //存在调用弹窗的情况， 如果没有显示浮窗， 就唤起直播间视频的播放
                        && !FloatWindowHelper.isShowing()) {
                    VideoLivePlayView.getInstance(activity).resume();
                }
                // Any resumed activity, not just the live room, makes the float window visible
                // and resumes the player.
                if (FloatWindowHelper.isShowing()) {
                    FloatWindowHelper.showPlayView();
                    VideoLivePlayView.getInstance(activity).resume();
                }
                // When either IM setting is on, every activity resume either re-initialises the IM
                // service through ImServiceHelper after a reported failure, or calls startService.
                if (AppManager.getInstance().getSettings().useHuanxinAndIm() || AppManager.getInstance().getSettings().useImNative()){
                    Logger.info("IM_CHAT","Application开始进入");
                    if (ImClient.getInstance().isServiceFailed()){
                        Logger.info("IM_CHAT","Application  Service失败");
                        // Passes the application context so that the helper does not hold on to
                        // the activity.
                        ImServiceHelper.getInstance().init(activity.getApplicationContext());
                    }else {
                        ImClient.getInstance().startService();
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // This runs only when the whole app has gone to the background. The float window
                // is hidden and playback is paused. Stops between the app's own activities do
                // nothing.
                if (!ProcessUtils.isAppInForeground(getAppContext())) {
                    //当前屏幕为后台, 浮窗显示时暂停直播间视频的播放
                    if (FloatWindowHelper.isShowing()) {
                        FloatWindowHelper.hidePlayView();
                        VideoLivePlayView.getInstance(activity).pause();
                    }
                }

            }

            private void logLifecycleEvent(String eventName, Activity activity) {
            }
        });
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        // The host is looked up on each call using AppManager's current cache key, so the host
        // returned can change when that key changes.
        return ReactHostCache.getInstance()
                .getHost(AppManager.getInstance().getCacheKey());
    }

    /**
     * Returns a {@link com.google.android.exoplayer2.upstream.DataSource.Factory}.
     */
    public DataSource.Factory createDataSourceFactory(TransferListener listener) {
        // The same listener is given to the outer factory and to the HTTP factory it wraps, so
        // both local and network transfers report to it.
        return new DefaultDataSourceFactory(this, listener,
                createHttpDataSourceFactory(listener));
    }

    /**
     * Returns a {@link HttpDataSource.Factory}.
     */
    public HttpDataSource.Factory createHttpDataSourceFactory(TransferListener listener) {
        // The user agent string is built by ExoPlayer's Util from the app_name string resource.
        return new DefaultHttpDataSourceFactory(Util.getUserAgent(this, getAppContext()
                .getString(R.string.app_name)), listener);
    }

    public boolean isExtensionsEnabled() {
        return "sq".equals("withExtensions");
    }

}
