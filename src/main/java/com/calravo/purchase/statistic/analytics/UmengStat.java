/*
 * Wraps the Umeng MobclickAgent analytics library in static helpers. init configures the library
 * with the app context and channel, and turns off automatic activity duration tracking, so pages
 * are reported only through startPageTrack, endPageTrack, resumeTrack and pauseTrack. Event ids
 * get an "az_" prefix. Unlabelled events go through trackEvent to recordEvent, where the shared
 * enabled flag decides whether anything is sent. The gender helpers send each event twice: once
 * with a "_male" or "_female" suffix taken from the stored sex preference, and once plain. The
 * build methods return the same key sets as lists instead of sending them.
 */
package com.calravo.purchase.statistic.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.device.ErrorReportUtils;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.app.model.Sex;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 记录友盟事件统计
 */
public class UmengStat {

    /**
     * Gates page, resume, pause and event calls; CalravoStat.updateConfig sets it from server
     * config. init and onAppKill ignore it.
     */
    private static boolean enabled = true; // 是否启用

    public static void init() {
        // The channel from ErrorReportUtils goes into the library config together with the
        // application context, so no Activity context is needed at startup.
        final MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(CalravoApplication.getAppContext(), "YOUR_UMENG_APPKEY", ErrorReportUtils.getChannel(CalravoApplication.getAppContext()));
        MobclickAgent.startWithConfigure(config);
        // Because this is false, an Activity switch records nothing by itself; page statistics
        // exist only where callers call startPageTrack and endPageTrack.
        setDurationTrack(false); // 禁用记录默认Activity页面切换
        MobclickAgent.setDebugMode(false);
    }

    public static void onAppKill(Context context) {
        MobclickAgent.onKillProcess(context);
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * Uses the application context, so callers without a Context at hand can still send events.
     */
    public static void onEvent(String event) {
        trackEvent(CalravoApplication.getAppContext(), event);
    }

    public static void onEvent(Context context, String event) {
        trackEvent(context, event);
    }

    /**
     * 发送带标签的事件统计，事件名同样加"az_"前缀
     */
    public static void trackEventWithLabel(Context context, String event, String label) {
        // This path skips trackEvent and recordEvent, so it checks the enabled gate itself and
        // writes no verbose log line.
        if (enabled) {
            MobclickAgent.onEvent(context.getApplicationContext(), "az_" + event, label);
        }
    }

    /***
     * 发送事件统计
     *
     * @param event 埋点事件名
     */
    public static void trackEvent(Context context, String event) {
         // The prefix is added here, so callers pass bare ids: trackEvent(ctx, "total_buy")
         // records "az_total_buy". The log line below runs even when enabled is false and nothing
         // is sent.
         recordEvent(context.getApplicationContext(), "az_" + event);
         Logger.verbose("UmentEvent-->az_" + event);
    }

    /**
     * 根据url中的动作发送对应的埋点
     *
     * @param url     bottombar的跳转规则参数，对应着不同的埋点key
     */

    public static void trackBottomBarEvent(Context context, String url) {
        // The checks run in order and only the first match is tracked. A url containing both
        // "favorite" and "buy" counts only as bottombar_collect_wap. An empty url, or one that
        // matches none of the words, sends nothing.
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("favorite")) {
                trackEvent(context, "bottombar_collect_wap");
            } else if (url.contains("buy")) {
                trackEvent(context, "bottombar_buy_wap");
            } else if (url.contains("viewcart")) {
                trackEvent(context, "topbar_cart_wap");
            } else if (url.contains("addtocart")) {
                trackEvent(context, "bottombar_cart_wap");
            } else if (url.contains("click")) {
                trackEvent(context, "total_buy_tbsearch");
            }
        }
    }

    /**
     * 页面埋点
     */
    public static void startPageTrack(String point) {
        if (enabled) {
            MobclickAgent.onPageStart(point);
        }
    }

    public static void endPageTrack(String point) {
        if (enabled) {
            MobclickAgent.onPageEnd(point);
        }
    }

    public static void resumeTrack(Context context) {
        if (enabled) {
            MobclickAgent.onResume(context);
        }
    }

    public static void pauseTrack(Context context) {
        if (enabled) {
            MobclickAgent.onPause(context);
        }
    }

    /**
     * 开启或禁用Activity页面统计
     */
    private static void setDurationTrack(boolean enabled) {
        // The parameter hides the static enabled field, so this switches only the library's
        // automatic activity tracking and leaves the event gate untouched.
        MobclickAgent.openActivityDurationTrack(enabled);
    }

    private static void recordEvent(Context context, String id) {
        // This is the single gate for every event sent through trackEvent.
        if (enabled) {
            sendEvent(context, id);
        }
    }

    private static void sendEvent(Context context, String id) {
        // 上报友盟
        MobclickAgent.onEvent(context, id);
    }

    /**
     * 根据性别，发送两种不同的事件
     *
     * @param event   事件
     * @param buyName 商品购买事件类型
     */
    public static void trackGenderEvent(Context context, String event, String buyName) {
        // Sends six events in all. For a boy with buyName "x" and event "y": az_x_male, az_x,
        // az_y_male, az_y, az_total_buy_male, az_total_buy.
        trackEvent(context, buyName + genderSuffix(context));
        trackEvent(context, buyName);
        trackBuyEvent(context, event);
    }

    /**
     * 根据性别，发送不同的事件
     *
     * @param event 事件
     */
    public static void trackBuyEvent(Context context, String event) {
        // Sends four events, the gendered and plain event and then the gendered and plain
        // total_buy, before enableBuyTrack sets the AppManager offline flag to true.
        trackEvent(context, event + genderSuffix(context));
        trackEvent(context, event);
        trackEvent(context, "total_buy" + genderSuffix(context));
        trackEvent(context, "total_buy");
        enableBuyTrack();
    }

    /**
     * 根据性别发送两个事件
     *
     * @param event 事件id
     */
    public static void trackSexEvent(Context context, String event) {
        // Sends the same pair as trackSexOnlyEvent: the suffixed id first, then the plain one.
        trackEvent(context, event + genderSuffix(context));
        trackEvent(context, event);
    }

    /**
     * 仅仅根据事件发送两个事件
     */
    public static void trackSexOnlyEvent(Context context, String event) {
        trackEvent(context, event + genderSuffix(context));
        trackEvent(context, event);
    }

    /**
     * 根据event 构建两个事件，根据不同的性别
     */
    public static ArrayList<String> buildEventKeys(String event) {
        ArrayList<String> list = new ArrayList<>();
        // The keys carry no "az_" prefix, unlike the ids trackEvent sends. The gendered key always
        // comes first.
        list.add(event + genderSuffix(CalravoApplication.getAppContext()));
        list.add(event);
        return list;
    }

    /**
     * 构建购买跟踪事件keys
     *
     * @param uid,   keys
     */
    public static ArrayList<String> buildKeyList(String uid, String keys) {
        ArrayList<String> list = new ArrayList<>();
        // Six keys result: keys with and without the suffix, then the four from buildBuyKeys for
        // uid.
        list.add(keys + genderSuffix(CalravoApplication.getAppContext()));
        list.add(keys);
        list.addAll(buildBuyKeys(uid));
        return list;
    }

    /**
     * 构建购买通用事件
     * 性别+普通，总购买性别+总购买
     */
    public static ArrayList<String> buildBuyKeys(String uid) {
        ArrayList<String> list = new ArrayList<>();
        list.add(uid + genderSuffix(CalravoApplication.getAppContext()));
        list.add(uid);
        list.add("total_buy" + genderSuffix(CalravoApplication.getAppContext()));
        list.add("total_buy");
        return list;
    }

    /**
     * 构建total_buy
     */
    public static ArrayList<String> buildTotalBuyKeys() {
        ArrayList<String> list = new ArrayList<>();
        list.add("total_buy" + genderSuffix(CalravoApplication.getAppContext()));
        list.add("total_buy");
        return list;
    }

    /**
     * 性别后缀
     */
    public static String genderSuffix(Context context) {
        // Any stored value other than Sex.SEX_BOY yields "_female".
        return Sex.SEX_BOY == AppPreferences.getInstance().getSex(context) ? "_male" : "_female";
    }

    public static void enableBuyTrack() {
        AppManager.getInstance().setOffline(true);
    }
}
