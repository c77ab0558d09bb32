package com.calravo.imlib.core;

import android.content.Context;
import android.text.TextUtils;

import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.imlib.core.bean.BasicUserInfo;

import java.util.List;

/**
 * Process-wide IM state: the context, the config, the logged-in user, and the rules of IM ids.
 * A peer id is "shopId#waiterId" while a waiter serves the shop; the part before '#' is the
 * target id that conversations, drafts and stored messages are keyed by.
 */
public class IMManager {

    private static final IMManager INSTANCE = new IMManager();

    private Context context;
    private ImConfig config;
    private BasicUserInfo loginUser;

    private IMManager() {
    }

    public static IMManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public Context getContext() {
        return context;
    }

    public ImConfig getConfig() {
        return config;
    }

    void setConfig(ImConfig config) {
        this.config = config;
    }

    public BasicUserInfo getLoginUser() {
        return loginUser;
    }

    void setLoginUser(BasicUserInfo loginUser) {
        this.loginUser = loginUser;
    }

    public List<String> getDnsServers() {
        return config == null ? null : config.getDnsServers();
    }

    public String getReportUrl() {
        return config == null ? null : config.getReportUrl();
    }

    public boolean isHttpDnsEnabled() {
        return config != null && config.isHttpDnsEnabled();
    }

    /**
     * A preference of the app; the default while there is no context or no key.
     */
    public String getString(String key, String defValue) {
        if (context == null || key == null) {
            return defValue;
        }
        return PreferenceUtils.getString(context, key, defValue);
    }

    void putString(String key, String value) {
        if (context != null && key != null) {
            PreferenceUtils.putString(context, key, value);
        }
    }

    /**
     * The target part of an IM id: "123#w7" gives "123", "123" stays "123", null stays null.
     */
    public static String normalizeUid(String uid) {
        if (uid == null) {
            return null;
        }
        int index = uid.indexOf('#');
        return index < 0 ? uid : uid.substring(0, index);
    }

    public static String toTargetId(String uid) {
        return normalizeUid(uid);
    }

    public static String toPeerId(String uid) {
        return normalizeUid(uid);
    }

    /**
     * A conversation id is "userId_targetId"; gives the target id ("7_123" gives "123").
     */
    public static String extractTargetId(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return "";
        }
        int index = conversationId.lastIndexOf('_');
        return normalizeUid(index < 0 ? conversationId : conversationId.substring(index + 1));
    }

    public static String buildConversationId(String userId, String targetId) {
        return userId + "_" + normalizeUid(targetId);
    }

    /**
     * A shop is online while a waiter serves it, that is when its peer id names one after '#'.
     */
    public static boolean isOnline(String peerId) {
        return peerId != null && peerId.indexOf('#') >= 0 && peerId.indexOf('#') < peerId.length() - 1;
    }
}
