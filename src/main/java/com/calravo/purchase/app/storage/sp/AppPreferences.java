/*
 * Wraps the app's key-value settings behind one lazily created singleton, where each setting is a
 * getter or setter that delegates to PreferenceUtils with a fixed key and default. The class has
 * no fields of its own, so every stored value is read from or written to preference storage on
 * each call. Settings that differ by sex use two keys: the boy key is used only for SEX_BOY, and
 * any other value, null included, uses the girl key. The device id is kept encrypted through
 * CipherUtils, and migrateEncryption converts older plain values once, guarded by a stored flag.
 * Version checks compare the installed package versionCode with the one stored by saveVersionCode,
 * so callers check first and save afterwards.
 */
package com.calravo.purchase.app.storage.sp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.calravo.core.utils.encoding.CipherUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.app.model.Sex;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.statistic.analytics.UmengStat;

public class AppPreferences {
    /**
     * Private so the only instance is the one held by InstanceHolder.
     */
    private AppPreferences() {
    }

    public static AppPreferences getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The JVM initialises this holder class on the first getInstance call only, so the instance is
     * created lazily and exactly once, without explicit locking.
     */
    private static class InstanceHolder {
        private static final AppPreferences INSTANCE = new AppPreferences();
    }

    /**
     * Runs the plain-to-encrypted conversion at most once per install. The "is_encrypt" flag
     * defaults to false and is written true only after encryptStoredValues returns, so later calls
     * do nothing.
     */
    public void migrateEncryption(Context context) {
        boolean isEncrypt = PreferenceUtils.getBoolean(context, "is_encrypt", false);
        if (!isEncrypt) {
            encryptStoredValues(context);
            PreferenceUtils.putBoolean(context, "is_encrypt", true);
        }
    }

    /**
     * Encrypts the auth token, phone number and device id in place. A value that is empty or
     * already ends in "=" is skipped and kept as stored, so values in that form are left
     * unchanged.
     */
    private void encryptStoredValues(Context context) {
        String authToken = PreferenceUtils.getString(context, "auth_token", "");
        if (!TextUtils.isEmpty(authToken) && !authToken.endsWith("=")) {
            String authTokenEncrypt = CipherUtils.encrypt(authToken);
            PreferenceUtils.putString(context, "auth_token", authTokenEncrypt);
        }

        String phoneNumber = PreferenceUtils.getString(context, "phone_number", "");
        if (!TextUtils.isEmpty(phoneNumber) && !phoneNumber.endsWith("=")) {
            String phoneEncrypt = CipherUtils.encrypt(phoneNumber);
            PreferenceUtils.putString(context, "phone_number", phoneEncrypt);
        }

        // The default here is "0", not empty. When no device id is stored, "0" passes both checks,
        // so its encrypted form is written under "deviceId".
        String deviceId = PreferenceUtils.getString(context, "deviceId", "0");
        if (!TextUtils.isEmpty(deviceId) && !deviceId.endsWith("=")) {
            String deviceIdEncrypt = CipherUtils.encrypt(deviceId);
            PreferenceUtils.putString(context, "deviceId", deviceIdEncrypt);
        }
    }

    /**
     * 版本是否发生改变：第一次进入程序或者版本更新
     */
    public boolean hasVersionChanged(Context context) {
        // Starts false, so a failed package lookup reports no change. The saved version defaults
        // to 0, so a first run with versionCode 1 or more gives true. Saved 12 with installed 13
        // gives true, while an equal or lower installed version gives false. The result stays true
        // until saveVersionCode stores the current code.
        boolean versionChanged = false;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int currentVersion = packageInfo.versionCode;
            int savedVersion = PreferenceUtils.getInt(context, "version", 0);
            versionChanged = (currentVersion > savedVersion);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(e.getMessage());
        }
        return versionChanged;
    }

    //判断用户等级是否在2到5之间
    public boolean isUserLevelInRange(Context context) {
        // Reads the occupation string from AccountHelper and parses it with
        // CommonUtils.parseIntSafe. The range is inclusive, so "2" and "5" give true, while "1"
        // and "6" give false.
        String userOccupation = AccountHelper.getUserOccupation(context);
        int levelCode = CommonUtils.parseIntSafe(userOccupation);
        int levelType = levelCode;
        return levelType >= 2 && levelType <= 5;
    }

    /**
     * 保存版本号
     */
    public void saveVersionCode(Context context) {
        try {
            // Stores the installed versionCode under "version", the key that hasVersionChanged
            // compares against. If the package lookup fails, nothing is written and the error is
            // only logged.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            //程序版本号
            PreferenceUtils.putInt(context, "version", packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(e.getMessage());
        }
    }

    /**
     * 设置用户的性别
     */
    public void setSex(Context context, Sex sex) {
        // A null sex is treated as SEX_GIRL, so each call stores one of the two codes and sends
        // one analytics event.
        if (sex == null) {
            sex = Sex.SEX_GIRL;
        }

        switch (sex) {
            case SEX_BOY:
                // The analytics event goes through the application context, while the value is
                // written through the passed context.
                UmengStat.trackEvent(CalravoApplication.getAppContext(), "pc_male");
                PreferenceUtils.putInt(context, "sex", 4097);
                break;
            case SEX_GIRL:
                UmengStat.trackEvent(CalravoApplication.getAppContext(), "pc_female");
                PreferenceUtils.putInt(context, "sex", 4098);
                break;
        }
    }

    public Sex getSex(Context context) {
        // The default 4098 equals the girl code written by setSex, and any stored value other than
        // 4097 also maps to SEX_GIRL, so this never returns null.
        int isGirl = PreferenceUtils.getInt(context, "sex", 4098);
        if (isGirl == 4097) {
            return Sex.SEX_BOY;
        } else {
            return Sex.SEX_GIRL;
        }
    }

    public String getSexCode(Context context) {
        Sex sex = getSex(context);
        // SEX_BOY maps to "1" and everything else to "0". Because getSex never returns null, the
        // null guard only keeps the "0" default.
        String sexCode = "0";
        if (sex != null) {
            switch (sex) {
                case SEX_BOY:
                    sexCode = "1";  //男
                    break;
                case SEX_GIRL:
                    sexCode = "0";  //女
                    break;
            }
        }

        return sexCode;
    }

    /**
     * 首次滚动引导
     */
    public boolean isFirstScroll(Context context) {
        // Defaults to true until clearFirstScroll writes false. The first-buy, first-pay and
        // first-home flags below follow the same pattern.
        boolean isFirst = PreferenceUtils.getBoolean(context, "firstScroll", true);
        return isFirst;
    }

    public void clearFirstScroll(Context context) {
        PreferenceUtils.putBoolean(context, "firstScroll", false);
    }

    /**
     * 首次购买
     */
    public boolean isFirstBuy(Context context) {
        boolean isFirst = PreferenceUtils.getBoolean(context, "firstBuy", true);
        return isFirst;
    }

    public void clearFirstBuy(Context context) {
        PreferenceUtils.putBoolean(context, "firstBuy", false);
    }

    /**
     * 是否显示过购物车引导页面
     */
    public boolean hasShowCartGuide(Context context) {
        // Defaults to false, so the guide counts as not yet shown until true is written under this
        // key.
        boolean isShow = PreferenceUtils.getBoolean(context, "has_show_cart_guide", false);
        return isShow;
    }

    /**
     * 是否显示过订单确认页面的引导界面
     */
    public boolean hasShowOrderConfirmGuide(Context context) {
        boolean isShow = PreferenceUtils.getBoolean(context, "has_show_order_confirm_guide", false);
        return isShow;
    }

    public void setOrderConfirmGuideShown(Context context) {
        PreferenceUtils.putBoolean(context, "has_show_order_confirm_guide", true);
    }

    /**
     * 是否显示过商品详情页面的引导界面
     */
    public boolean hasShowProductDetailGuide(Context context) {
        boolean isShow = PreferenceUtils.getBoolean(context, "has_show_product_detail_guide", false);
        return isShow;
    }

    /**
     * 是否显示过社交引导界面
     */
    public boolean hasShowSocialGuide(Context context) {
        boolean isShow = PreferenceUtils.getBoolean(context, "has_show_social_guide", false);
        return isShow;
    }

    public void setSocialGuideShown(Context context) {
        PreferenceUtils.putBoolean(context, "has_show_social_guide", true);
    }

    /**
     * 获取弹框的触发时间
     */
    public long getPopupTime(Context context, Sex sex) {
        // Any value other than SEX_BOY, null included, reads the girl key, and 0 is returned when
        // nothing has been stored.
        boolean isBoy = sex == Sex.SEX_BOY;
        if (isBoy) {
            return PreferenceUtils.getLong(context, "popup_time_boy", 0);
        } else {
            return PreferenceUtils.getLong(context, "popup_time_girl", 0);
        }
    }

    public long getPopupSaveTime(Context context, Sex sex) {
        boolean isBoy = (sex == Sex.SEX_BOY);
        if (isBoy) {
            // Reads the time stamped by setPopupSaveTime. The key strings here must match that
            // method's exactly, or this returns the 0 default.
            return PreferenceUtils.getLong(context, "pop_time_save_boy", 0);
        } else {
            return PreferenceUtils.getLong(context, "pop_time_save_gril", 0);
        }
    }

    /**
     * 获取指定键保存的时间
     */
    public long getTimeValue(Context context, String key) {
        // Reads a long under any caller-chosen key with default 0, paired with setTimeByKey and
        // saveCurrentTime.
        return PreferenceUtils.getLong(context, key, 0);
    }

    /**
     * 设置弹框的触发时间
     */
    public void setPopupTime(Context context, Sex sex, int hour, int minute) {
        boolean isBoy = (sex == Sex.SEX_BOY);
        if (isBoy) {
            // Stores whatever CommonUtils.getTimeOfDayMillis returns for the given hour and
            // minute, and getPopupTime returns that value unchanged.
            PreferenceUtils.putLong(context, "popup_time_boy", CommonUtils.getTimeOfDayMillis(hour, minute));
        } else {
            PreferenceUtils.putLong(context, "popup_time_girl", CommonUtils.getTimeOfDayMillis(hour, minute));
        }
    }

    public void setPopupSaveTime(Context context, Sex sex) {
        boolean isBoy = (sex == Sex.SEX_BOY);
        if (isBoy) {
            // Stamps the current time from CommonUtils.getCurrentTimeMillis, which
            // getPopupSaveTime later reads back under the same key.
            PreferenceUtils.putLong(context, "pop_time_save_boy", CommonUtils.getCurrentTimeMillis());
        } else {
            PreferenceUtils.putLong(context, "pop_time_save_gril", CommonUtils.getCurrentTimeMillis());
        }
    }

    /**
     * 设置指定键的触发时间
     */
    public void setTimeByKey(Context context, String key, int hour, int minute) {
        // Uses the same conversion as setPopupTime, but under a caller-supplied key. Read it back
        // with getTimeValue.
        PreferenceUtils.putLong(context, key, CommonUtils.getTimeOfDayMillis(hour, minute));
    }

    /**
     * 存储当前时间戳
     */
    public void saveCurrentTime(Context context, String key) {
        PreferenceUtils.putLong(context, key, CommonUtils.getCurrentTimeMillis());
    }

    /**
     * 设置送后弹窗的弹出状态
     */
    public void setPostSalePopupShown(Context context, Sex sex, boolean shown) {
        boolean isBoy = (sex == Sex.SEX_BOY);
        if (isBoy) {
            // The boy and girl flags are separate, so marking the popup shown for one sex leaves
            // the other's flag false until it is set.
            PreferenceUtils.putBoolean(context, "pupup_post_sale_boy", shown);
        } else {
            PreferenceUtils.putBoolean(context, "pupup_post_sale_girl", shown);
        }
    }

    public boolean isPostSalePopupShown(Context context, Sex sex) {
        boolean isBoy = (sex == Sex.SEX_BOY);
        if (isBoy) {
            // Defaults to false, meaning not yet shown, when setPostSalePopupShown has never run
            // for that sex.
            return PreferenceUtils.getBoolean(context, "pupup_post_sale_boy", false);
        } else {
            return PreferenceUtils.getBoolean(context, "pupup_post_sale_girl", false);
        }
    }

    /**
     * 设置购物分类弹窗的弹出状态
     */
    public void setCategoryPopupShown(Context context, Sex sex, boolean shown) {
        boolean isBoy = (sex == Sex.SEX_BOY);
        if (isBoy) {
            PreferenceUtils.putBoolean(context, "pupup_category_boy", shown);
        } else {
            PreferenceUtils.putBoolean(context, "pupup_category_girl", shown);
        }
    }

    public boolean isCategoryPopupShown(Context context, Sex sex) {
        boolean isBoy = (sex == Sex.SEX_BOY);
        if (isBoy) {
            // Reads the flag written by setCategoryPopupShown, so the key strings in both methods
            // must stay identical.
            return PreferenceUtils.getBoolean(context, "pupup_category_boy", false);
        } else {
            return PreferenceUtils.getBoolean(context, "pupup_category_girl", false);
        }
    }

    /**
     * 设置品牌购弹窗的弹出状态
     */
    public void setBrandPopupShown(Context context, Sex sex, boolean shown) {
        boolean isBoy = (sex == Sex.SEX_BOY);
        if (isBoy) {
            PreferenceUtils.putBoolean(context, "pupup_brand_boy", shown);
        } else {
            PreferenceUtils.putBoolean(context, "pupup_brand_girl", shown);
        }
    }

    /**
     * Generic accessors for any key. getBoolean defaults to false, so reading a per-sex popup key
     * through it matches the dedicated getters.
     */
    public void putBoolean(Context context, String key, boolean shown) {
        PreferenceUtils.putBoolean(context, key, shown);
    }

    public boolean getBoolean(Context context, String key) {
        return PreferenceUtils.getBoolean(context, key, false);
    }

    /**
     * 获取购买前的弹窗的弹出状态
     *
     * @param context 上下文信息
     * @param sex     性别
     * @return true:弹窗弹出过 false:弹窗未弹出过
     */
    public boolean isBuyPopupShown(Context context, Sex sex) {
        // Only SEX_BOY reads the boy flag, and any other value, null included, reads the girl
        // flag.
        boolean isBoy = (sex == Sex.SEX_BOY);
        if (isBoy) {
            return PreferenceUtils.getBoolean(context, "pupup_buy_boy", false);
        } else {
            return PreferenceUtils.getBoolean(context, "pupup_buy_girl", false);
        }
    }

    /**
     * 设置购买前的弹窗的弹出状态
     *
     * @param context 上下文信息
     * @param sex     性别
     * @param shown   是否弹出过
     */
    public void setBuyPopupShown(Context context, Sex sex, boolean shown) {
        boolean isBoy = (sex == Sex.SEX_BOY);
        if (isBoy) {
            PreferenceUtils.putBoolean(context, "pupup_buy_boy", shown);
        } else {
            PreferenceUtils.putBoolean(context, "pupup_buy_girl", shown);
        }
    }

    /**
     * 是否存在快捷方式
     */
    public boolean isShortCutExists(Context context) {
        // Defaults to false until setShortCutExists stores a value. The result is only the last
        // value written, not a check of the actual shortcut.
        boolean exists = PreferenceUtils.getBoolean(context, "shortCutExists", false);
        return exists;
    }

    public void setShortCutExists(Context context, boolean exists) {
        PreferenceUtils.putBoolean(context, "shortCutExists", exists);
    }

    /**
     * UID
     */
    public void setUid(Context context, String uid) {
        // An empty or null uid is ignored, so this cannot clear the saved value. getUid then
        // returns the last saved id, or "0" if none was saved.
        if (!TextUtils.isEmpty(uid)) {
            PreferenceUtils.putString(context, "uid", uid);
        }
    }

    public String getUid(Context context) {
        String userId = PreferenceUtils.getString(context, "uid", "0");
        return userId;
    }

    /**
     * sessionId
     */
    public void setSessionId(Context context, String sessionId) {
        // Follows the same rule as setUid: empty input leaves the stored session id untouched, and
        // the getter defaults to "0".
        if (!TextUtils.isEmpty(sessionId)) {
            PreferenceUtils.putString(context, "sessionId", sessionId);
        }
    }

    public String getSessionId(Context context) {
        return PreferenceUtils.getString(context, "sessionId", "0");
    }

    /**
     * DEVICE_ID
     */
    public void updateDeviceId(Context context, String deviceId) {
        // Writes only for a non-empty id that differs from the decrypted stored one, or when the
        // stored one decrypts to "0". For example, stored "abc" with new "abc" writes nothing. The
        // id is encrypted before storing, which matches the decrypt in getDeviceId.
        if (!TextUtils.isEmpty(deviceId) && (getDeviceId(context).equals("0") || !getDeviceId(context).equals(deviceId))) {
            Logger.debug("CalravoStat", "NEW DeviceId-->" + deviceId);
            String deviceIdStr = CipherUtils.encrypt(deviceId);
            PreferenceUtils.putString(context, "deviceId", deviceIdStr);
        }
    }

    public String getDeviceId(Context context) {
        // Decrypts whatever string is stored, the "0" default included, so callers always receive
        // the output of CipherUtils.decrypt.
        String deviceIdEncrypt = PreferenceUtils.getString(context, "deviceId", "0");
        String deviceIdDecrypt = CipherUtils.decrypt(deviceIdEncrypt);
        return deviceIdDecrypt;
    }

    /**
     * is deviceId empty
     */
    public boolean isDeviceIdEmpty(Context context) {
        // Treats an empty result or "0" as no device id. Each getDeviceId call here decrypts the
        // stored value again.
        return TextUtils.isEmpty(getDeviceId(context)) || getDeviceId(context).equals("0");
    }

    /**
     * Xinge Token
     */
    public void setXingeToken(Context context, String xingetoken) {
        // Empty tokens are ignored, and the getter returns "" when none was saved.
        if (!TextUtils.isEmpty(xingetoken)) {
            PreferenceUtils.putString(context, "xingetoken", xingetoken);
        }
    }

    public String getXingeToken(Context context) {
        return PreferenceUtils.getString(context, "xingetoken", "");
    }

    /**
     * 推送开关
     */
    public void setTuiSongSwitch(Context context, boolean isOn) {
        PreferenceUtils.putBoolean(context, "tui_song_switch", isOn);
    }

    public boolean isTuiSongSwitchOn(Context context) {
        // Defaults to true, so the switch reads as on until setTuiSongSwitch stores false.
        boolean isOn = PreferenceUtils.getBoolean(context, "tui_song_switch", true);
        return isOn;
    }

    /**
     * 保存 webSetting
     */
    public void setWebSetting(Context context, String webSetting) {
        // Only null is skipped. An empty string is stored, and getWebSetting then returns it as
        // empty.
        if (webSetting != null) {
            PreferenceUtils.putString(context, "webSetting", webSetting);
        }
    }

    public String getWebSetting(Context context) {
        String webSetting = PreferenceUtils.getString(context, "webSetting", "");
        return webSetting;
    }

    /**
     * 是否删除过全部地址
     */
    public void setAllAddressDeleted(Context context, boolean deleted) {
        PreferenceUtils.putBoolean(context, "delete_all_address", deleted);
        // Reads the flag straight back after writing it and logs it, so the log shows the value as
        // stored.
        boolean result = PreferenceUtils.getBoolean(context, "delete_all_address", false);
        Logger.info("IsAllAddressDeleted::" + result);
    }

    /**
     * 是否弹出过列表更新提示
     */
    public void setProductListUpdateShown(Context context, Sex sex, boolean shown) {
        // Uses the boy key for SEX_BOY and the girl key for anything else.
        boolean isBoy = (sex == Sex.SEX_BOY);
        if (isBoy) {
            PreferenceUtils.putBoolean(context, "showProductListUpdateBoy", shown);
        } else {
            PreferenceUtils.putBoolean(context, "showProductListUpdateGirl", shown);
        }
    }

    public void setPreNetworkTipsTime(Context context, long timesMillions) {
        PreferenceUtils.putLong(context, "preNetworkTipsTime", timesMillions);
    }

    public long getPreNetworkTipsTime(Context context) {
        // Defaults to 0 when no tip time has been recorded.
        long timesMillions = PreferenceUtils.getLong(context, "preNetworkTipsTime", 0);
        return timesMillions;
    }

    public boolean isFirstShowHome(Context context) {
        // Defaults to true. Unlike the clear methods, setFirstShowHome can also set it back to
        // true.
        boolean isFirst = PreferenceUtils.getBoolean(context, "firstShowHome", true);
        return isFirst;
    }

    public void setFirstShowHome(Context context, boolean flag) {
        PreferenceUtils.putBoolean(context, "firstShowHome", flag);
    }

    public String getAgeScope(Context context) {
        // Defaults to "ALL" when no age scope is stored.
        String ageScope = PreferenceUtils.getString(context, "keyAgeScope", "ALL");
        return ageScope;
    }

    public void setNeedShowGuideChangeAnimate(Context context, boolean needShow) {
        PreferenceUtils.putBoolean(context, "keyNeedShowGuide_change_animate", needShow);
    }

    public void setNeedShowSexChoiceChangeAnimate(Context context, boolean needShow) {
        PreferenceUtils.putBoolean(context, "keyNeedShowSexChoice_change_animate", needShow);
    }

    /**
     * 保存地址库版本
     */
    public void setAddressLibVersion(Context context, String version) {
        // There is no emptiness check, unlike setUid, so an empty version overwrites the saved
        // one. The getter defaults to "".
        PreferenceUtils.putString(context, "addressLibVersion", version);
    }

    public String getAddressLibVersion(Context context) {
        String version = PreferenceUtils.getString(context, "addressLibVersion", "");
        return version;
    }

    public void setComplainUri(Context context, String uri) {
        PreferenceUtils.putString(context, "complainURI", uri);
    }

    public boolean isFirstPay(Context context) {
        // Defaults to true until clearFirstPay writes false.
        boolean isFirst = PreferenceUtils.getBoolean(context, "key_first_pay", true);
        return isFirst;
    }

    public void clearFirstPay(Context context) {
        PreferenceUtils.putBoolean(context, "key_first_pay", false);
    }

    public boolean isCommissionOn(Context context) {
        return PreferenceUtils.getBoolean(context, "key_commission_on", false);
    }

    public boolean isMicroshopOn(Context context) {
        return PreferenceUtils.getBoolean(context, "key_microshop_on", false);
    }

    public boolean isCommissionEnabled(Context context) {
        // Both the AppManager settings flag and the local preference must be true. The settings
        // check runs first and short-circuits, so the preference is read only when that check
        // passes.
        return AppManager.getInstance().getSettings().isCommissionOpen() && isCommissionOn(context);
    }

    public boolean isMicroshopEnabled(Context context) {
        // Same rule as isCommissionEnabled: the settings flag and the local "key_microshop_on"
        // preference must both be true.
        return AppManager.getInstance().getSettings().isMicroshopOpen() && isMicroshopOn(context);
    }

    /**
     * 是否有版本更新
     */
    public boolean hasVersionUpdate(Context context) {
        // Defaults to false, and setHasVersionUpdate stores the flag as given.
        return PreferenceUtils.getBoolean(context, "key_has_version_update", false);
    }

    public void setHasVersionUpdate(Context context, boolean hasUpdated) {
        PreferenceUtils.putBoolean(context, "key_has_version_update", hasUpdated);
    }

    public void setSkinMd5(Context context, String md5Code) {
        PreferenceUtils.putString(context, "skinMd5", md5Code);
    }

    public String getSkinMd5(Context context) {
        return PreferenceUtils.getString(context, "skinMd5", "");
    }

    public void setSplashTimeDelay(Context context, int delay) {
        PreferenceUtils.putInt(context, "splash_time_delay", delay);
    }

    public int getSplashTimeDelay(Context context) {
        // Adds a fixed 1000 to the stored delay, so nothing stored gives 1000 and a stored 500
        // gives 1500. setSplashTimeDelay stores the raw value, so passing a getter result back to
        // the setter raises the delay by 1000 on each round trip.
        return PreferenceUtils.getInt(context, "splash_time_delay", 0) + 1000;
    }

    public void setRealApkMd5(Context context, String md5Code) {
        PreferenceUtils.putString(context, "REAL_APK_MD5_CODE", md5Code);
    }

    public String getRealApkMd5(Context context) {
        // Defaults to "" when no checksum has been stored, as does getSkinMd5.
        return PreferenceUtils.getString(context, "REAL_APK_MD5_CODE", "");
    }

    public void setGoodsCartNum(Context context, long cartNum) {
        PreferenceUtils.putLong(context, "goodscartNum", cartNum);
    }

    public long getGoodsCartNum(Context context) {
        // Defaults to 0 when no cart count has been stored.
        return PreferenceUtils.getLong(context, "goodscartNum", 0);
    }

    public void saveUpdateAdTime(Context context) {
        // Stamps the current time from CommonUtils.getCurrentTimeMillis. getUpdateAdTime returns 0
        // until this has run once.
        PreferenceUtils.putLong(context, "key_update_ad", CommonUtils.getCurrentTimeMillis());
    }

    public long getUpdateAdTime(Context context) {
        return PreferenceUtils.getLong(context, "key_update_ad", 0);
    }

    public void setUserAdCount(Context context, int count) {
        PreferenceUtils.putInt(context, "key_user_ad_count", count);
    }

    public int getUserAdCount(Context context) {
        // Defaults to 0 when no ad count has been stored.
        return PreferenceUtils.getInt(context, "key_user_ad_count", 0);
    }

    public boolean isShowSkin(Context context) {
        // Defaults to false until setShowSkin stores true.
        return PreferenceUtils.getBoolean(context, "key_is_show_skin", false);
    }

    public void setShowSkin(Context context, boolean isShowSkin) {
        PreferenceUtils.putBoolean(context, "key_is_show_skin", isShowSkin);
    }

    public void setMultiShareDescription(Context context, String description) {
        PreferenceUtils.putString(context, "key_muti_share_description", description);
    }

    public String getMultiShareDescription(Context context) {
        // The share description and images are plain strings that default to "" and are stored
        // without any checks.
        return PreferenceUtils.getString(context, "key_muti_share_description", "");
    }

    public void setMultiShareImages(Context context, String images) {
        PreferenceUtils.putString(context, "key_muti_share_images", images);
    }

    public String getMultiShareImages(Context context) {
        return PreferenceUtils.getString(context, "key_muti_share_images", "");
    }

    public void setHomeMiddleTest(Context context, String middleTest) {
        PreferenceUtils.putString(context, "key_home_middle_test", middleTest);
    }

    public String getHomeMiddleTest(Context context) {
        // Falls back to a built-in text literal when nothing is stored under this key.
        return PreferenceUtils.getString(context, "key_home_middle_test", "\u641c\u7d22\u5b9d\u8d1d");
    }

    public void setCategoryMiddleText(Context context, String middleText) {
        PreferenceUtils.putString(context, "key_category_middle_text", middleText);
    }

    public String getCategoryMiddleText(Context context) {
        // The fallback is the home middle text, so an unset category text follows the home value,
        // which in turn falls back to its built-in literal. getHomeMiddleTest is evaluated on
        // every call, even when the category key exists.
        return PreferenceUtils.getString(context, "key_category_middle_text", getHomeMiddleTest(context));
    }

    public void setCategoryDetailMiddleText(Context context, String middleText) {
        PreferenceUtils.putString(context, "key_category_detail_middle_text", middleText);
    }

    public String getCategoryDetailMiddleText(Context context) {
        // Uses the same chain as getCategoryMiddleText: an unset detail text takes the home middle
        // text.
        return PreferenceUtils.getString(context, "key_category_detail_middle_text", getHomeMiddleTest(context));
    }

    public void setHomeWordlistTemplate(Context context, String template) {
        PreferenceUtils.putString(context, "key_home_wordlist_template", template);
    }

    public String getHomeWordlistTemplate(Context context) {
        // Each word-list template and query has its own key and defaults to "" when unset.
        return PreferenceUtils.getString(context, "key_home_wordlist_template", "");
    }

    public void setCategoryWordlistTemplate(Context context, String template) {
        PreferenceUtils.putString(context, "key_category_wordlist_template", template);
    }

    public String getCategoryWordlistTemplate(Context context) {
        return PreferenceUtils.getString(context, "key_category_wordlist_template", "");
    }

    public void setCategoryDetailWordlistTemplate(Context context, String template) {
        PreferenceUtils.putString(context, "key_categorydetail_wordlist_template", template);
    }

    public String getCategoryDetailWordlistTemplate(Context context) {
        return PreferenceUtils.getString(context, "key_categorydetail_wordlist_template", "");
    }

    public void setHomeWordlistQuery(Context context, String query) {
        PreferenceUtils.putString(context, "key_home_wordlist_query", query);
    }

    public String getHomeWordlistQuery(Context context) {
        return PreferenceUtils.getString(context, "key_home_wordlist_query", "");
    }

    public void setCategoryWordlistQuery(Context context, String query) {
        PreferenceUtils.putString(context, "key_category_wordlist_query", query);
    }

    public String getCategoryWordlistQuery(Context context) {
        return PreferenceUtils.getString(context, "key_category_wordlist_query", "");
    }

    public void setCategoryDetailWordlistQuery(Context context, String query) {
        PreferenceUtils.putString(context, "key_categorydetail_wordlist_query", query);
    }

    public String getCategoryDetailWordlistQuery(Context context) {
        return PreferenceUtils.getString(context, "key_categorydetail_wordlist_query", "");
    }

    public void setHomeSnowCount(Context context, int recordCount) {
        PreferenceUtils.putInt(context, "key_home_snow_count", recordCount);
    }

    /**
     * Each snow count has its own key and defaults to 0. getSnowResetTime likewise returns 0 until
     * setSnowResetTime stores a value.
     */
    public int getHomeSnowCount(Context context) {
        return PreferenceUtils.getInt(context, "key_home_snow_count", 0);
    }

    public void setCategorySnowCount(Context context, int recordCount) {
        PreferenceUtils.putInt(context, "key_category_snow_count", recordCount);
    }

    public int getCategorySnowCount(Context context) {
        return PreferenceUtils.getInt(context, "key_category_snow_count", 0);
    }

    public void setSearchResultSnowCount(Context context, int recordCount) {
        PreferenceUtils.putInt(context, "key_searchresult_snow_count", recordCount);
    }

    public int getSearchResultSnowCount(Context context) {
        return PreferenceUtils.getInt(context, "key_searchresult_snow_count", 0);
    }

    public void setSnowResetTime(Context context, long resetTime) {
        PreferenceUtils.putLong(context, "key_snow_reset_time", resetTime);
    }

    public long getSnowResetTime(Context context) {
        return PreferenceUtils.getLong(context, "key_snow_reset_time", 0);
    }

    public String getVerifyCodeHint(Context context) {
        // Falls back to a built-in hint literal when no hint is stored.
        return PreferenceUtils.getString(context, "key_verify_code_hint", "\u56fe\u5f62\u9a8c\u8bc1\u7801");
    }

    public void setVerifyCodeHint(Context context, String verifyCodeHint) {
        PreferenceUtils.putString(context, "key_verify_code_hint", verifyCodeHint);
    }

    public void setSplashPriority(Context context, int priority) {
        PreferenceUtils.putInt(context, "key_splash_priority", priority);
    }

    public void setTemplateSwitchSign(Context context, String switchSign) {
        PreferenceUtils.putString(context, "key_template_switch_sign", switchSign);
    }

    public String getTemplateSwitchSign(Context context) {
        return PreferenceUtils.getString(context, "key_template_switch_sign", "");
    }

    public void setTencentToken(Context context, String token) {
        // Stored as given, without the CipherUtils encryption used for the device id.
        PreferenceUtils.putString(context, "key_tencent_token", token);
    }

    public String getTencentToken(Context context) {
        return PreferenceUtils.getString(context, "key_tencent_token", "");
    }

    public void setThirdSplashAd(Context context, String text) {
        PreferenceUtils.putString(context, "key_third_splash_ad", text);
    }

    public String getThirdSplashAd(Context context) {
        return PreferenceUtils.getString(context, "key_third_splash_ad", "");
    }

    public void setNetworkIp(Context context, String text) {
        PreferenceUtils.putString(context, "key_network_ip", text);
    }

    public void setSettingsDynamic(Context context, String settingsDynamic) {
        PreferenceUtils.putString(context, "key_settings_dynamic", settingsDynamic);
    }

    public String getSettingsDynamic(Context context) {
        // Returns "" when no dynamic settings string has been saved.
        return PreferenceUtils.getString(context, "key_settings_dynamic", "");
    }

    /**
     * 保存Settings(已编码的JSON)
     */
    public void setSettingsJson(Context context, String settingsJson) {
        // No encoding or decoding happens here. getSettingsJson returns the stored string, or ""
        // if none was stored.
        PreferenceUtils.putString(context, "key_settings_json", settingsJson);
    }

    public String getSettingsJson(Context context) {
        return PreferenceUtils.getString(context, "key_settings_json", "");
    }

    /**
     * 用户登录凭证
     */
    public void setUserToken(Context context, String token) {
        // Stored as given rather than through CipherUtils, and with no emptiness check, so an
        // empty token overwrites a saved one.
        PreferenceUtils.putString(context, "key_user_token", token);
    }

    public String getUserToken(Context context) {
        return PreferenceUtils.getString(context, "key_user_token", "");
    }
}
