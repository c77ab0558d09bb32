/*
 * Base presenter for an IM chat screen that logs the IM client in when needed, loads the peer's
 * profile, and hands the results to subclass hooks. onCreate registers for EventBus message events
 * and restores template and query. onResume then calls initChat until the first peer load has
 * begun. Login and profile callbacks end in onImReady, onUserInfoReceived and the peer load hooks.
 * stopRefreshing undoes the EventBus registration and the login callback.
 */
package com.calravo.imlib.ui.chat;

import android.os.Bundle;
import android.text.TextUtils;

import com.calravo.core.page.RefreshablePage;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.imlib.core.IMManager;
import com.calravo.imlib.core.ImClient;
import com.calravo.imlib.core.callback.LoginCallback;
import com.calravo.imlib.core.callback.UserInfoCallback;
import com.calravo.imlib.core.message.MessageContent;
import com.calravo.imlib.core.message.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * IM聊天的基类
 */
public abstract class BaseChatView<U extends RefreshablePage> extends Presenter<U> {
    protected String template;
    protected String query; // 本次对话的参数信息

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws when an already registered object registers again, so a repeated
        // onCreate on the same instance must skip this.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Saved values win; getTemplate and getQuery below fall back to the subclass defaults only
        // when a value is still empty.
        if (getContext() != null && savedInstanceState != null) {
            template = savedInstanceState.getString("template");
            query = savedInstanceState.getString("query");
        }
        // Called only to fill the fields; the return values are not used here.
        getTemplate();
        getQuery();
    }

    public String getTemplate() {
        if (TextUtils.isEmpty(template)) {
            template = getDefaultTemplate();
        }
        return template;
    }

    /**
     * 获取值query字段
     */
    public String getQuery() {
        if (TextUtils.isEmpty(query)) {
            query = getDefaultQuery();
        }
        return query;
    }

    @Override
    public void onResume() {
        super.onResume();
        // firstLoad turns false only inside loadPeerInfo, so each resume re-runs initChat until
        // the client is ready and a peer load has started.
        if (firstLoad) {
            initChat();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 在主线程接收消息事件
     *
     * @param event 收到的消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageContent event) {
        Logger.debug("IM_CHAT", "******收到了eventbus 收消息事件*************id***" + event.getId() + "*****toString*****" + event.toString());
        onMessageReceived(event);
    }

    protected abstract void onMessageReceived(MessageContent event);

    /**
     * 显示异常消息
     */
    public abstract void showError(String showMsg);

    /**
     * 显示一般消息
     *
     * @param isError 是否为异常消息
     */
    public abstract void showMessage(String showMsg, boolean isError);

    /**
     * 展示连接失败的错误
     */
    public abstract void showConnectError(String showMsg);

    /**
     * 账号信息已经获取到
     */
    protected abstract void onUserInfoReceived(String peerId, String peerName);


    /**
     * 获取默认的query
     */
    public abstract String getDefaultQuery();

    public abstract String getDefaultTemplate();

    /**
     * IM已登录
     */
    protected abstract void onImReady();

    protected abstract String getPeerId();

    public abstract void showLoading();

    public abstract void hideLoading();

    /**
     * 对方账号信息加载成功
     */
    protected abstract void onPeerLoadSuccess();


    /**
     * 对方账号信息加载失败
     */
    protected abstract void onPeerLoadFailed();

    /**
     * Shared by onResume and loadPeerInfo to run the first-load spinner and the resume-time
     * initChat once.
     */
    private boolean firstLoad = true;

    protected boolean hasUserId() {
        return !TextUtils.isEmpty(getUserId());
    }

    /**
     * 获取用户ID
     */
    protected String getUserId() {
        // Needs both ImClient's context and its user config. The config's user id serves as a
        // preference key, and the stored value, "" when absent, is returned as the user id.
        if (ImClient.getInstance().getContext() != null && ImClient.getInstance().getUserConfig() != null) {
            return PreferenceUtils.getString(getContext(), ImClient.getInstance().getUserConfig().getUserId(), "");
        }
        return "";
    }

    public void initChat() {
        // No local user shows an error. An already logged-in client goes straight to the peer
        // load. Otherwise login runs with imLoginCallback, which repeats those steps on success.
        if (!hasUserId()) {
            showError("亲,请先登录示例商城");
        } else if (ImClient.getInstance().isLoggedIn()) {
            onImReady();
            loadPeerInfo();
        } else {
            showLoading();
            ImClient.getInstance().login(imLoginCallback);
        }
    }


    /**
     * Logs the IM client out and in again, then starts the chat anew.
     */
    public void relogin() {
        ImClient.getInstance().logout();
        initChat();
    }

    /**
     * Connects the IM client again and starts the chat anew.
     */
    public void reconnect() {
        ImClient.getInstance().reconnect();
        initChat();
    }

    /**
     * IM登陆回调.
     */
    protected LoginCallback imLoginCallback = new LoginCallback() {
        @Override
        public void onSuccess() {
            Logger.debug("IM_CHAT", "IM登陆成功.");
            hideLoading();
            onImReady();
            loadPeerInfo();
        }

        @Override
        public void onFailure(int errorCode, String reason) {
            Logger.debug("IM_CHAT", "IM登陆失败. errorCode:" + errorCode + ", reason:" + reason);
            hideLoading();
            // Code 2 means the login expired, 101 shows the server's reason as an error, and every
            // other code goes to the connection error view.
            if (errorCode == 2) {// 登录过期
                showError("登陆过期，请重新登陆示例商城");
            } else if (errorCode == 101) {
                showMessage(reason, true);
            } else {
                showConnectError("IM登陆失败. errorCode:" + errorCode + ", reason:" + reason);
            }
        }
    };

    /**
     * 加载对方用户的基本信息
     */
    public void loadPeerInfo() {
        // The spinner is shown only on the first call; both callbacks hide it.
        if (firstLoad) {
            showLoading();
            firstLoad = false;
        }
        // With no peer id nothing is requested.
        if (getPeerId() != null) {
            ImClient.getInstance().loadUserInfo(getPeerId(), new UserInfoCallback() {
                @Override
                public void onSuccess(UserInfo userInfo, boolean isPeer) {
                    hideLoading();
                    // Only a user whose id maps through IMManager.toPeerId to getPeerId triggers
                    // the success hooks; any other user is ignored after the spinner is hidden.
                    if (getPeerId().equals(IMManager.toPeerId(userInfo.getUserId()))) { // 加载的账号信息对应是对方账号。
                        onUserInfoReceived(userInfo.getUserId(), userInfo.getUserName());
                        onPeerLoadSuccess();
                    }
                }

                @Override
                public void onFailure(int errorCode, String reason) {
                    hideLoading();
                    // An expired login shows an error and skips onPeerLoadFailed.
                    if (errorCode == 2) {
                        showError("登陆过期，请重新登陆示例商城");
                    } else {
                        Logger.debug("IM_CHAT", "获取分配客服id失败:" + reason);
                        onPeerLoadFailed();
                    }
                }
            });
        }
    }

    @Override
    public void stopRefreshing() {
        // Undoes the registration made in onCreate and drops the login callback, so neither
        // reaches this presenter afterwards.
        super.stopRefreshing();
        // 注销eventbus
        EventBus.getDefault().unregister(this);
        // 注销IM登陆回调接口
        ImClient.getInstance().removeLoginCallback(imLoginCallback);
    }
}
