/*
 * Keeps one process-wide client whose init must run first: it stores the context and config that
 * the user id is read from, and it builds the HTTP requester. login calls user/login, sets the
 * login user and the loggedIn flag, tells the waiting callbacks and listeners, and then pulls
 * pending messages. Most other calls answer with code 2 until that flag is set. sendMessage stores
 * a row, posts it, updates its status and conversation, and then pulls. pullMessages hands each
 * item to receive, which stores it, raises the conversation's unread count, posts it on the
 * EventBus and shows a notification.
 */
package com.calravo.imlib.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.imlib.core.bean.AppSPKeyInfo;
import com.calravo.imlib.core.bean.BasicUserInfo;
import com.calravo.imlib.core.bean.ChatOption;
import com.calravo.imlib.core.bean.ConnectorInfoResponse;
import com.calravo.imlib.core.bean.ConversationListResponse;
import com.calravo.imlib.core.bean.TransferInfoResponse;
import com.calravo.imlib.core.callback.ConversationCallback;
import com.calravo.imlib.core.callback.DraftCallback;
import com.calravo.imlib.core.callback.HistoryCallback;
import com.calravo.imlib.core.callback.ImEventCallback;
import com.calravo.imlib.core.callback.LoginCallback;
import com.calravo.imlib.core.callback.NetworkCallback;
import com.calravo.imlib.core.callback.NetworkStatus;
import com.calravo.imlib.core.callback.NetworkStatusListener;
import com.calravo.imlib.core.callback.ResultCallback;
import com.calravo.imlib.core.callback.SendCallback;
import com.calravo.imlib.core.callback.SysCommandCallback;
import com.calravo.imlib.core.callback.TypingCallback;
import com.calravo.imlib.core.callback.UserInfoCallback;
import com.calravo.imlib.core.db.ChatDbManager;
import com.calravo.imlib.core.db.autogen.Draft;
import com.calravo.imlib.core.db.autogen.Message;
import com.calravo.imlib.core.db.autogen.User;
import com.calravo.imlib.core.http.HttpCallback;
import com.calravo.imlib.core.http.HttpRequester;
import com.calravo.imlib.core.http.ImApi;
import com.calravo.imlib.core.http.ImHttpClient;
import com.calravo.imlib.core.message.Direction;
import com.calravo.imlib.core.message.ImageMessage;
import com.calravo.imlib.core.message.MessageContent;
import com.calravo.imlib.core.message.OrderMessage;
import com.calravo.imlib.core.message.ProductMessage;
import com.calravo.imlib.core.message.ReadStatus;
import com.calravo.imlib.core.message.Status;
import com.calravo.imlib.core.message.SysCommandMessage;
import com.calravo.imlib.core.message.TextMessage;
import com.calravo.imlib.core.message.Type;
import com.calravo.imlib.core.message.TypingMessage;
import com.calravo.imlib.core.message.TypingStatus;
import com.calravo.imlib.core.message.UserInfo;
import com.calravo.imlib.core.notification.MessageNotifier;
import com.calravo.imlib.core.service.IMChatService;
import com.calravo.imlib.core.util.MessageContentCodec;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The IM client the screens talk to. It logs in to the im-api with the app's user, loads the
 * conversation list and the peer (the shop's waiter), sends messages and pulls the ones the other
 * side wrote; every message is kept in the user's ChatDbManager database, and a received one is
 * posted on the EventBus for the open screens and shown as a notification.
 * Error code 2 means the app login is missing or expired.
 */
public class ImClient {

    private static final String TAG = "IM_CHAT";
    private static final ImClient INSTANCE = new ImClient();

    /**
     * Created in init on the first call only; login and pullMessages treat a null requester as not
     * ready.
     */
    private HttpRequester requester;
    /**
     * Callbacks waiting for the current login. finishLogin copies and clears the list, so each one
     * hears a single result. The copy-on-write list lets callers add or remove entries while it is
     * being iterated.
     */
    private final List<LoginCallback> loginCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Told of login state, errors and network status changes. addImListener refuses nulls and
     * duplicates.
     */
    private final List<ImEventCallback> imListeners = new CopyOnWriteArrayList<>();
    private final List<SysCommandCallback> sysCommandListeners = new CopyOnWriteArrayList<>();
    /**
     * A single slot, like networkListener below: adding a listener replaces the previous one.
     */
    private TypingCallback typingListener;
    private NetworkCallback networkListener;
    private final MessageNotifier notifier = new MessageNotifier();
    /**
     * Set only after a successful user/login answer, and cleared by logout and reconnect. Most
     * public calls check it first.
     */
    private boolean loggedIn;
    /**
     * True while a user/login request is in flight, so a second login call queues its callback
     * instead of sending another request.
     */
    private boolean loggingIn;
    private boolean serviceFailed;
    private boolean keepConnected;
    /**
     * Five minutes in milliseconds (5 × 60 × 1000 = 300000). Here it is only read, through
     * getAutoLogoutDelay.
     */
    private long autoLogoutDelay = 5 * 60 * 1000L;

    private ImClient() {
    }

    public static ImClient getInstance() {
        return INSTANCE;
    }

    /**
     * The context and config must be in place before the requester is built, because it is built
     * from getContext(). A later init replaces the config but keeps the first requester. The
     * notifier's options are read from preferences at this moment.
     */
    public void init(Context context, ImConfig config) {
        IMManager.getInstance().init(context);
        IMManager.getInstance().setConfig(config);
        if (requester == null) {
            requester = new ImHttpClient().init(getContext());
        }
        notifier.setContext(getContext());
        notifier.setChatOption(getChatOption());
    }

    public Context getContext() {
        return IMManager.getInstance().getContext();
    }

    public ImConfig getConfig() {
        return IMManager.getInstance().getConfig();
    }

    public AppSPKeyInfo getUserConfig() {
        return getConfig() == null ? null : getConfig().getUserConfig();
    }

    /**
     * The first config is taken as it is; later ones are merged into the existing object through
     * its update method, so the instance returned by getConfig stays the same.
     */
    public void updateConfig(ImConfig config) {
        if (getConfig() == null) {
            IMManager.getInstance().setConfig(config);
        } else {
            getConfig().update(config);
        }
    }

    public void setHttpsEnabled(boolean enabled) {
        ImApi.setHttpsEnabled(enabled);
    }

    //###################### service ############################//
    public void startService() {
        // Without a context there is nothing to start the service from, so the start counts as
        // failed.
        if (getContext() == null) {
            serviceFailed = true;
            return;
        }
        try {
            // Context.startService returns null when the service cannot be found, which is
            // recorded as a failure. A RuntimeException thrown by the platform is logged and
            // recorded the same way.
            serviceFailed = getContext().startService(new Intent(getContext(), IMChatService.class)) == null;
        } catch (RuntimeException e) {
            Logger.warn(TAG, "im service failed to start: " + e);
            serviceFailed = true;
        }
    }

    public boolean isServiceFailed() {
        return serviceFailed;
    }

    public boolean isKeepConnected() {
        return keepConnected;
    }

    public void setKeepConnected(boolean keepConnected) {
        this.keepConnected = keepConnected;
    }

    public long getAutoLogoutDelay() {
        return autoLogoutDelay;
    }

    public void onAlarmSet() {
        Logger.debug(TAG, "auto logout alarm set.");
    }

    //###################### login ############################//
    public boolean isLoggedIn() {
        return loggedIn;
    }

    public boolean isLogin() {
        return loggedIn;
    }

    /**
     * The app's user id is read from preferences under the key that the config names. It is empty
     * when there is no config, and IMManager.getString also returns the empty default while it has
     * no context.
     */
    private String getUid() {
        return getConfig() == null ? "" : IMManager.getInstance().getString(getConfig().getUserIdKey(), "");
    }

    /**
     * Logs the app's user in. The callback is called once, with the result of this login.
     */
    public void login(LoginCallback callback) {
        // The callback is registered before any early return, so every path below reaches it
        // through finishLogin, including the already-logged-in path. A callback that is already
        // waiting is not added twice.
        if (callback != null && !loginCallbacks.contains(callback)) {
            loginCallbacks.add(callback);
        }
        // Already logged in: answered at once with success and no request.
        if (loggedIn) {
            finishLogin(true, 0, null);
            return;
        }
        final String uid = getUid();
        // Code 2 marks a missing app login: an empty uid, the uid "0", or no requester because
        // init has not run.
        if (requester == null || TextUtils.isEmpty(uid) || "0".equals(uid)) {
            finishLogin(false, 2, "not logged in");
            return;
        }
        // A request is already in flight; the callback queued above is answered when that request
        // calls finishLogin.
        if (loggingIn) {
            return;
        }
        loggingIn = true;
        notifyNetwork(NetworkStatus.CONNECTING);
        requester.request(ImApi.buildUrl("user/login"), ImApi.buildUidQuery(), ConnectorInfoResponse.class,
                new HttpCallback<ConnectorInfoResponse>() {
                    @Override
                    public void onSuccess(ConnectorInfoResponse response) {
                        loggingIn = false;
                        // Nothing is changed unless the answer is a success with legal data. A
                        // null answer reports -1 and "empty answer"; otherwise the server's status
                        // and info are passed on.
                        if (response == null || !response.isSuccess() || !response.isDataLegal()) {
                            notifyNetwork(NetworkStatus.DISCONNECTED);
                            finishLogin(false, response == null ? -1 : response.getStatus(),
                                    response == null ? "empty answer" : response.getInfo());
                            return;
                        }
                        BasicUserInfo user = new BasicUserInfo();
                        user.setUid(uid);
                        IMManager.getInstance().setLoginUser(user);
                        // the user's database is keyed by the user id
                        IMManager.getInstance().putString(uid, uid);
                        // This runs after the key above is written and before loggedIn is set, so
                        // anything that runs on the login result finds the manager already
                        // obtained.
                        ChatDbManager.getInstance().releaseDaos();
                        ChatDbManager.getInstance();
                        // loggedIn is set before finishLogin so that callbacks can call methods
                        // that check it. pullMessages checks the flag too, which is why it comes
                        // last.
                        loggedIn = true;
                        notifyNetwork(NetworkStatus.CONNECTED);
                        finishLogin(true, 0, null);
                        pullMessages(null);
                    }

                    @Override
                    public void onFailure(NetWorkError error) {
                        // loggingIn is cleared on both outcomes so that a later login call can
                        // send a new request.
                        loggingIn = false;
                        notifyNetwork(NetworkStatus.DISCONNECTED);
                        finishLogin(false, -1, error == null ? "" : error.getMessage());
                    }
                });
    }

    /**
     * The callbacks are copied and cleared before any of them is called, so a callback that calls
     * login again waits for the next result instead of receiving this one. IM listeners hear a
     * success as onLoginState(true). Failures other than code 2 go to their onError, so a missing
     * app login reaches only the login callbacks.
     */
    private void finishLogin(boolean success, int code, String reason) {
        List<LoginCallback> callbacks = new ArrayList<>(loginCallbacks);
        loginCallbacks.clear();
        for (LoginCallback callback : callbacks) {
            if (success) {
                callback.onSuccess();
            } else {
                callback.onFailure(code, reason);
            }
        }
        for (ImEventCallback listener : imListeners) {
            if (success) {
                listener.onLoginState(true);
            } else if (code != 2) {
                listener.onError(code, reason);
            }
        }
    }

    public void removeLoginCallback(LoginCallback callback) {
        loginCallbacks.remove(callback);
    }

    /**
     * Clears the login flag and user and releases the DAOs. No request is made, and a login
     * already in flight keeps its loggingIn flag.
     */
    public void logout() {
        loggedIn = false;
        IMManager.getInstance().setLoginUser(null);
        ChatDbManager.getInstance().releaseDaos();
        for (ImEventCallback listener : imListeners) {
            listener.onLoginState(false);
        }
    }

    /**
     * Only reports DISCONNECTED to the listeners; loggedIn keeps its value.
     */
    public void disconnect() {
        notifyNetwork(NetworkStatus.DISCONNECTED);
    }

    /**
     * Clearing loggedIn first makes login send a new user/login request instead of answering from
     * the flag. If a request is already in flight, login returns without sending another.
     */
    public void reconnect() {
        loggedIn = false;
        login(null);
    }

    //###################### listeners ############################//
    public void addImListener(ImEventCallback listener) {
        if (listener != null && !imListeners.contains(listener)) {
            imListeners.add(listener);
        }
    }

    public void removeImListener(ImEventCallback listener) {
        imListeners.remove(listener);
    }

    public void addSysCommandListener(SysCommandCallback listener) {
        if (listener != null && !sysCommandListeners.contains(listener)) {
            sysCommandListeners.add(listener);
        }
    }

    public void removeSysCommandListener(SysCommandCallback listener) {
        sysCommandListeners.remove(listener);
    }

    public void addTypingListener(TypingCallback listener) {
        typingListener = listener;
    }

    public void removeTypingListener() {
        typingListener = null;
    }

    public void addNetworkListener(NetworkCallback listener) {
        networkListener = listener;
    }

    public void removeNetworkListener() {
        networkListener = null;
    }

    public NetworkStatusListener getNetworkStatusListener() {
        return networkListener;
    }

    /**
     * The single network listener is told first, then each IM listener, in the order they were
     * added.
     */
    private void notifyNetwork(NetworkStatus status) {
        if (networkListener != null) {
            networkListener.onNetworkStatusChanged(status);
        }
        for (ImEventCallback listener : imListeners) {
            listener.onNetworkStatusChanged(status);
        }
    }

    //###################### conversations ############################//
    /**
     * Pulls new messages first, then asks for the list; the unread count of a conversation is
     * the stored one when the database knows it.
     */
    public void loadConversations(final ConversationCallback callback) {
        // Without a callback nobody would get the result, so nothing is requested.
        if (callback == null) {
            return;
        }
        if (!loggedIn) {
            callback.onError(2, "not logged in");
            return;
        }
        // The pull runs first so that the messages it receives have already updated the stored
        // conversations (unread counts and times) that toConversation reads. pullMessages runs its
        // Runnable whether the pull succeeds, fails or is skipped, so the list is requested in
        // every case.
        pullMessages(new Runnable() {
            @Override
            public void run() {
                requestConversations(callback);
            }
        });
    }

    private void requestConversations(final ConversationCallback callback) {
        requester.request(ImApi.buildUrl("conversation/list"), ImApi.buildUidQuery(), ConversationListResponse.class,
                new HttpCallback<ConversationListResponse>() {
                    @Override
                    public void onSuccess(ConversationListResponse response) {
                        if (response == null || !response.isSuccess()) {
                            callback.onError(response == null ? -1 : response.getStatus(),
                                    response == null ? "empty answer" : response.getInfo());
                            return;
                        }
                        List<com.calravo.imlib.core.conversation.Conversation> result = new ArrayList<>();
                        // A successful answer without legal data gives an empty list, not an
                        // error.
                        if (response.isDataLegal()) {
                            for (ConversationListResponse.ConversationListData.ConversationList item : response.getData().getList()) {
                                result.add(toConversation(item));
                            }
                        }
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailure(NetWorkError error) {
                        callback.onError(-1, error == null ? "" : error.getMessage());
                    }
                });
    }

    /**
     * Builds the screen's conversation from a server item keyed by the shop id with any
     * "#waiterId" part removed. A row is stored from the item only when none exists, so for a
     * known shop the unread count and time come from the database, not from the server. For
     * example, a stored count of 3 wins over a server count of 5.
     */
    private com.calravo.imlib.core.conversation.Conversation toConversation(
            ConversationListResponse.ConversationListData.ConversationList item) {
        com.calravo.imlib.core.conversation.Conversation conversation = new com.calravo.imlib.core.conversation.Conversation();
        String shopId = IMManager.normalizeUid(item.getShopId());
        conversation.setTargetId(shopId);
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(shopId);
        if (item.getShopModel() != null) {
            userInfo.setUserName(item.getShopModel().getCnName());
            if (!TextUtils.isEmpty(item.getShopModel().getShopHeaderImageUrl())) {
                // An empty header URL leaves the avatar unset instead of parsing an empty Uri.
                userInfo.setAvatar(Uri.parse(item.getShopModel().getShopHeaderImageUrl()));
            }
            conversation.setDisplayName(item.getShopModel().getCnName());
        }
        conversation.setUserInfo(userInfo);
        conversation.setLastMessage(MessageContentCodec.decode(item.getMsg()));
        com.calravo.imlib.core.db.autogen.Conversation stored = ChatDbManager.getInstance().queryConversation(shopId);
        if (stored == null) {
            // A new row takes the server's count as its unread count and the current time as its
            // time.
            stored = new com.calravo.imlib.core.db.autogen.Conversation(null, shopId, userInfo.getUserName(),
                    item.getShopModel() == null ? null : item.getShopModel().getShopHeaderImageUrl(),
                    item.getMsg(), item.getCount(), System.currentTimeMillis());
            ChatDbManager.getInstance().insertConversation(stored);
        }
        conversation.setUnreadCount(stored.getUnreadCount());
        conversation.setTimestamp(stored.getTime());
        return conversation;
    }

    public void deleteConversation(final String targetId, final ResultCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", getUid());
        params.put("shopId", IMManager.normalizeUid(targetId));
        // The uid and the normalized shop id are sent as one JSON object encoded by ImApi.
        requester.request(ImApi.buildUrl("conversation/delete"), ImApi.encodeParams(JsonUtils.toJson(params)), JSONObject.class,
                new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // Status 0 is success. Only then are the local conversation row and its
                        // messages deleted, with the targetId as the caller gave it. Any other
                        // status, or no body, goes to onError with the server's status and info,
                        // or -1.
                        if (response == null || response.getIntValue("status") != 0) {
                            callback.onError(response == null ? -1 : response.getIntValue("status"),
                                    response == null ? "empty answer" : response.getString("info"));
                            return;
                        }
                        ChatDbManager.getInstance().deleteConversationByTarget(targetId);
                        ChatDbManager.getInstance().deleteMessagesBetween(getUid(), targetId);
                        callback.onSuccess(targetId);
                    }

                    @Override
                    public void onFailure(NetWorkError error) {
                        callback.onError(-1, error == null ? "" : error.getMessage());
                    }
                });
    }

    //###################### unread counts ############################//
    public long getTotalUnreadCount() {
        return ChatDbManager.getInstance().getTotalUnreadCount();
    }

    public long getUnreadMessageCount() {
        return getTotalUnreadCount();
    }

    /**
     * 0 when the database has no conversation for the target.
     */
    public long getUnreadCount(String targetId) {
        com.calravo.imlib.core.db.autogen.Conversation conversation = ChatDbManager.getInstance().queryConversation(targetId);
        return conversation == null ? 0 : conversation.getUnreadCount();
    }

    /**
     * Both the conversation's counter and the read state of its messages are cleared, so the badge
     * total and the message rows agree.
     */
    public void clearUnreadCount(String targetId) {
        ChatDbManager.getInstance().clearUnreadCount(targetId);
        ChatDbManager.getInstance().markMessagesRead(getUid(), targetId);
    }

    //###################### peer ############################//
    /**
     * Asks which waiter serves the shop; the peer id is then "shopId#waiterId", its name the
     * shop's name.
     */
    public void loadUserInfo(final String peerId, final UserInfoCallback callback) {
        if (!loggedIn) {
            callback.onFailure(2, "not logged in");
            return;
        }
        // Only the shop part is sent, together with this user's uid. "123#w7" asks about shop
        // "123".
        final String shopId = IMManager.normalizeUid(peerId);
        requester.request(ImApi.buildUrl("user/transfer"), ImApi.buildShopQuery(shopId, getUid(), null), TransferInfoResponse.class,
                new HttpCallback<TransferInfoResponse>() {
                    @Override
                    public void onSuccess(TransferInfoResponse response) {
                        if (response == null || !response.isSuccess() || response.getData() == null) {
                            callback.onFailure(response == null ? -1 : response.getStatus(),
                                    response == null ? "empty answer" : response.getInfo());
                            return;
                        }
                        TransferInfoResponse.TransferInfoData data = response.getData();
                        UserInfo userInfo = new UserInfo();
                        userInfo.setUserId(shopId);
                        // The returned id becomes the waiter's session uid when the server names
                        // one. If there is no waiter, no recent session or an empty uid, the id
                        // stays the shop id.
                        if (data.getWaiter() != null && data.getWaiter().getSessionRecent() != null
                                && !TextUtils.isEmpty(data.getWaiter().getSessionRecent().getUid())) {
                            userInfo.setUserId(data.getWaiter().getSessionRecent().getUid());
                        }
                        String avatar = null;
                        if (data.getShopModel() != null) {
                            userInfo.setUserName(data.getShopModel().getCnName());
                            avatar = data.getShopModel().getShopHeaderImageUrl();
                            if (!TextUtils.isEmpty(avatar)) {
                                userInfo.setAvatar(Uri.parse(avatar));
                            }
                        }
                        // User rows are keyed by the shop id. A new row stores the returned id and
                        // the shop name in both name fields. An existing row only gets its name
                        // and avatar replaced.
                        User user = ChatDbManager.getInstance().queryUser(shopId);
                        if (user == null) {
                            ChatDbManager.getInstance().insertUser(new User(null, shopId, userInfo.getUserId(), userInfo.getUserName(), userInfo.getUserName(), avatar));
                        } else {
                            user.setName(userInfo.getUserName());
                            user.setAvatar(avatar);
                            ChatDbManager.getInstance().updateUser(user);
                        }
                        callback.onSuccess(userInfo, true);
                    }

                    @Override
                    public void onFailure(NetWorkError error) {
                        callback.onFailure(-1, error == null ? "" : error.getMessage());
                    }
                });
    }

    //###################### drafts ############################//
    public void queryDraft(String targetId, DraftCallback<Draft> callback) {
        // Answered synchronously from the database, without a login check.
        callback.onSuccess(ChatDbManager.getInstance().queryDraft(targetId));
    }

    /**
     * One draft per target: an existing draft gets the new content and the current time, otherwise
     * a new row is inserted.
     */
    public void saveDraft(String targetId, String content) {
        Draft draft = ChatDbManager.getInstance().queryDraft(targetId);
        if (draft == null) {
            ChatDbManager.getInstance().insertDraft(new Draft(null, targetId, content, System.currentTimeMillis()));
        } else {
            draft.setContent(content);
            draft.setTime(System.currentTimeMillis());
            ChatDbManager.getInstance().updateDraft(draft);
        }
    }

    public void deleteDraft(String targetId) {
        ChatDbManager.getInstance().deleteDraftByTarget(targetId);
    }

    //###################### messages ############################//
    /**
     * The messages with the target, newest first, older than lastMessageId (-1: the newest).
     */
    public void fetchHistory(String targetId, long lastMessageId, int count, HistoryCallback callback) {
        // Reads only the local database, so it shows what sendMessage and receive have stored.
        // Nothing is fetched from the server.
        if (!loggedIn) {
            callback.onError(2, "not logged in");
            return;
        }
        List<Message> stored = ChatDbManager.getInstance().queryMessages(getUid(), targetId, lastMessageId, count);
        List<MessageContent> result = new ArrayList<>();
        if (stored != null) {
            for (Message message : stored) {
                result.add(toMessageContent(message));
            }
        }
        callback.onSuccess(result);
    }

    /**
     * Stores the message, posts it to the im-api and then pulls what the other side answered.
     * Typing notices are posted only.
     */
    public void sendMessage(final MessageContent content, final SendCallback callback) {
        // Sender, direction and a missing time are filled in first. The message is then serialized
        // into its content, so the stored row and the request carry the same JSON.
        final String uid = getUid();
        content.setSenderId(uid);
        content.setDirection(Direction.SEND);
        if (content.getTime() <= 0) {
            content.setTime(System.currentTimeMillis());
        }
        content.setContent(content.toJson());
        content.setSendStatus(Status.INPROGRESS);
        // Typing notices get no row. stored stays null, so every later database step skips them.
        final boolean typing = content.getMessageType() == Type.MSG_TYPING;
        // Direction true marks a sent row. It is stored as already read, under the conversation id
        // "uid_targetId" with the target's "#" part removed.
        final Message stored = typing ? null : new Message(null, null,
                IMManager.buildConversationId(uid, content.getTargetId()), uid, content.getTargetId(),
                content.getContent(), content.getMessageType().getValue(), true, ReadStatus.READ.getValue(),
                Status.INPROGRESS.getValue(), content.getTime());
        if (stored != null) {
            // The row's database id becomes the message id, as it does for the messages
            // fetchHistory returns.
            content.setId(ChatDbManager.getInstance().insertMessage(stored));
        }
        // Progress is reported only this once, as 0; the next report is success or error.
        callback.onProgress(0);

        Map<String, Object> params = new HashMap<>();
        params.put("from", uid);
        params.put("to", content.getTargetId());
        params.put("type", content.getMessageType().getValue());
        params.put("content", content.getContent());
        params.put("time", content.getTime());
        requester.request(ImApi.buildUrl("message/send"), ImApi.encodeParams(JsonUtils.toJson(params)), JSONObject.class,
                new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        if (response == null || response.getIntValue("status") != 0) {
                            failSend(content, stored, callback, response == null ? -1 : response.getIntValue("status"),
                                    response == null ? "empty answer" : response.getString("info"));
                            return;
                        }
                        content.setSendStatus(Status.SUCCESS);
                        if (stored != null) {
                            // The server id is stored when the answer carries data.id. A pulled
                            // copy with the same id is then skipped by receive.
                            JSONObject data = response.getJSONObject("data");
                            if (data != null && data.getLong("id") != null) {
                                stored.setServerId(data.getLong("id"));
                            }
                            stored.setSendStatus(Status.SUCCESS.getValue());
                            ChatDbManager.getInstance().updateMessage(stored);
                            // The conversation's preview and time move to this message, but its
                            // unread count is not raised.
                            updateConversation(content.getTargetId(), null, stored.getContent(), content.getTime(), false);
                        }
                        callback.onSuccess(content);
                        // After a real message, not a typing notice, a pull fetches any answer
                        // that has already arrived.
                        if (!typing) {
                            pullMessages(null);
                        }
                    }

                    @Override
                    public void onFailure(NetWorkError error) {
                        failSend(content, stored, callback, -1, error == null ? "" : error.getMessage());
                    }
                });
    }

    /**
     * The message and its row, if there is one, are marked failed. The row is kept, so history
     * still shows it as failed.
     */
    private void failSend(MessageContent content, Message stored, SendCallback callback, int code, String reason) {
        content.setSendStatus(Status.FAIL);
        if (stored != null) {
            stored.setSendStatus(Status.FAIL.getValue());
            ChatDbManager.getInstance().updateMessage(stored);
        }
        callback.onError(code, reason);
    }

    /**
     * Fetches the messages the other side wrote since the last pull. Each new one is stored
     * unread, counted on its conversation, posted on the EventBus and notified. then runs after.
     */
    public void pullMessages(final Runnable then) {
        // When not logged in or not initialised, nothing is fetched, but then still runs, so the
        // caller's next step is never lost.
        if (!loggedIn || requester == null) {
            if (then != null) {
                then.run();
            }
            return;
        }
        requester.request(ImApi.buildUrl("message/pull"), ImApi.buildUidQuery(), JSONObject.class,
                new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // A missing body, data object or list simply means there are no new
                        // messages.
                        JSONObject data = response == null ? null : response.getJSONObject("data");
                        JSONArray list = data == null ? null : data.getJSONArray("list");
                        if (list != null) {
                            for (int i = 0; i < list.size(); i++) {
                                receive(list.getJSONObject(i));
                            }
                        }
                        if (then != null) {
                            then.run();
                        }
                    }

                    @Override
                    public void onFailure(NetWorkError error) {
                        // A failed pull is only logged; then runs just as after a success.
                        Logger.info(TAG, "pull messages failed: " + (error == null ? "" : error.getMessage()));
                        if (then != null) {
                            then.run();
                        }
                    }
                });
    }

    private void receive(JSONObject item) {
        // Items without an id, or whose server id is already stored, are skipped. Pulling the same
        // message twice therefore stores and notifies it once.
        if (item == null || item.getLong("id") == null
                || ChatDbManager.getInstance().queryMessageByServerId(item.getLongValue("id")) != null) {
            return;
        }
        String uid = getUid();
        String from = item.getString("from");
        // Stored as a received row (direction false): unread, successful, sent from the other side
        // to this user, under the conversation id "uid_from".
        Message stored = new Message(null, item.getLong("id"), IMManager.buildConversationId(uid, from), from, uid,
                item.getString("content"), item.getIntValue("type"), false, ReadStatus.UNREAD.getValue(),
                Status.SUCCESS.getValue(), item.getLongValue("time"));
        MessageContent content = toMessageContent(stored);
        // Typing notices and system commands are converted only to learn their type. They are
        // never stored, counted or notified, and go only to their listeners.
        if (content instanceof TypingMessage) {
            if (typingListener != null) {
                typingListener.onTypingStatusChanged(TypingStatus.TYPING);
            }
            return;
        }
        if (content instanceof SysCommandMessage) {
            for (SysCommandCallback listener : sysCommandListeners) {
                listener.onSysCommand((SysCommandMessage) content);
            }
            return;
        }
        content.setId(ChatDbManager.getInstance().insertMessage(stored));
        // Creates the conversation, or moves it to this message, with its unread count raised by
        // one. The display name comes from the pulled item.
        updateConversation(from, item.getString("name"), stored.getContent(), stored.getTime(), true);
        // the badges watch this preference
        PreferenceUtils.putLong(getContext(), "im_spkeys_unread_message_count", getTotalUnreadCount());
        // The EventBus event carries the stored id set just above, so open screens get the same id
        // that fetchHistory would give.
        EventBus.getDefault().post(content);
        if (isNotificationEnabled()) {
            // The notifier's options are read again from preferences before each notification.
            notifier.setChatOption(getChatOption());
            // The user row is looked up by sender id and is null when loadUserInfo has stored none
            // for it.
            notifier.pushMessage(stored, ChatDbManager.getInstance().queryUser(from));
        }
    }

    /**
     * A new row starts with an unread count of 1 for a received message or 0 for a sent one. An
     * existing row gets the new preview and time, and its count is raised by one only when unread;
     * a count of 2 becomes 3. The preview is the codec's encoding of the message JSON.
     */
    private void updateConversation(String targetId, String name, String json, long time, boolean unread) {
        com.calravo.imlib.core.db.autogen.Conversation conversation = ChatDbManager.getInstance().queryConversation(targetId);
        String preview = MessageContentCodec.encode(json).toString();
        if (conversation == null) {
            ChatDbManager.getInstance().insertConversation(new com.calravo.imlib.core.db.autogen.Conversation(
                    null, targetId, name, null, preview, unread ? 1 : 0, time));
        } else {
            conversation.setLatestMessage(preview);
            conversation.setTime(time);
            if (unread) {
                conversation.setUnreadCount(conversation.getUnreadCount() + 1);
            }
            ChatDbManager.getInstance().updateConversation(conversation);
        }
    }

    /**
     * The message object of a stored row, by its type.
     */
    static MessageContent toMessageContent(Message message) {
        MessageContent content;
        switch (Type.setValue(message.getType())) {
            case IMAGE:
                content = new ImageMessage();
                break;
            case PRODUCT:
                content = new ProductMessage();
                break;
            case ORDER:
                content = new OrderMessage();
                break;
            case SYS_CMD:
                content = new SysCommandMessage();
                break;
            case MSG_TYPING:
                content = new TypingMessage();
                break;
            default:
                content = new TextMessage();
                break;
        }
        content.setId(message.getId() == null ? 0 : message.getId());
        content.setContent(message.getContent());
        content.parseContent();
        content.setDirection(Direction.setValue(message.getDirection()));
        boolean sent = message.getDirection();
        content.setSenderId(message.getFromUid());
        // For a sent row the target is the recipient and for a received row it is the sender, so
        // both directions of one conversation share the same target id.
        content.setTargetId(sent ? message.getToUid() : message.getFromUid());
        content.setTime(message.getTime());
        content.setSendStatus(Status.setValue(message.getSendStatus()));
        content.setReceiveStatus(Status.SUCCESS);
        content.setReadStatus(ReadStatus.setValue(message.getReadStatus() == null ? 0 : message.getReadStatus()));
        return content;
    }

    //###################### notification settings ############################//
    private ChatOption getChatOption() {
        // A snapshot of the three notification preferences, as they are when it is built.
        ChatOption option = new ChatOption();
        option.setNotificationEnabled(isNotificationEnabled());
        option.setSoundEnabled(isSoundEnabled());
        option.setVibrateEnabled(isVibrateEnabled());
        return option;
    }

    private boolean getOption(String key) {
        // Every option is on when its preference is unset, and also when there is no context.
        return getContext() == null || PreferenceUtils.getBoolean(getContext(), key, true);
    }

    private void setOption(String key, boolean value) {
        // Without a context the change is dropped. Otherwise the notifier gets the new options at
        // once.
        if (getContext() != null) {
            PreferenceUtils.putBoolean(getContext(), key, value);
            notifier.setChatOption(getChatOption());
        }
    }

    public boolean isNotificationEnabled() {
        return getOption("im_notification_enabled");
    }

    public boolean isSoundEnabled() {
        return getOption("im_sound_enabled");
    }

    public boolean isVibrateEnabled() {
        return getOption("im_vibrate_enabled");
    }

    public void setNotificationEnabled(boolean enabled) {
        setOption("im_notification_enabled", enabled);
    }

    public void setSoundEnabled(boolean enabled) {
        setOption("im_sound_enabled", enabled);
    }

    public void setVibrateEnabled(boolean enabled) {
        setOption("im_vibrate_enabled", enabled);
    }
}
