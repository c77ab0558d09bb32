package com.calravo.purchase.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.calravo.core.utils.device.DensityUtils;
import com.calravo.core.utils.device.ErrorReportUtils;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.imlib.core.ImClient;
import com.calravo.imlib.core.ImConfig;
import com.calravo.imlib.core.bean.AppSPKeyInfo;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.account.LoginNavigator;
import com.calravo.purchase.webview.MyWebViewActivity;

/**
 * The app's side of the IM library: configures the IM client with the app's preference keys,
 * opens the conversation list and a shop's customer service in the channel the shop uses (QQ,
 * web page or the app's own chat), and keeps the unread count the badges show.
 */
public class ImServiceHelper {

    /**
     * The preference the message badges watch; the chat screens write it too.
     */
    public static final String UNREAD_COUNT_KEY = "im_spkeys_unread_message_count";

    private static final ImServiceHelper INSTANCE = new ImServiceHelper();

    private ImServiceHelper() {
    }

    public static ImServiceHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        AppSPKeyInfo keys = new AppSPKeyInfo();
        keys.setUserId("key_user_token");
        keys.setAuthToken("auth_token");
        keys.setNickName("nick_name");
        keys.setPortraitUrl("head_image_url");
        keys.setDeviceKey("deviceId");
        keys.setPushKey("xingetoken");
        keys.setSessionKey("sessionId");
        ImConfig config = ImConfig.newBuilder(context)
                .channel(ErrorReportUtils.getChannel(context))
                .userIdKey("key_user_token")
                .sessionIdKey("sessionId")
                .deviceIdKey("deviceId")
                .xingeTokenKey("xingetoken")
                .shopTokenKey("auth_token")
                .ageGroupKey("age_group")
                .icons(R.drawable.im_customer_icon, R.drawable.im_customer_icon)
                .userConfig(keys)
                .build();
        ImClient.getInstance().init(context, config);
        ImClient.getInstance().startService();
    }

    /**
     * Opens the conversation list; without an app login, the login screen instead.
     */
    public void openConversation(Activity activity, Bundle extras, boolean clearTop) {
        if (activity == null) {
            return;
        }
        if (!AccountHelper.isLoggedIn(activity)) {
            LoginNavigator.startLogin(activity);
            return;
        }
        Intent intent = ChuChuConversationActivity.createIntent(activity);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        DensityUtils.startActivity(activity, intent);
    }

    /**
     * Opens the shop's customer service: QQ with its first number, the shop's chat web page, or
     * the app's own chat with the shop (the default).
     */
    public static void openCustomerService(Activity activity, CustomerData data) {
        if (activity == null || data == null) {
            return;
        }
        if (data.useQQ()) {
            if (data.getQqNumbers() == null || data.getQqNumbers().isEmpty()) {
                ToastUtils.showShort(activity, R.string.call_failed);
                return;
            }
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + data.getQqNumbers().get(0))));
            } catch (RuntimeException e) {
                ToastUtils.showShort(activity, R.string.call_failed);
            }
            return;
        }
        if (data.useImH5() && !TextUtils.isEmpty(data.getWapCustomerUrl())) {
            MyWebViewActivity.launch(activity, data.getDescription(), data.getWapCustomerUrl());
            return;
        }
        if (!AccountHelper.isLoggedIn(activity)) {
            LoginNavigator.startLogin(activity);
            return;
        }
        String targetId = !TextUtils.isEmpty(data.getImTargetId()) ? data.getImTargetId() : data.getShopId();
        if (TextUtils.isEmpty(targetId)) {
            ToastUtils.showShort(activity, R.string.call_failed);
            return;
        }
        Bundle bundle = data.getBundle() != null ? new Bundle(data.getBundle()) : new Bundle();
        DensityUtils.startActivity(activity, ChuChuChatActivity.createIntent(activity, targetId, bundle));
    }

    public long getUnreadCount() {
        return PreferenceUtils.getLong(CalravoApplication.getAppContext(), UNREAD_COUNT_KEY, 0L);
    }

    public void clearUnreadCount() {
        PreferenceUtils.putLong(CalravoApplication.getAppContext(), UNREAD_COUNT_KEY, 0L);
    }
}
