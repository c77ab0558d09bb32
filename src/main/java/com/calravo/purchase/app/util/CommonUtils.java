/*
 * Static helpers used across the app: clock and countdown text from local or server time, display
 * and system-bar sizes read through the application context or reflection, lenient number parsing
 * and price formatting, text with an image span before or after it, HTML stripping, bitmap
 * cropping and conversion, a soft-keyboard watcher, a global click throttle and a stored-count
 * check. Most methods are independent of each other. getScreenWidth and getScreenHeight, and
 * through them cropBitmapToTopBar and scaleToScreen, all read getDisplayMetrics. isThrottled is
 * the only method that keeps shared mutable state, in the static lastThrottleTime. Most reflection
 * lookups catch their failures and fall back to 0 or null.
 */
package com.calravo.purchase.app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.view.VerticallyCenteredImageSpan;
import com.calravo.purchase.app.view.border.RoundedBorderDrawable;
import com.calravo.purchase.microshop.productdetailnew.CenteredImageSpan;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用工具类
 */
public class CommonUtils {

    // 最后节流保存时间的全局变量
    private static long lastThrottleTime;

    /**
     * @param hourOfDay  时
     * @param minute　分
     * @return 某时某分的毫秒数(根据今天的天数)
     */
    public static long getTimeOfDayMillis(int hourOfDay, int minute) {

        // Builds today's date in the local zone at the given hour and minute, with seconds and
        // milliseconds zeroed. Setting DAY_OF_YEAR to the value just read leaves the date
        // unchanged. For example, (8, 30) yields today at 08:30:00.000 as epoch millis.
        Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DAY_OF_YEAR);
        cal.set(Calendar.DAY_OF_YEAR, day);
        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * 获取当前的本地时间
     */
    public static long getCurrentTimeMillis() {
        // Returns the device clock as epoch millis, not the server time that the countdown helpers
        // use.
        Calendar cal = Calendar.getInstance();
        cal = Calendar.getInstance();
        return cal.getTimeInMillis();
    }

    /**
     * 获取当天的毫秒数对应的天数（月份）
     *
     * @param todayMis当天的毫秒数
     */
    public static int getDayOfMonth(long todayMis) {
        // Date.getDate gives the local day of month, 1 to 31, for the given epoch millis.
        Date d = new Date(todayMis);
        return d.getDate();
    }

    /**
     * 获取今天的天数（月份）
     */
    public static int getTodayDayOfMonth() {
        // Same as getDayOfMonth, for the current instant.
        Date d = new Date();
        return d.getDate();
    }

    /**
     * 比较当前时间与服务器时间，按指定的时、分判断时间段
     */
    public static boolean isWithinTimeWindow(int beginTime, int endTime, long serviceTime) {
        // 当前本地时间
        Calendar cal = Calendar.getInstance();
        // Day of year, hour and minute of the device clock in the local zone. Only the day of year
        // is compared below, so the year plays no part.
        int nowDay = cal.get(Calendar.DAY_OF_YEAR);
        int nowHour = cal.get(Calendar.HOUR_OF_DAY);
        int nowMin = cal.get(Calendar.MINUTE);

        // 服务器时间
        Date testDate = new Date(serviceTime);
        // Separate Calendar for the server instant, in the local zone like the current time; the
        // day and minute below are read from it.
        Calendar testCal = Calendar.getInstance();
        testCal.setTime(testDate);
        int testDay = testCal.get(Calendar.DAY_OF_YEAR);

        // The hour comes from Date.getHours, which also uses the local zone, so it lines up with
        // the Calendar fields.
        int testHour = testDate.getHours();
        int testMin = testCal.get(Calendar.MINUTE);

        // 相隔超过1天时返回true；相隔1天或同一天时再比较时、分
        if ((nowDay - testDay <= 1) && ((nowHour < beginTime) || (((nowDay - testDay != 1) || (nowMin < endTime))
                && ((nowDay - testDay != 0) || ((testHour >= beginTime)
                && ((testHour != beginTime) || (nowMin < endTime) || (testMin >= endTime))))))) {
            // Reached when the device day is at most one after the server day (or before it), and
            // either the device hour is below beginTime or the hour and minute tests pass.
            // beginTime is compared with hours and endTime with minutes. Example with beginTime
            // 10, endTime 30, same day and device hour 11: a server time of 11:40 gives false
            // here, while a server hour of 9 fails the testHour check and falls through to true.
            return false;
        }
        // Also returned whenever the device day of year is two or more ahead of the server's.
        return true;
    }

    /**
     * 跳转Activity时Transition效果
     *
     * @param isFinish true:finish activity ; false start Activity
     */
    public static void applyActivityTransition(Activity activity, boolean isFinish) {
        // overridePendingTransition must follow startActivity or finish to replace the default
        // animation. isFinish picks the close pair; otherwise the open pair is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
            if (isFinish) {
                activity.overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
            } else {
                activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
            }
        }
    }

    /**
     * 跳转Activity时使用轻量的Transition效果
     */
    public static void applyLightTransition(Activity activity) {
        // Same timing rule as applyActivityTransition, with the lighter enter/exit pair used for
        // both directions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
            activity.overridePendingTransition(R.anim.activity_light_enter, R.anim.activity_light_exit);
        }
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth() {
        DisplayMetrics metrics = getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight() {
        DisplayMetrics metrics = getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static String getScreenSize() {
        // Height comes first: a 1920 by 1080 portrait screen gives "1920*1080".
        return getScreenHeight() + "*" + getScreenWidth();
    }

    private static DisplayMetrics getDisplayMetrics() {
        // Read through the application context, so no Activity is needed. If the service call
        // throws, the fresh DisplayMetrics is returned with its fields still zero, and callers get
        // a width and height of 0.
        DisplayMetrics metrics = new DisplayMetrics();
        try {
            WindowManager systemService = (WindowManager) CalravoApplication.getAppContext().getSystemService(
                    Context.WINDOW_SERVICE);
            Display display = systemService.getDefaultDisplay();
            if (display != null) {
                display.getMetrics(metrics);
            } else {
                // A null default display falls back to the library's default metrics instead of
                // real screen values.
                metrics.setToDefaults();
            }
        } catch (Exception e) {

            Logger.error(e.getMessage() + "");
        }
        return metrics;
    }

    /**
     * 获取当前应用的包名
     */
    public static String getAppPackageName() {
        return CalravoApplication.getAppContext().getPackageName();
    }

    /**
     * 检查App是否在前台
     */
    public static boolean isAppInForeground(Context context) {
        // A null context counts as not in the foreground.
        if (context == null) {
            return false;
        }
        try {
            // 获取当前运行的任务
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            // Only the most recent task is fetched, and the app counts as foreground when that
            // task's top activity belongs to this package. An empty list or a refused call throws
            // and ends in false.
            List<ActivityManager.RunningTaskInfo> appProcesses = activityManager.getRunningTasks(1);
            ActivityManager.RunningTaskInfo runningAppProcessInfo = appProcesses.get(0);

            if (runningAppProcessInfo.topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Logger.error(e.getMessage() + "");
        }
        return false;
    }

    public static String removeSpecialChars(String userName, String replaceStr) {
        String result = null;
        // Character class of ASCII and full-width punctuation. Each match is replaced by
        // replaceStr, then both ends are trimmed. Example: ("#tag!", " ") gives " tag ", which
        // trims to "tag".
        String regEx = "[`~!@#$%^&*()+=|{}':;',//[//].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";

        Pattern p = Pattern.compile(regEx);
        // userName must not be null, because Pattern.matcher rejects null input.
        Matcher m = p.matcher(userName);
        result = m.replaceAll(replaceStr).trim(); // 将符合条件的字符串替换

        return result.trim();
    }

    /**
     * A search keyword with its special characters turned into spaces, as the tab search cleans it.
     */
    public static String normalizeKeyword(String keyword) {
        // Example: "red&blue" becomes "red blue"; inner spaces are kept and outer ones trimmed.
        return removeSpecialChars(keyword, " ");
    }

    /**
     * 去除 html 标签
     */
    public static String stripHtml(String str) {
        // Null and empty input both give an empty string.
        if (StringUtils.isEmpty(str)) {
            return "";
        }

        // Script and style blocks are removed together with their contents before the generic tag
        // pass; otherwise the code or CSS between the tags would remain as text. The lazy [\s\S]*?
        // stops each match at the first closing tag, across newlines. Example:
        // "<p>Hi<script>x()</script></p>" becomes "Hi".
        String regEx_script = "<script[^>]*?>[\\s\\S]*?<\\/script>"; // 定义script的正则表达式
        String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>"; // 定义style的正则表达式
        String regEx_html = "<[^>]+>"; // 定义HTML标签的正则表达式

        Pattern p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
        Matcher m_script = p_script.matcher(str);
        str = m_script.replaceAll("");

        Pattern p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
        Matcher m_style = p_style.matcher(str);
        str = m_style.replaceAll("");

        // Any remaining <...> tag is deleted; entities such as &amp; are left as they are.
        Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
        Matcher m_html = p_html.matcher(str);
        str = m_html.replaceAll("");

        return str.trim();
    }

    public static <T> boolean isListEmpty(List<T> lists) {
        // Null and empty lists both count as empty.
        if (lists == null) {
            return true;
        } else {
            return lists.isEmpty();
        }
    }

    public static int getStatusBarHeight(Activity activity) {
        int statusBarHeight = 0;
        try {
            Rect rectangle = new Rect();
            Window window = activity.getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
            // The top of the window's visible frame is used as the status bar height. When it
            // reads 0, the internal status_bar_height dimension is looked up by reflection
            // instead.
            statusBarHeight = rectangle.top;
            if (statusBarHeight == 0) {
                // Any reflection failure is logged, and the method returns the height it has so
                // far, which is 0 at this point.
                Class<?> localClass = Class.forName("com.android.internal.R$dimen");
                Object localObject = localClass.newInstance();
                int dimenId = Integer.parseInt(localClass.getField("status_bar_height").get(localObject).toString());
                statusBarHeight = activity.getResources().getDimensionPixelSize(dimenId);
            }
        } catch (Exception e) {
            Logger.debug(e.getMessage());
        }

        return statusBarHeight;
    }

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        if (hasNavigationBar(context)) {
            Resources res = context.getResources();
            // Looks up the platform navigation_bar_height dimension by name. Returns 0 when
            // hasNavigationBar reports no bar or the resource is missing.
            int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = res.getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        // The framework's config_showNavigationBar flag is the default answer, and the
        // qemu.hw.mainkeys property overrides it: "1" means hardware keys and so no bar, while "0"
        // forces a bar. Any other value, including null, keeps the flag.
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            boolean hasNav = res.getBoolean(resourceId);
            // check override flag
            String sNavBarOverride = getMainKeysProperty();
            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else { // fallback
            // Without that flag, a device that has no permanent menu key is taken to have a
            // navigation bar.
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    // 读取 qemu.hw.mainkeys 系统属性
    private static String getMainKeysProperty() {
        String sNavBarOverride = null;
        // android.os.SystemProperties is hidden, so its get method is called by reflection. This
        // only runs from KitKat up, and any Throwable yields null, which hasNavigationBar treats
        // as no override.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class c = Class.forName("android.os.SystemProperties");
                Method get = c.getDeclaredMethod("get", String.class);
                get.setAccessible(true);
                sNavBarOverride = (String) get.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
                sNavBarOverride = null;
            }
        }
        return sNavBarOverride;
    }

    /**
     * 判断是否魅族手机
     */
    public static boolean isMeizuDevice() {
        // Exact, case-sensitive comparison of Build.BRAND.
        return Build.BRAND.equals("Meizu");
    }

    /**
     * 获取魅族手机 action button 的最小高度
     */
    public static int getMeizuActionButtonHeight(Context activity) {
        int h = 0;
        try {
            // Reads a vendor-specific dimension id from the internal dimen class by reflection.
            // Where it does not exist, the exception is printed and 0 is returned.
            Class<?> localClass = Class.forName("com.android.internal.R$dimen");
            Object localObject = localClass.newInstance();
            int i = Integer.parseInt(localClass.getField("mz_action_button_min_height").get(localObject).toString());
            h = activity.getResources().getDimensionPixelSize(i);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return h;
    }

    /**
     * 获取当前进程名称
     */
    public static String getCurrentProcessName(Context context) {
        // Scans the running app processes for this process's pid and returns its name. An empty
        // string comes back when the service or the list is unavailable, or when no entry matches.
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null || activityManager.getRunningAppProcesses() == null) {
            return "";
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }

    public static int parseIntSafe(String value) {
        // Null, empty, non-numeric and out-of-range input all give 0, the same as a parsed "0", so
        // the result cannot tell a failure from a real zero.
        int result = 0;
        try {
            if (!TextUtils.isEmpty(value)) {
                result = Integer.parseInt(value);
            }
        } catch (NumberFormatException e) {

        }
        return result;
    }

    public static long parseLongSafe(String value) {
        // Same fallback rule as parseIntSafe, for long values.
        long result = 0;
        try {
            if (!TextUtils.isEmpty(value)) {
                result = Long.parseLong(value);
            }
        } catch (NumberFormatException e) {

        }
        return result;
    }

    public static double parseDoubleSafe(String value) {
        // Same fallback rule, for double. "NaN" and "Infinity" parse as those values rather than
        // falling back.
        double result = 0;
        try {
            if (!TextUtils.isEmpty(value)) {
                result = Double.parseDouble(value);
            }
        } catch (NumberFormatException e) {

        }
        return result;
    }

    public static String formatTwoDecimals(double value) {
        // %.2f rounds half-up and uses the default locale, so some locales produce a comma
        // separator.
        String result = String.format("%.2f", value);

        // Strips at most two trailing zeros and then a trailing dot or comma: 3.10 gives "3.1",
        // 3.00 gives "3", and 10.0 gives "10". Two passes keep integer zeros intact.
        return result.replaceAll("[0]$", "").replaceAll("[0]$", "").replaceAll("[.,]$", "");
    }

    public static String nullToEmpty(String origin) {
        // Null and "" both map to ""; any other string is returned as it is.
        if (TextUtils.isEmpty(origin)) {
            return "";
        }
        return origin;
    }

    public static String formatOneDecimal(String price) {
        // price must be a decimal string, because null or non-numeric text throws from BigDecimal.
        // The value is rounded half-up to one place, then printed through float.
        BigDecimal bDoublePrice = new BigDecimal(price);
        BigDecimal bDoublePrice1 = bDoublePrice.setScale(1, BigDecimal.ROUND_HALF_UP);
        String result = Float.toString(bDoublePrice1.floatValue());
        // A trailing 0 means the rounded tenths digit is zero. "12.04" gives "12.0" and then "12",
        // while "0.04" gives "0.0" and then an empty string; "12.34" stays "12.3".
        if (result.endsWith("0")) {
            if (result.startsWith("0")) {
                result = "";
            } else {
                result = result.substring(0, result.indexOf("."));
            }
        }
        return result;
    }

    /**
     * 转换成倒计时
     *
     * @param endTimeInSecond 结束时间(秒)
     */
    public static String getCountdownText(long endTimeInSecond) {
        // The start time is server time from AppManager, not the device clock. Both ends are in
        // seconds and are scaled to millis.
        long endTimeInMillisecond = endTimeInSecond * 1000;// 结束时间（毫秒）
        long currentTimeInSecond = AppManager.getInstance().getServerTimeSeconds();
        long currentTimeInMillisecond = currentTimeInSecond * 1000;// 当前时间（毫秒）
        long diff = endTimeInMillisecond - currentTimeInMillisecond;

        // Whole days, then the hours left within the last day, both truncated. Example: 90,000
        // seconds to go gives 1 day and 1 hour. An end time already past gives zero or negative
        // numbers.
        long leftDay = diff / 86400000L;
        long leftHour = diff / 3600000L - leftDay * 24;
        return "剩余" + leftDay + "天" + leftHour + "小时";
    }

    /**
     * 仅当距离结束时间10天内有效 转换成倒计时
     *
     * @param endTimeInSecond 结束时间(秒)
     */
    public static String getShortCountdownText(long endTimeInSecond) {
        long endTimeInMillisecond = endTimeInSecond * 1000;// 结束时间（毫秒）
        long currentTimeInSecond = AppManager.getInstance().getServerTimeSeconds();
        long currentTimeInMillisecond = currentTimeInSecond * 1000;// 当前时间（毫秒）
        long diff = endTimeInMillisecond - currentTimeInMillisecond;

        long leftDay = diff / 86400000L;
        long leftHour = diff / 3600000L - leftDay * 24;
        // Only 1 to 9 whole days are shown as days. Under one day, hours are shown if at least one
        // hour remains. Example: 5 hours 30 minutes gives the 5-hour text, while 40 minutes, 10 or
        // more days, or a past end all give "".
        if (leftDay > 0 && leftDay < 10) {
            return "剩" + leftDay + "天";
        } else if (leftDay == 0 && leftHour > 0) {
            return "剩" + leftHour + "小时";
        }
        return "";
    }

    /**
     * wrap text with badge
     */
    public static void setTextWithBadge(int resId, String content, TextView textView) {
        if (textView == null) {
            return;
        }

        if (TextUtils.isEmpty(content)) {
            textView.setText("");
            return;
        }

        // A non-positive resId means no badge, so the plain text is shown.
        if (resId <= 0) {
            textView.setText(content);
            return;
        }

        // The leading "w" is a placeholder character that the image span covers, and the space
        // separates the badge from the text; the span covers index 0 only.
        SpannableString spannbleStr = new SpannableString("w " + content);
        CenteredImageSpan imageSpan = new CenteredImageSpan(CalravoApplication.getAppContext(), resId);
        spannbleStr.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannbleStr);
    }

    /**
     * Sets the text with drawable, "w" + " " + text
     */
    public static void setTextWithDrawable(Context ctx, Drawable drawable, String text, TextView v) {
        // Drawable on the left, with a space before the text.
        setDrawableSpanText(ctx, drawable, text, v, true, true);
    }

    /**
     * Sets the text with drawable
     *
     * @param isLeft   drawable在左
     */
    public static void setDrawableSpanText(Context ctx, Drawable drawable, String text, TextView v, boolean isLeft,
                                           boolean hasBlank) {

        if (v == null) {
            return;
        }

        // Empty text clears the view. With hasBlank, the method still goes on to show the drawable
        // alone next to a space; without it, nothing is drawn.
        if (TextUtils.isEmpty(text)) {
            v.setText("");
            text = "";
            if (!hasBlank) {
                return;
            }
        }

        if (drawable == null) {
            v.setText(text);
            return;
        }

        VerticallyCenteredImageSpan span = new VerticallyCenteredImageSpan(ctx, drawable);

        SpannableString spannableString;
        StringBuilder builder = new StringBuilder();
        if (isLeft) {
            // On the left, the placeholder "w" sits at index 0, followed by a space when hasBlank
            // is set.
            spannableString = new SpannableString(builder.append(hasBlank ? "w " : "w").append(text));
            spannableString.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {

            spannableString = new SpannableString(builder.append(text).append(hasBlank ? " w" : "w"));
            // On the right, the placeholder is the last character, so the span covers length-1 to
            // length. For "abc" with hasBlank that is index 4 of "abc w".
            spannableString.setSpan(span, builder.length() - 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        v.setText(spannableString);
    }

    /**
     * wrap text with string color like <font color="#ff3366">text</font>
     */
    public static String wrapWithColorFont(String text, String color) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }

        if (TextUtils.isEmpty(color)) {
            return text;
        }

        text = "<font color=\"" + color + "\">" + text + "</font>";
        return text;
    }

    /**
     * 获取一个 Drawable 对象的复制
     */
    public static Drawable getDrawableCopy(Resources res, int drawableRes) {
        // newDrawable gives a separate instance and mutate gives it its own state, so tinting the
        // copy or changing its alpha does not affect other drawables loaded from the same
        // resource.
        return res.getDrawable(drawableRes).getConstantState().newDrawable().mutate();
    }

    /**
     * listener to get keyboard whether shown or within.
     */
    public static void addKeyboardVisibilityListener(Activity activity, final BooleanCallback listener) throws
            Exception {

        // Both arguments are checked up front and a plain Exception is thrown, so callers must
        // catch it.
        if (activity == null) {
            throw new Exception("acitivity can't be null.");
        }

        if (listener == null) {
            throw new Exception("you have to implement OnKeyboardVisibilityListener.");
        }

        // The first child of the content frame is the activity's own root view. If the activity
        // has no content yet, no listener is registered.
        final View activityRootView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        if (activityRootView != null) {
            activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        private final int baseThresholdDp = 100;

                        // The keyboard counts as shown once the hidden height reaches 100dp, or
                        // 148dp from Lollipop on.
                        private final int thresholdDp = baseThresholdDp + (Build.VERSION.SDK_INT >= Build.VERSION_CODES
                                .LOLLIPOP ? 48 : 0);

                        private final Rect visibleFrame = new Rect();

                        // Starts false, so the first report is a "shown" event; after that only
                        // changes are reported.
                        private boolean lastKeyboardShown;

                        @Override
                        public void onGlobalLayout() {
                            int thresholdPx = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                    thresholdDp, activityRootView.getResources().getDisplayMetrics()));

                            // visibleFrame will be populated with the coordinates of the
                            // view area that is still visible.
                            activityRootView.getWindowVisibleDisplayFrame(visibleFrame);
                            // Hidden height is the full root height minus the visible frame
                            // height. Example: at density 3 the Lollipop threshold is 444px, so a
                            // 2000px root with a 1300px visible frame (700px hidden) reads as
                            // keyboard shown.
                            int heightDiff = activityRootView.getRootView().getHeight() - (visibleFrame.bottom -
                                    visibleFrame.top);

                            // Is keyboard visible or not?
                            boolean isKeyboardShown = heightDiff >= thresholdPx;
                            // Ignore any global layout changes that may happen
                            // without keyboard state change.
                            if (isKeyboardShown == lastKeyboardShown) {

                                Logger.debug("wj", "Keyboard state, Ignoring global layout change...");
                                return;
                            }

                            // The state is stored before the callback, so each change is reported
                            // once.
                            lastKeyboardShown = isKeyboardShown;
                            listener.onValueChanged(isKeyboardShown);
                        }
                    });
        }
    }

    /**
     * 避免double 出现精度丢失
     */
    public static boolean isDoubleEqual(double d1, double d2) {

        // The tolerance is 0.001, a float literal widened to double. 0.1 + 0.2 and 0.3 compare
        // equal, as do 1.0 and 1.0005, but 1.0 and 1.002 do not.
        double diff = Math.abs(d1 - d2);

        return diff < 0.001f;
    }

    /**
     * 是否在节流时间内
     */
    public static synchronized boolean isThrottled(long periodMillis) {
        // One static timestamp serves all callers, and the class lock makes the check-and-set
        // atomic. A throttled call does not update the timestamp, so the window runs from the last
        // call that passed. Example with periodMillis 500: calls at 1000, 1300 and 1600 return
        // false, true and false.
        long now = System.currentTimeMillis();
        if ((now - CommonUtils.lastThrottleTime) < periodMillis) {
            return true;
        } else {
            CommonUtils.lastThrottleTime = now;
            return false;
        }
    }

    // 保留两位小数并加上￥符号
    public static String formatPriceYuan(String ori) {
        // Null or empty input returns ""; other non-numeric input throws from BigDecimal.
        if (TextUtils.isEmpty(ori)) {
            return "";
        }
        BigDecimal priceDouble = new BigDecimal(ori);
        // The price is rounded half-up to two places and printed through float, and a trailing 0
        // drops the whole fraction. "12" gives "12.0" and then ￥12, "12.345" gives ￥12.35, and
        // "12.50" gives ￥12.5.
        BigDecimal wholePriceOneDecimal = priceDouble.setScale(2, BigDecimal.ROUND_HALF_UP);
        String price = Float.toString(wholePriceOneDecimal.floatValue());
        if (price.endsWith("0")) {
            price = price.substring(0, price.indexOf("."));
        }
        return "￥" + price;
    }

    public static boolean isHttpUrl(String link) {
        // Accepts only the lowercase schemes http, https and ftp. A relative link has a null
        // scheme and fails all three tests.
        Uri uri = Uri.parse(link);
        return uri != null && ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()) || "ftp".equals
                (uri.getScheme()));

    }

    public static Bitmap drawableToBitmap(Drawable drawable) {

        Bitmap bitmap;
        // A BitmapDrawable hands back its own bitmap without drawing, so the caller shares that
        // bitmap.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            bitmap = bitmapDrawable.getBitmap();
        } else {

            // Any other drawable is drawn into a new bitmap of its intrinsic size, with an alpha
            // channel only when it is not opaque. createBitmap rejects a width or height of 0 or
            // less, which drawables without an intrinsic size report.
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable
                    .getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }

        return bitmap;
    }

    public static Drawable bitmapToDrawable(Bitmap bitmap) {
        // This constructor, which takes no Resources, does not set a target density.
        return new BitmapDrawable(bitmap);
    }

    public static Drawable getThemeGradientDrawable(Context context) {
        // The fill and the border use the same color resource, with a 1dp stroke.
        int bgColor = context.getResources().getColor(R.color.color_ff516a);

        int borderColor = context.getResources().getColor(R.color.color_ff516a);

        int strokeWidth = DensityUtils.dip2px(1f);
        Drawable msgNumDrawable = new RoundedBorderDrawable(bgColor, borderColor, strokeWidth);
        return msgNumDrawable;
    }

    /**
     * 裁切出顶部栏的bitmap
     */
    public static Bitmap cropBitmapToTopBar(Bitmap srcBitmap) {
        // 计算缩放比例
        float widthScale = (float) ((getScreenWidth() * 1.0) / (srcBitmap.getWidth() * 1.0));

        // 计算高度
        int cropHeight = (int) (CalravoApplication.getAppContext().getResources().getDimension(
                R.dimen.topbar_height) * 1.0 / widthScale);
        // Cropping uses two values. widthScale is screen width over bitmap width, and cropHeight
        // converts the top bar height back into bitmap pixels. Example: a 540px wide bitmap on a
        // 1080px screen has a scale of 2, so a 144px bar needs 72 bitmap rows. The height is
        // capped at the bitmap's height.
        if (cropHeight > srcBitmap.getHeight()) {
            cropHeight = srcBitmap.getHeight();
        }

        // 进行裁切
        if (cropHeight > 0) {
            // The strip is taken full width from the bottom of the bitmap. A crop height of 0
            // returns the source bitmap itself.
            Bitmap aimBitmap = Bitmap.createBitmap(srcBitmap, 0, srcBitmap.getHeight() - cropHeight, srcBitmap
                    .getWidth(), cropHeight);
            return aimBitmap;
        }

        return srcBitmap;
    }

    /**
     * 按照比例转换为屏幕像素
     *
     * @param designPix 按照宽度为750时的设计量
     */
    public static int scaleToScreen(int designPix) {
        // pix_pm / screen_px = pix / design_px
        return (int) (designPix * 1.0 * getScreenWidth() / (1.0 * 750));
    }

    public static boolean isPrefValueBelow(Context context, int count, String key) {
        // Delegates to checkPrefValueBelow with the same arguments.
        return checkPrefValueBelow(context, count, key);
    }

    /**
     * 检查存储的key对应的value是否小于count
     */
    public static boolean checkPrefValueBelow(Context context, int count, String key) {
        // Invalid arguments give false rather than an exception.
        if (context == null || count <= 0 || TextUtils.isEmpty(key)) {
            return false;
        }
        boolean isBelow = false;
        try {
            // A missing key reads as 0, so it is below any positive count. With count 3, stored
            // values 0 to 2 return true and 3 or more return false. A read that throws also gives
            // false.
            int storeShowCount = PreferenceUtils.getInt(context, key, 0);
            if (storeShowCount < count) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            return isBelow;
        }
    }

}
