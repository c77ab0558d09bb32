/*
 * Keeps the signed-in account's data in preferences and runs the account-related server calls.
 * Profile fields such as nickname, avatar, gender, occupation, login type and third-party ids are
 * stored as plain strings. The phone number and auth token go through CipherUtils on write and
 * read, and login state is simply whether the decrypted token is non-empty. checkTokenStatus and
 * renewToken post the stored token and report back through TokenCheckCallback, and renewToken also
 * saves the token and user id the server returns. logout clears the stored state and push aliases,
 * while the banner methods cache the personal-center response in userbanner.txt and derive the ad
 * count and skin data from it.
 */
package com.calravo.purchase.account;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.common.InputValidator;
import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.encoding.CipherUtils;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.http.UrlBuilder;
import com.calravo.purchase.app.model.Sex;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.personal.PersonalSkinData;
import com.calravo.purchase.react.bridge.RnJsBridgeModule;
import com.calravo.purchase.session.NetUpload;
import com.calravo.purchase.social.image.FeedCacheUtils;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.apache.http.util.EncodingUtils;
import org.greenrobot.eventbus.EventBus;

import java.io.FileInputStream;

/**
 * <p/>
 * 账户Token持久化和账户变动的请求辅助类
 */
public class AccountHelper {

    /**
     * 判断用户是否已经登录
     *
     * @param context
     * @return true 已经登录<br> false 未登录
     */
    public static boolean isLoggedIn(Context context) {
        // Logged in means the decrypted auth_token is neither null nor empty. No server check is
        // made here, so an expired token still counts as logged in.
        return !TextUtils.isEmpty(getAuthToken(context));
    }

    /**
     * 保存用户昵称
     *
     * @param context
     * @param nickName
     */
    public static void setNickName(Context context, String nickName) {
        PreferenceUtils.putString(context, "nick_name", nickName);
    }

    /**
     * 返回当前用户名
     *
     * @param context
     * @return
     */
    public static String getNickName(Context context) {
        return PreferenceUtils.getString(context, "nick_name", "");
    }

    /**
     * 获取星号后的 昵称
     *
     * @param context
     * @return
     */
    public static String getMaskedNickName(Context context) {
        String nickName = getNickName(context);

        // nickName中间四个字符使用*号 代替
        if (nickName != null && InputValidator.isPhoneNumber(nickName)
                && nickName.length() >= 11) {
            // Only values that pass the phone-number check and are at least 11 characters long are
            // masked. Characters 0-2 and 7-10 are kept and 3-6 become four asterisks, so
            // 12345678901 gives 123****8901. Other nicknames are returned unchanged.
            try {
                nickName = (String) TextUtils.concat(nickName.substring(0, 3)
                        + "****"
                        + nickName.substring(7, 11));
            } catch (Exception e) {
                // Any failure leaves nickName untouched, so the raw value is returned.
                e.printStackTrace();
            }

        }
        return nickName;
    }

    /**
     * 设置用户头像url
     *
     * @param context
     * @param url
     */
    public static void setHeadImageUrl(Context context, String url) {
        PreferenceUtils.putString(context, "head_image_url", url);
    }

    /**
     * 返回当前用户头像url
     *
     * @param context
     * @return
     */
    public static String getHeadImageUrl(Context context) {
        return PreferenceUtils.getString(context, "head_image_url", "");
    }

    /**
     * 获取解密后的 手机号
     *
     * @return
     */
    public static String getPhoneNumber(Context context) {
        String phoneNumber = PreferenceUtils.getString(context, "phone_number", "");
        // Reverses the encryption applied by setPhoneNumber.
        return CipherUtils.decrypt(phoneNumber);
    }

    /**
     * 加密保存手机号
     */
    public static void setPhoneNumber(Context context, String phoneNumber) {
        PreferenceUtils.putString(context, "phone_number", CipherUtils.encrypt(phoneNumber));
    }


    /**
     * @return The gender code:
     * <code>{@link Sex#SEX_GIRL} is 0;</code></br>
     * <code>{@link Sex#SEX_BOY} is 1.</code>
     */
    public static String getGender(Context context) {
        AppPreferences as = AppPreferences.getInstance();
        // A stored gender wins. The AppPreferences sex code is used only when no gender key
        // exists.
        return PreferenceUtils.getString(context, "gender", as.getSexCode(context));
    }

    public static String getGenderLabel(Context context) {
        String label;
        // Only "0" maps to the female label; any other code shows male.
        if (getGender(context).equals("0")) {
            label = context.getResources().getString(R.string.female);
        } else {
            label = context.getResources().getString(R.string.male);
        }
        return label;
    }

    /**
     * @param context
     * @param gender  0 表示女;  1 表示男。
     */
    public static void setGender(Context context, String gender) {
        PreferenceUtils.putString(context, "gender", gender);
    }

    public static String getVerifyType(Context context) {
        return PreferenceUtils.getString(context, "verify_type", "");
    }

    public static void setAuthToken(Context context, String token) {
        getAuthToken(context);
        // The token is always stored encrypted, and clearAuthToken passes null through this same
        // path.
        PreferenceUtils.putString(context, "auth_token", CipherUtils.encrypt(token));
    }

    public static void onAccountChanged(String token) {
        // userId holds the value AppManager had before this call, so the comparison below detects
        // a real account switch.
        String userId = AppManager.getInstance().getUserToken();
        AppManager.getInstance().setUserToken(token);
        // The side effects run only when the new token differs from the previous one. Re-saving
        // the same account skips the settings refresh, the feed cache clear and the push
        // registration.
        if (!userId.equals(token)) {
            // 通知接口请求设置
            NetUpload.sendAction(CalravoApplication.getAppContext(), "action_request_settings", "force_request");
            FeedCacheUtils.clearFeedCache();

            // The push alias and user account are bound only once the push SDK reports a
            // registration id; otherwise nothing is registered here.
            if (!StringUtils.isEmpty(MiPushClient.getRegId(CalravoApplication.getAppContext()))) {
                MiPushClient.setAlias(CalravoApplication.getAppContext(), token, null);
                MiPushClient.setUserAccount(CalravoApplication.getAppContext(), token, null);
                Logger.info("pushdev", "登陆后注册alias和UserAccount为：" + token);
            }

        }
    }

    /**
     * 设置用户性别 男、女
     *
     * @param context
     * @param sex
     */
    public static void setGender(Context context, Sex sex) {
        // A null sex is treated as girl, so it stores "0".
        if (sex == null)
            sex = Sex.SEX_GIRL;
        switch (sex) {
            case SEX_BOY:
                PreferenceUtils.putString(context, "gender", "1");
                break;
            case SEX_GIRL:
                PreferenceUtils.putString(context, "gender", "0");
                break;
        }
    }

    /**
     * 获得用户性别 男、女
     *
     * @param context
     */
    public static Sex getSex(Context context) {
        // A missing gender defaults to "0", and any value other than "1" gives SEX_GIRL. Unlike
        // getGender, the AppPreferences sex code is not consulted.
        String sex = PreferenceUtils.getString(context, "gender", "0");
        if (sex.equals("1")) {
            return Sex.SEX_BOY;
        } else {
            return Sex.SEX_GIRL;
        }
    }

    /**
     * 设置第三方登录标志.
     */
    public static void setVerifyType(Context context, String openPlatformVersion) {
        PreferenceUtils.putString(context, "verify_type", openPlatformVersion);
    }

    /**
     * 设置第三方登录openId.
     */
    public static void setOpenId(Context context, String openId) {
        PreferenceUtils.putString(context, "open_id", openId);
    }

    public static String getUnionId(Context context) {
        return PreferenceUtils.getString(context, "union_id", "");
    }

    public static void setUnionId(Context context, String openId) {
        PreferenceUtils.putString(context, "union_id", openId);
    }

    /**
     * 获取第三方登录的openId.
     */
    public static String getOpenId(Context context) {
        return PreferenceUtils.getString(context, "open_id", "");
    }

    /**
     * 获取第三方登录的tempToken.
     */
    public static String getTempToken(Context context) {
        return PreferenceUtils.getString(context, "temp_token", "");
    }

    /**
     * 设置第三方登录的tempToken.
     */
    public static void setTempToken(Context context, String openId) {
        PreferenceUtils.putString(context, "temp_token", openId);
    }

    /**
     * 获取当前登录用户的token
     */
    public static String getAuthToken(Context context) {
        String token = PreferenceUtils.getString(context, "auth_token", "");
        return CipherUtils.decrypt(token);
    }

    public static void clearAuthToken(Context context) {
        setAuthToken(context, null);
    }

    public static void setUserOccupation(Context context, String occupation) {
        // Empty or null input becomes 1. A non-numeric string makes Integer.parseInt throw
        // NumberFormatException to the caller.
        int occupationCode = Integer.parseInt(TextUtils.isEmpty(occupation) ? "1" : occupation);
        // Only codes 2 through 5 are kept and everything else is stored as "1": "4" stays "4",
        // while "0" or "9" become "1".
        PreferenceUtils.putString(context, "user_occupation",
                (2 <= occupationCode && occupationCode <= 5) ? ("" + occupationCode) : "1");
    }

    public static String getUserOccupation(Context context) {
        return PreferenceUtils.getString(context, "user_occupation", "1");
    }

    /**
     * @param context
     * @return 性别和职业
     */
    public static String getUserOccupationLabel(Context context) {
        String occupationCode = getUserOccupation(context);
        String gender = getGender(context);
        String label;
        // Code "1" means no occupation. Codes 2-5 index the gendered label array at code minus 2,
        // so code "3" with gender "0" reads girl_occupation[1].
        if (occupationCode.equals("1")) {
            label = context.getResources().getString(R.string.no_occupation);
        } else {
            if (gender.equals("0")) {
                label = context.getResources().getStringArray(R.array.girl_occupation)[Integer.parseInt(occupationCode) - 2];
            } else {
                label = context.getResources().getStringArray(R.array.boy_occupation)[Integer.parseInt(occupationCode) - 2];
            }
        }
        return label;
    }

    /**
     * 检查用户token状态
     *
     * @param activity 用户发起请求的UI组件
     */
    public static void checkTokenStatus(Activity activity, final TokenCheckCallback callback) {
        // Without a stored token, no request is sent and the callback is never invoked.
        if (!isLoggedIn(activity)) {
            return;
        }
        HttpHelper.getInstance().postForm(ApiUrls.translateUrl("token_status"), MicroshopRequestBuilder.tokenStatus(getAuthToken(activity)),
                String.class, new HttpCallback() {
                    @Override
                    public void onResponse(Object response) {
                        String result = (String) response;
                        try {
                            JSONObject jsonr = JSON.parseObject(result);
                            if (jsonr != null) {
                                // The result depends only on data.timeout. A missing data object
                                // throws inside the try and is logged, and then neither callback
                                // runs.
                                boolean timeout = jsonr.getJSONObject("data").getBoolean("timeout");
                                //token状态超时
                                if (timeout) {
                                    if (null != callback) {
                                        callback.onExpired();
                                    }
                                }
                                //token未超时
                                else {
                                    if (null != callback) {
                                        callback.onValid();
                                    }
                                }
                            }

                        } catch (Exception e) {
                            Logger.error(e.getMessage());
                        }

                    }

                    // Network failures are dropped, so the callback gets no signal on error.
                    @Override
                    public void onErrorResponse(NetWorkError error) {

                    }
                });
    }

    /**
     * 刷新用户token
     *
     * @param activity 用户发起请求的UI组件
     */
    public static void renewToken(Activity activity, final TokenCheckCallback callback) {
        // Same guard as checkTokenStatus: with no token there is no request and no callback.
        if (!isLoggedIn(activity)) {
            return;
        }
        HttpHelper.getInstance().postForm(ApiUrls.translateUrl("renew_token"), MicroshopRequestBuilder.renewToken(getAuthToken(activity)),
                String.class, new HttpCallback() {
                    @Override
                    public void onResponse(Object response) {
                        String result = (String) response;
                        try {
                            JSONObject jsonr = JSON.parseObject(result);
                            if (jsonr != null) {
                                // getIntValue yields 0 when status is absent, so only an explicit
                                // status of 8 counts as expired and every other value counts as
                                // valid.
                                int status = jsonr.getIntValue("status");
                                //token状态超时
                                if (status == 8) {
                                    if (null != callback) {
                                        callback.onExpired();
                                    }
                                }
                                //token未超时
                                else {
                                    if (null != callback) {
                                        // onValid fires before the returned token and user id are
                                        // stored, so code run from the callback still sees the old
                                        // token.
                                        callback.onValid();
                                    }
                                    // data is read as a string and parsed again. When it is
                                    // absent, nothing is stored.
                                    JSONObject jsonData = JSON.parseObject(jsonr.getString("data"));
                                    if (jsonData != null) {
                                        String token = jsonData.getString("token");
                                        // Saved through setAuthToken so the new token is encrypted
                                        // like any other. The application context is used instead
                                        // of the activity passed in.
                                        AccountHelper.setAuthToken(CalravoApplication.getAppContext(), token);

                                        String userID = jsonData.getString("userId");
                                        AppManager.getInstance().setUserToken(userID);
                                    }
                                }
                            }

                        } catch (Exception e) {
                            Logger.error(e.getMessage());
                        }

                    }

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        //DO NOTHING
                    }
                });

    }

    /**
     * 刷新用户token, 若已过期, 提醒用户重新登陆
     *
     * @param activity 用户发起请求的UI组件
     */
    public static void checkLoginWithPrompt(final Activity activity) {
        // Only the expired branch acts, by showing the re-login dialog. A valid result keeps the
        // renewed token silently.
        renewToken(activity, new AccountHelper.TokenCheckCallback() {
            @Override
            public void onExpired() {
                LoginNavigator.showLoginExpiredDialog(activity);
            }

            @Override
            public void onValid() {

            }
        });
    }

    /**
     * An encrypted null token is written first, then the auth_token key is removed outright along
     * with the other profile keys. temp_token and user_occupation are not removed, and
     * AppManager's user token becomes "0".
     */
    public static void logout(Context context) {
        // 清除用户token
        AccountHelper.clearAuthToken(context);
        // 重置用户id为0
        AppManager.getInstance().setUserToken("0");
        // 清除保存的用户信息
        PreferenceUtils.remove(context, "auth_token");
        PreferenceUtils.remove(context, "gender");
        PreferenceUtils.remove(context, "head_image_url");
        PreferenceUtils.remove(context, "nick_name");
        PreferenceUtils.remove(context, "phone_number");
        PreferenceUtils.remove(context, "verify_type");
        PreferenceUtils.remove(context, "open_id");
        PreferenceUtils.remove(context, "union_id");
        // 清除alias和account信息
        if (!StringUtils.isEmpty(MiPushClient.getRegId(CalravoApplication.getAppContext()))) {
            // Aliases are unset only when the push SDK has a registration id and reports at least
            // one alias; each reported alias is then unset in turn.
            if (MiPushClient.getAllAlias(CalravoApplication.getAppContext()) != null
                    && MiPushClient.getAllAlias(CalravoApplication.getAppContext()).size() > 0) {
                //取消所有别名
                for (String alias : MiPushClient.getAllAlias(CalravoApplication.getAppContext())) {
                    MiPushClient.unsetAlias(CalravoApplication.getAppContext(), alias, null);
                }
            }
        }
        // React Native screens are notified last, after local state and push aliases have been
        // cleared.
        RnJsBridgeModule.sendToReact("ReactNativeUserLogout");
    }

    /**
     * Writes the raw response text to userbanner.txt under the storage path. Returns false and
     * logs on any exception.
     */
    private static boolean saveUserBanner(String content) {
        boolean result = false;
        try {
            DeviceUtils.writeFile(content.getBytes(), DeviceUtils.getStoragePath(CalravoApplication.getAppContext()) + "userbanner.txt");
            result = true;
        } catch (Exception e) {
            Logger.error("bannerdev", "保存个人信息banner失败");
        }
        return result;
    }

    public static PersonalSkinData readPersonalSkinData() {
        String str = readUserBannerFile();
        String data = "";
        try {
            // The file holds the whole server response, and only its data field is passed on. A
            // parse failure or a missing field leaves data as the empty string handed to
            // JsonUtils.
            JSONObject sourceObject = JSON.parseObject(str);
            data = (sourceObject.get("data")).toString();
        } catch (Exception e) {
            Logger.error("skindev", "json parse exceptoin");
        }
        return JsonUtils.parseObject(data, PersonalSkinData.class);
    }

    private static boolean hasUserBannerFile() {
        return DeviceUtils.fileExists(CalravoApplication.getAppContext(), DeviceUtils.getStoragePath(CalravoApplication.getAppContext()) + "userbanner.txt");
    }

    public static String readUserBannerFile() {
        String res = "";
        try {
            // Reads available() bytes in a single read call and decodes them as UTF-8. Any
            // failure, including a missing file, returns the empty string.
            FileInputStream fin = new FileInputStream(DeviceUtils.getStoragePath(CalravoApplication.getAppContext()) + "userbanner.txt");
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            res = EncodingUtils.getString(buffer, "UTF-8");
            fin.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    private static void cacheUserBanner(String data) {
        hasUserBannerFile();
        // The latest response overwrites the cached file.
        saveUserBanner(data);
    }


    public static void requestUserBanner(final boolean silent) {
        // Posts the personal-center request built by UrlBuilder to the base API url.
        HttpHelper.getInstance().postForm(ApiUrls.apiUrl,
                UrlBuilder.buildUcenterUrl(), String.class,
                new HttpCallback() {
                    @Override
                    public void onResponse(Object response) {
                        String data = (String) response;
                        // On success the order is: cache the raw response, record the update time,
                        // store the banner count, then, unless silent, post UPDARTE_USER_BANNER.
                        // The event therefore goes out only after the file has been rewritten.
                        cacheUserBanner(data);
                        AppPreferences.getInstance().saveUpdateAdTime(CalravoApplication.getAppContext());
                        saveBannerCount(data, silent);
                        if (!silent) {
                            EventBus.getDefault().post(PersonalEvent.UPDARTE_USER_BANNER);
                        }
                    }

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        // Failure only logs, leaving the earlier cached file and ad count as they
                        // were.
                        Logger.error("bannerdev", "user banner failed");
                    }
                }
        );
    }

    /**
     * 保存有效的广告数据
     *
     * @param
     */
    private static void saveBannerCount(final String data, boolean silent) {
        try {
            JSONObject sourceObject = JSON.parseObject(data);
            // The ad count is the size of data.bannerList. A non-JSON response or any missing
            // level throws, and the count is then reset to 0.
            JSONArray jsonArray = sourceObject.getJSONObject("data").getJSONArray("bannerList");
            int length = jsonArray.size();
            AppPreferences.getInstance().setUserAdCount(CalravoApplication.getAppContext(), length);
            // Silent refreshes record the ad-show statistics here, while visible ones post an
            // event instead.
            if (silent) {
                trackAdShow(length);
            }
        } catch (Exception e) {
            AppPreferences.getInstance().setUserAdCount(CalravoApplication.getAppContext(), 0);
        }


    }

    /**
     * 统计个人中心广告展示
     *
     * @param adCount
     */
    public static void trackAdShow(int adCount) {
        // One banner logs pc_ad_show_1. Two or more log both pc_ad_show_1 and pc_ad_show_2, and
        // zero or a negative count logs nothing.
        if (adCount == 1) {
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "pc_ad_show_1");
        } else {
            if (adCount >= 2) {
                UmengStat.trackEvent(CalravoApplication.getAppContext(), "pc_ad_show_1");
                UmengStat.trackEvent(CalravoApplication.getAppContext(), "pc_ad_show_2");
            }
        }
    }

    /**
     * 检查token回调接口
     */
    public interface TokenCheckCallback {

        /**
         * token过期
         */
        void onExpired();

        /**
         * token未过期
         */
        void onValid();
    }
}
