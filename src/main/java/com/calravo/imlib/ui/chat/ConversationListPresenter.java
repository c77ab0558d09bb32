package com.calravo.imlib.ui.chat;

import com.calravo.core.page.RefreshablePage;
import com.calravo.core.utils.log.Logger;
import com.calravo.imlib.core.ImClient;
import com.calravo.imlib.core.callback.ConversationCallback;
import com.calravo.imlib.core.callback.ImEventCallback;
import com.calravo.imlib.core.callback.LoginCallback;
import com.calravo.imlib.core.callback.NetworkStatus;
import com.calravo.imlib.core.callback.SysCommandCallback;
import com.calravo.imlib.core.conversation.Conversation;
import com.calravo.imlib.core.message.MessageContent;
import com.calravo.imlib.core.message.SysCommandMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Presenter for the conversation list. The whole list is replaced on every successful fetch.
 */
public class ConversationListPresenter extends BaseChatView<ConversationListPresenter.ConversationListView>
		implements
			ImEventCallback,
			SysCommandCallback {

    protected List<Conversation> conversations = new ArrayList<>();

    private ConversationListView view;

    /**
     * The first onResume skips fetching. Later resumes refetch, logging in first if needed.
     */
    private boolean firstLoad2 = true;

    /**
     * Incoming messages trigger a refetch only while the list is on screen.
     */
    private boolean visible;

    public ConversationListPresenter(ConversationListView view) {
        this.view = view;
    }

    @Override
    public void onResume() {
        super.onResume();
        visible = true;
        // The fetch runs right away when already logged in. Otherwise it runs only after a
        // successful login, and a failed login is just logged.
        if (!firstLoad2) {
            if (ImClient.getInstance().isLoggedIn()) {
                onImReady();
            } else {
                ImClient.getInstance().login(new LoginCallback() {

                    @Override
                    public void onSuccess() {
                        onImReady();
                    }

                    @Override
                    public void onError(int errorCode, String reason) {
                        Logger.warn("login failed. errorCode:" + errorCode + ", reason:" + reason);
                    }
                });
            }
        }
        firstLoad2 = false;
    }

    @Override
    public void loadPeerInfo() {
        //doNothing
    }

    @Override
    public void onPause() {
        super.onPause();
        visible = false;
    }

    @Override
    public void stopRefreshing() {
        super.stopRefreshing();
        // After this, fetchConversations passes null to loadConversations.
        conversationCallback = null;
        unregisterListeners();
    }

    public void registerListeners() {
        ImClient.getInstance().addSysCommandListener(this);
        ImClient.getInstance().addImListener(this);
    }

    public void unregisterListeners() {
        ImClient.getInstance().removeImListener(this);
        ImClient.getInstance().removeSysCommandListener(this);
    }

    @Override
    protected void onImReady() {
        fetchConversations();
    }

    @Override
    protected String getPeerId() {
        return null;
    }

    @Override
    protected void onUserInfoReceived(String peerId, String info) {
        //doNothing
    }

    @Override
    protected void onMessageReceived(MessageContent message) {
        if (visible) {
            fetchConversations();
        }
    }

    public void closeView() {
        view.finishView();
    }

    @Override
    public void showMessage(String message, boolean isIMUnavailable) {
        if (getView() != null) {
            getView().showMessage(message, isIMUnavailable);
        }
    }

    @Override
    public void showError(String message) {
        if (getView() != null) {
            getView().showError(message);
        }
    }

    @Override
    public void showConnectError(String message) {
        if (getView() != null) {
            getView().showConnectError("服务器连接失败，请重试(T＿T)");
        }
    }

    @Override
    public void showLoading() {
        if (getView() != null) {
            getView().showLoadingDialog();
        }
    }

    @Override
    public void hideLoading() {
        if (getView() != null) {
            getView().dismissLoadingDialog();
        }
    }

    @Override
    protected void onPeerLoadSuccess() {
        //doNothing
    }

    @Override
    protected void onPeerLoadFailed() {
        //doNothing
    }

    @Override
    public String getDefaultQuery() {
        return null;
    }

    @Override
    public String getDefaultTemplate() {
        return null;
    }

    public void fetchConversations() {
        ImClient.getInstance().loadConversations(conversationCallback);
    }

    private ConversationCallback conversationCallback = new ConversationCallback() {
        @Override
        public void onSuccess(List<Conversation> data) {
            // A null result keeps the old list, but the view is still notified and refreshing
            // still stops.
            if (data != null) {
                conversations.clear();
                conversations.addAll(data);
                sortConversations();
            }
            view.notifyDataChanged();
            view.stopRefreshing();
        }

        @Override
        public void onError(int errorCode, String reason) {
            view.stopRefreshing();
            // Error code 2 is shown as an expired login, and every error is logged.
            if (errorCode == 2) {
                showError("登陆过期，请重新登陆示例商城");
            }
            Logger.info("IM_CHAT",
                    "加载历史会话失败，errorCode:" + errorCode + ",reason:" + reason);
        }
    };

    private void sortConversations() {
        // Conversations are sorted by unread count, highest first. Equal counts keep the loader's
        // order. Example: counts 0, 5, 2 become 5, 2, 0.
        Collections.sort(conversations, new Comparator<Object>() {

            @Override
            public int compare(Object lhs, Object rhs) {
                long lhsCount = 0;
                if (lhs instanceof Conversation) {
                    lhsCount = ((Conversation) lhs).getUnreadCount();
                }
                long rhsCount = 0;
                if (rhs instanceof Conversation) {
                    rhsCount = ((Conversation) rhs).getUnreadCount();
                }
                return lhsCount > rhsCount ? -1 : (lhsCount < rhsCount ? 1 : 0);
            }

        });
    }

    public List<Conversation> getConversations() {
        return conversations;
    }

    @Override
    public void onSysCommand(SysCommandMessage command) {
        handleSysCommand(command);
    }

    private void handleSysCommand(SysCommandMessage sysCommandMessage) {
        if (sysCommandMessage != null) {
            Logger.warn("收到系统命令消息：" + sysCommandMessage.toString());
            switch (sysCommandMessage.getCommandType()) {
                case TICK_OFFLINE_BY_OTHER_DEVICE :
                    showMessage(sysCommandMessage.getInfo(), true);
                    break;
                // System tips are ignored here. MAN_ROUTE and other types fall through to the
                // unsupported log.
                case SYSTEM_TIP :
                    break;
                default :
                    Logger.warn("不支持的系统命令消息");
                    break;
            }
        }
    }

    @Override
    public void onNetworkStatusChanged(NetworkStatus status) {
        // The banner is shown in every state except CONNECTED.
        switch (status) {
            case CONNECTING :
                view.setNetworkBanner(true);
                break;
            case CONNECTED :// 已连接
                view.setNetworkBanner(false);
                break;
            case DISCONNECTED :
                view.setNetworkBanner(true);
                break;
            case NETWORK_UNAVAILABLE :
                view.setNetworkBanner(true);
                break;
            default :
                break;
        }
    }

    public interface ConversationListView extends RefreshablePage {

        void showError(String msg);

        void showMessage(String message, boolean flag);

        void setNetworkBanner(boolean status);

        void showConnectError(String message);

        void setEmptyViewVisible(boolean visible);

        void dismissLoadingDialog();

        void notifyDataChanged();

        void finishView();

        void stopRefreshing();

        void showLoadingDialog();
    }

    @Override
    public void onLoginState(boolean loggedIn) {
        //doNothing
    }

    @Override
	public void onError(int errorCode, String reason) {
        //doNothing
    }
}
