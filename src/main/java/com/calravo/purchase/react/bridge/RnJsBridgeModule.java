/*
 * Exposes native Android functions to React Native JavaScript under the module name
 * CLRNBridgeManager, and pushes native events back to JS. Every @ReactMethod wraps its work in
 * processOnUiThread, which runs it on the current activity's UI thread; results go back through a
 * Promise or Callback where JS expects a value. The work is passed to app helpers: update checks,
 * share dialogs, page navigation through TemplateUtils, a preference cache through
 * RnPreferenceBridge, local notification alarms through AlarmScheduler and DbManager, and event
 * tracking. The static sendToReact/sendToJS pair works the other way, emitting device events
 * through the current React context of the application's ReactNativeHost.
 */
package com.calravo.purchase.react.bridge;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.content.Context;
import android.text.TextUtils;

import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.device.DensityUtils;
import com.calravo.core.utils.device.ErrorReportUtils;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.http.UrlBuilder;
import com.calravo.purchase.app.storage.db.DbManager;
import com.calravo.purchase.app.storage.db.autogen.NotificationDBInfo;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.microshop.view.ShareDialog;
import com.calravo.purchase.app.storage.db.autogen.NotificationDBInfo;
import com.calravo.purchase.thirdparty.ShareDialogFragment;
import com.calravo.purchase.react.d.RnPreferenceBridge;
import com.calravo.purchase.react.d.RnUrlResolver;
import com.calravo.purchase.react.dialog.RnDialogEvent;
import com.calravo.purchase.service.AlarmScheduler;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.thirdparty.ShareData;
import com.calravo.purchase.update.UpdateCallback;
import com.calravo.purchase.update.UpdateManager;
import com.calravo.purchase.update.UpdateVersionResponse;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * rn桥接
 */

public class RnJsBridgeModule extends ReactContextBaseJavaModule {
    // 模块名字
    private static final String MODULE_NAME = "CLRNBridgeManager";
    // rn上下文
    private ReactApplicationContext mReactContext;

    /**
     * Keeps the ReactApplicationContext so later calls can reach the current activity and use it
     * as a Context.
     */
    public RnJsBridgeModule(ReactApplicationContext reactContext) {
        super(reactContext);

        mReactContext = reactContext;
    }

    /**
     * JS reaches this module as NativeModules.CLRNBridgeManager, so changing MODULE_NAME breaks
     * every JS caller.
     */
    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * 获取context
     *
     * @return
     */
    private Context getContext() {
        // The application context is used only when no React context was stored.
        return mReactContext != null ? mReactContext : CalravoApplication.getAppContext();
    }

    /**
     * 获取当前activity
     *
     * @return
     */
    private Activity getActivity() {
        // May be null when no activity is attached to the React context.
        return mReactContext.getCurrentActivity();
    }

    /**
     * 运行到ui线程
     *
     * @param runnable
     */
    private void processOnUiThread(Runnable runnable) {
        // With no current activity the runnable is dropped, so any Promise or Callback it holds is
        // never settled and JS keeps waiting.
        if (getActivity() != null) {
            getActivity().runOnUiThread(runnable);
        }
    }

    /**
     * native 调用 js，向rn发送事件
     *
     * @param eventName
     */
    public static void sendToReact(String eventName) {
        // Emits the event with a null payload.
        sendToReact(eventName, null);
    }

    /**
     * native 调用 js，向rn发送带参数的事件
     *
     * @param eventName
     * @param obj
     */
    public static void sendToReact(String eventName, WritableMap obj) {
        // The live React context is looked up from the application's ReactNativeHost at call time,
        // so any native code can send without holding a context; any exception along that chain is
        // printed and swallowed.
        try {
            sendToJS(CalravoApplication.getInstance().getReactNativeHost().getReactInstanceManager().getCurrentReactContext(),
                    eventName, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendToJS(ReactContext reactContext, String eventName, WritableMap obj) {
        // No current React context or an empty event name means nothing is emitted.
        if (reactContext == null || TextUtils.isEmpty(eventName)) {
            return;
        }
        // Emits through RCTDeviceEventEmitter, so JS receives it on a DeviceEventEmitter listener
        // registered under the same eventName.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, obj);
    }

    /**
     * 测试native向rn发送事件
     */
    private void testSendToJS() {
        // Emits a fixed testSend event with one string field, to exercise the native-to-JS path.
        WritableMap obj = Arguments.createMap();
        obj.putString("testSend", "测试发送事件");
        sendToJS(CalravoApplication.getInstance().getReactNativeHost().getReactInstanceManager().getCurrentReactContext(),
                "testSend", obj);
    }

    /**
     * 这个回调只能成功，失败的参数就尽量给null吧。
     *
     * @param num
     * @param text
     * @param callback
     */
    public void testCallback(String num, String text, Callback callback) {
        // Arguments are ignored; the callback always gets {arg: true}.
        WritableMap obj = Arguments.createMap();
        obj.putBoolean("arg", true);
        callback.invoke(obj);
    }

    /**
     * 这个会分为成功和失败
     * <p>
     * reject promise function
     *
     * @param num
     * @param aString
     * @param promise
     */
    public void testPromise(String num, String aString, Promise promise) {
        try {
            // Resolves only when num is longer than aString: "123" against "ab" gives 3 > 2 and
            // resolves {arg: true}, while "1" against "ab" rejects with code 1. A null argument
            // throws and is rejected with the exception attached.
            if (num.length() > aString.length()) {
                WritableMap obj = Arguments.createMap();
                obj.putBoolean("arg", true);
                promise.resolve(obj);
            } else {
                promise.reject("1", "false");
            }
        } catch (Exception e) {
            // 该接口会带回exception，通过这个exception，可以判断js到此处执行是否正确
            promise.reject("1", "false", e);
        }
    }

    /**
     * 检查更新
     */
    @ReactMethod
    public void checkUpdate() {
        // Turns on auto check, starts a check for the current activity, then installs a callback
        // that reports the outcome, all on the activity's UI thread.
        processOnUiThread(new Runnable() {
            @Override
            public void run() {

                //检查更新
                UpdateManager.setAutoCheck(true);
                UpdateManager.checkUpdateFromProfile(getCurrentActivity());
                UpdateManager.setCallback(new UpdateCallback() {
                    @Override
                    public void onHasUpdate(UpdateVersionResponse result) {
                        // This callback shows the update dialog only when UpdateManager's prompt
                        // is not enabled; otherwise it shows nothing.
                        if (!UpdateManager.isPromptEnabled()) {
                            UpdateManager.showUpdateDialog(getCurrentActivity(), result);
                        }
                    }

                    @Override
                    public void onNoUpdate(UpdateVersionResponse result) {
                        // No update, no Wi-Fi and timeout each end in a toast on the current
                        // activity.
                        ToastUtils.showToast(getCurrentActivity(), R.string.update_app_noupdate);
                    }

                    @Override
                    public void onNoWifi() {
                        ToastUtils.showToast(getCurrentActivity(), R.string.update_app_nowifi);
                    }

                    @Override
                    public void onTimeOut() {
                        ToastUtils.showToast(getCurrentActivity(), R.string.time_out);
                    }
                });
            }
        });
    }

    /**
     * 分享app
     */
    @ReactMethod
    public void shareAppToFriends() {
        processOnUiThread(new Runnable() {
            @Override
            public void run() {
                sharNativeeAppToFriends();
            }
        });
    }

    /**
     * 分享RN的app
     */
    private void sharNativeeAppToFriends() {

        // Casts the current activity to FragmentActivity, so the RN screen must be hosted in one;
        // any other Activity type throws ClassCastException.
        FragmentTransaction ft = ((FragmentActivity) getCurrentActivity()).getSupportFragmentManager().beginTransaction();
        // The fragment from newInstance(-1) is shown if it is already added, and otherwise added
        // under the tag ShareDialogFragment.
        ShareDialogFragment shareDialog = ShareDialogFragment.newInstance(-1);
        if (shareDialog.isAdded()) {
            ft.show(shareDialog);
        } else {
            String tag = "ShareDialogFragment";
            ft.add(shareDialog, tag);
        }
        // commitAllowingStateLoss lets the commit go through even after the activity has saved its
        // state, accepting that the change may be lost on restore.
        ft.commitAllowingStateLoss();

    }

    /**
     * 关闭提示弹框
     */
    @ReactMethod
    public void stopAnimation() {
        processOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posts RnDialogEvent on the default EventBus; whatever subscribes to it does the
                // closing, since this module holds no dialog.
                EventBus.getDefault().post(new RnDialogEvent());
            }
        });
    }

    /**
     * 发送post请求
     *
     * @param type    接口的类型，判断根据接口生成域名地址的参数
     * @param apiName 接口对应的接口名称
     * @param data    业务方其他参数
     * @param promise rn接口
     */
    public void post(int type, String apiName, ReadableMap data, final Promise promise) {
        // The URL comes from RnUrlResolver.resolveUrl(type, apiName, data) and the form fields
        // from resolveUrlFromMap(type, data). The request is not moved to the UI thread, and the
        // raw response string goes to JS unparsed.
        HttpHelper.getInstance().postForm(RnUrlResolver.resolveUrl(type, apiName, data), RnUrlResolver.resolveUrlFromMap
                (type, data), String.class, new HttpCallback<String>() {

            @Override
            public void onResponse(String resposne) {
                // An empty body rejects with code 0, and a network error rejects with code 1 with
                // the NetWorkError attached, so JS can tell the two apart.
                if (TextUtils.isEmpty(resposne)) {
                    promise.reject("0", "no data");
                } else {
                    promise.resolve(resposne);
                }
            }

            @Override
            public void onErrorResponse(NetWorkError e) {
                promise.reject("1", "onErrorResponse", e);
            }
        });
    }

    /**
     * 跳转到首页
     */
    @ReactMethod
    public void backToHome() {
        processOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Navigation is left to TemplateUtils.goMainPage; no activity is passed from here.
                TemplateUtils.goMainPage();
            }
        });
    }

    /**
     * 分享消息给好友
     *
     * @param data
     */
    @ReactMethod
    public void shareMessageToFriends(final ReadableMap data) {

        processOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Shares only when data, the React context and a current activity exist and
                // shareUrl is non-empty; otherwise nothing happens and JS gets no reply.
                if (null != data && null != mReactContext && null != mReactContext.getCurrentActivity()) {
                    String shareUrl = data.getString("shareUrl");
                    if (!TextUtils.isEmpty(shareUrl)) {
                        String title = data.getString("title");
                        String logoUrl = data.getString("logoUrl");
                        String desc = data.getString("desc");
                        // Maps JS keys onto ShareData: shareUrl to url, title to title, logoUrl to
                        // imgUrl and desc to des. title, logoUrl and desc are not checked for
                        // emptiness.
                        ShareData mShareData = new ShareData();
                        mShareData.setUrl(shareUrl);
                        mShareData.setTitle(title);
                        mShareData.setImgUrl(logoUrl);
                        mShareData.setDes(desc);
                        new ShareDialog(mReactContext.getCurrentActivity()).share(mShareData);
                    }
                }
            }
        });
    }

    /**
     * 跳转
     *
     * @param template
     * @param query
     */
    @ReactMethod
    public void push(final String template, final String query) {
        processOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Both template and query must be non-empty and an activity present, otherwise
                // nothing opens.
                if (!TextUtils.isEmpty(template) && !TextUtils.isEmpty(query) && getActivity() != null) {
                    TemplateUtils.startTemplate(getActivity(), template, query);
                }
            }
        });
    }

    /**
     * 返回
     */
    @ReactMethod
    public void pop() {
        processOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    // Simulates a back press, so the current activity's own back handling decides
                    // what closes.
                    getActivity().onBackPressed();
                }
            }
        });
    }

    /**
     * 获取缓存
     *
     * @param key
     * @param type
     * @param promise
     */
    @ReactMethod
    public void getCache(final String key, final int type, final Promise promise) {
        processOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty key or a null promise returns without settling anything.
                if (!TextUtils.isEmpty(key) && promise != null) {
                    // type is passed as is to RnPreferenceBridge.getStoredValue, which decides how
                    // the key is read.
                    Object value = RnPreferenceBridge.getStoredValue(key, type);
                    if (value != null) {
                        promise.resolve(value);
                    } else {
                        // A missing value resolves to the literal string nil rather than null, so
                        // JS must compare against "nil".
                        promise.resolve("nil");
                    }
                }
            }
        });
    }

    /**
     * 保存缓存
     *
     * @param configMap
     */
    @ReactMethod
    public void setCache(final ReadableMap configMap) {
        processOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The whole map goes to RnPreferenceBridge.saveAll, with no key or null check
                // here.
                RnPreferenceBridge.saveAll(configMap);
            }
        });
    }

    /**
     * 删除缓存
     *
     * @param key
     */
    @ReactMethod
    public void removeCache(final String key, final int type) {
        processOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passes key and type straight to RnPreferenceBridge.putStoredValue, without the
                // empty-key check that getCache makes.
                RnPreferenceBridge.putStoredValue(key, type);
            }
        });
    }

    /**
     * 获取公共参数
     *
     * @param promise
     */
    @ReactMethod
    public void getClientInfo(final Promise promise) {
        processOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (promise != null) {
                    // The client JSON is escaped to pure ASCII before it reaches JS.
                    String clientInfo = UrlBuilder.getClientJson();
                    StringBuffer sb = new StringBuffer();
                    int clientInfoCount = clientInfo.length();
                    for (int i = 0; i < clientInfoCount; i++) {
                        char c = clientInfo.charAt(i);
                        if (c <= 31 && c != 9) {
                            sb.append(String.format("\\u%04x", (int) c));
                        } else if (c >= 127) {
                            sb.append(String.format("\\u%04x", (int) c));
                        } else {
                            //如果不是ascii 0~31之间的不可见字符(制表符除外)或非ascii字符，就原样追加
                            sb.append(c);
                        }
                    }
                    clientInfo = sb.toString();
                    // Rejects with -1 only when the escaped text is empty.
                    if (!TextUtils.isEmpty(clientInfo)) {
                        promise.resolve(clientInfo);
                    } else {
                        promise.reject("-1", "client info is null");
                    }
                }
            }
        });
    }

    /**
     * 获取设备id
     *
     * @param promise
     */
    @ReactMethod
    public void getDeviceId(final Promise promise) {
        processOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The device id is read from AppPreferences; a null or empty id rejects with -1.
                String deviceId = AppPreferences.getInstance().getDeviceId(getContext());
                if (!TextUtils.isEmpty(deviceId)) {
                    promise.resolve(deviceId);
                } else {
                    promise.reject("-1", "device id is null");
                }
            }
        });
    }

    /**
     * 获取渠道id
     *
     * @param promise
     */
    @ReactMethod
    public void getAppChannel(final Promise promise) {
        processOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The channel is read through ErrorReportUtils; a null or empty value rejects with
                // -1.
                String channelId = ErrorReportUtils.getChannel(getContext());
                if (!TextUtils.isEmpty(channelId)) {
                    promise.resolve(channelId);
                } else {
                    promise.reject("-1", "channel id is null");
                }
            }
        });
    }

    /**
     * 登出
     */
    @ReactMethod
    public void signOut() {
        processOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Logout is left to AccountHelper, and JS gets no result back.
                AccountHelper.logout(getContext());
            }
        });
    }

    /**
     * 获取状态栏高度
     *
     * @param promise
     */
    @ReactMethod
    public void getStatusBarHeights(final Promise promise) {
        processOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The height is read in pixels with the core DensityUtils and converted with the
                // app's DensityUtils.px2dip. That class is fully qualified because the imported
                // core class already takes the simple name.
                int heightPx = DensityUtils.getStatusBarHeight(getContext());
                promise.resolve(com.calravo.purchase.app.util.DensityUtils.px2dip(heightPx));
            }
        });
    }

    /**
     * 设置/取消本地推送
     *
     * @param notification
     */
    @ReactMethod
    public void localNotification(final String notification) {
        processOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The JSON string is parsed into NotificationDBInfo; unparseable input, a null
                // switch or no current activity ends the call with no effect.
                NotificationDBInfo notificationInfo = JsonUtils.fromJson(notification, NotificationDBInfo.class);
                if (null != notificationInfo && null != notificationInfo.getNotificationSwitch() && getActivity() != null) {
                    // Switch 1 saves and schedules the alarm; any other value cancels the alarm
                    // matched by ad type and notification id.
                    if (notificationInfo.getNotificationSwitch() == 1) {
                        AlarmScheduler.saveAndSchedule(getActivity(), notificationInfo);
                    } else {
                        AlarmScheduler.cancelAlarmById(getActivity(), notificationInfo.getAdType(), notificationInfo.getNotificationId());
                    }
                }
            }
        });
    }

    /**
     * 获取所有的本地推送请求
     * 失败情况返回空串
     * 成功情况返回jsonArray
     */
    @ReactMethod
    public void getAllLocalNotification(final Callback callback) {
        // A null callback skips the work, since there is nowhere to send the result.
        if (null != callback) {
            processOnUiThread(new Runnable() {
                @Override
                public void run() {
                    List<NotificationDBInfo> notificaionList = DbManager.getInstance(getContext()).getAllNotificationInfos();
                    if (CollectionUtils.isEmpty(notificaionList)) {
                        // No stored notifications gives an empty string, not an empty array.
                        callback.invoke("");
                    } else {
                        WritableArray jsonArray = Arguments.createArray();
                        for (NotificationDBInfo dbInfo : notificaionList) {
                            // Only entries with switch 1 are returned, each as its own JSON
                            // string; if all are off the result is an empty array rather than "".
                            if (dbInfo.getNotificationSwitch() == 1) {
                                String item = JsonUtils.toJson(dbInfo);
                                if (!TextUtils.isEmpty(item)) {
                                    jsonArray.pushString(item);
                                }
                            }
                        }
                        callback.invoke(jsonArray);
                    }
                }
            });
        }
    }

    /**
     * 友盟统计
     */
    @ReactMethod
    public void mobClickEvent(final String eventId) {
        processOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Tracks through the application context rather than the React context.
                UmengStat.trackEvent(CalravoApplication.getAppContext(), eventId);
            }
        });
    }
}
