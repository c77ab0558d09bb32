package com.calravo.imlib.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.priletor.photopicker.PhotoPicker;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.utils.bundle.BundleUtils;
import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.io.FileUtils;
import com.calravo.core.utils.codec.StringCodec;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.imlib.R;
import com.calravo.imlib.core.IMManager;
import com.calravo.imlib.core.ImClient;
import com.calravo.imlib.core.callback.DraftCallback;
import com.calravo.imlib.core.callback.HistoryCallback;
import com.calravo.imlib.core.callback.ImEventCallback;
import com.calravo.imlib.core.callback.NetworkCallback;
import com.calravo.imlib.core.callback.NetworkStatus;
import com.calravo.imlib.core.callback.SendCallback;
import com.calravo.imlib.core.callback.SysCommandCallback;
import com.calravo.imlib.core.callback.TypingCallback;
import com.calravo.imlib.core.db.autogen.Draft;
import com.calravo.imlib.core.message.ImageMessage;
import com.calravo.imlib.core.message.MessageContent;
import com.calravo.imlib.core.message.OrderMessage;
import com.calravo.imlib.core.message.ProductMessage;
import com.calravo.imlib.core.message.Status;
import com.calravo.imlib.core.message.SysCommandMessage;
import com.calravo.imlib.core.message.TextMessage;
import com.calravo.imlib.core.message.Type;
import com.calravo.imlib.core.message.TypingStatus;
import com.calravo.imlib.core.message.UserInfo;
import com.calravo.imlib.ui.bean.MessageEvent;
import com.calravo.imlib.ui.bean.NativeInfo;
import com.calravo.imlib.ui.bundle.MessageBundleConverter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter for one chat. It owns the message list the view renders and listens for IM,
 * system-command, typing and network events.
 */
public class ChatPresenter extends BaseChatView<ChatPresenter.ChatView>
		implements
			ImEventCallback,
			SysCommandCallback,
			TypingCallback,
			NetworkCallback,
			MessageListView {

    /**
     * The same list instance is handed out by getMessages, so every change here is what the view
     * displays.
     */
    private List<MessageContent> messages = new ArrayList<>();

    private long lastMessageId = -1;

    private ChatView view;

    private String targetId;

    /**
     * Size of the last non-empty history page, passed to showHistory.
     */
    int loadedCount = 0;

    boolean autoSendPending = true;

    private String autoSendText;

    private boolean draftLoaded;

    private NativeInfo nativeInfo;

    private String shopId;

    private int productType = 0;

    private File photoFile;

    /**
     * Product or order card built from the launch arguments. It is shown once history first loads.
     */
    private MessageContent pendingMessage;

    private boolean pendingAdded;

    public ChatPresenter(ChatView view) {
        this.view = view;
    }

    @Override
    public String getDefaultQuery() {
        return "";
    }

    @Override
    public String getDefaultTemplate() {
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before parseArguments, which reads the same bundle.
        MessageBundleConverter.convertQueryToBundle(savedInstanceState);
        parseArguments(savedInstanceState);
    }

    public int getProductType() {
        return productType;
    }

    public String getShopId() {
        return shopId;
    }

    /**
     * A null bundle, an empty or unparsable "query", or an empty targetId each show a parameter
     * error and close the screen.
     */
    private void parseArguments(Bundle bundle) {
        if (bundle == null) {
            showParamError();
            return;
        }
        String queryString = bundle.getString("query");
        autoSendText = bundle.getString("auto_send_str");
        if (TextUtils.isEmpty(queryString)) {
            showParamError();
        } else {
            JSONObject queryJson = JsonUtils.parseObject(queryString);
            if (queryJson == null) {
                showParamError();
            } else {
                targetId = queryJson.getString("targetId");
                // shopId starts equal to targetId. onUserInfoReceived may later replace it.
                this.shopId = targetId;
                // productType stays 0 unless the query carries the key.
                if (queryJson.getInteger("productType") != null) {
                    productType = queryJson.getInteger("productType");
                }
                Logger.info("IM_CHAT", "店铺id:" + shopId);
                if (TextUtils.isEmpty(shopId)) {
                    showParamError();
                } else {
                    initMessage(bundle);
                }
            }
        }
    }

    private void initMessage(Bundle bundle) {
        String queryString = MessageBundleConverter.toJsonString(bundle);
        nativeInfo = MessageBundleConverter.buildNativeInfo(bundle);
        String messageType = BundleUtils.getString(bundle, "message_type");
        pendingMessage = null;
        // Matching is case-insensitive. Any other message_type leaves pendingMessage null, so no
        // card is shown.
        if (messageType.equalsIgnoreCase("product")) {
            ProductMessage msg = ProductMessage.createWithContent(queryString);
            msg.setCount(1);
            msg.setProductName(nativeInfo.getProductName());
            msg.setProductPrice(nativeInfo.getProductPrice());
            msg.setProductUrl(nativeInfo.getProductUrl());
            msg.setNativeInfo(nativeInfo);

            pendingMessage = msg;
        } else if (messageType.equalsIgnoreCase("order")) {
            OrderMessage msg = OrderMessage.createWithContent(queryString);
            msg.setQuantity(1);
            msg.setOrderSn(nativeInfo.getOrderSn());
            msg.setProductPrice(nativeInfo.getProductPrice());
            msg.setOrderTime(nativeInfo.getOrderTime());
            msg.setProductUrl(nativeInfo.getProductUrl());
            msg.setNativeInfo(nativeInfo);

            pendingMessage = msg;
        }
        if (pendingMessage != null) {// 默认补充用户信息
            UserInfo userInfoImpl = new UserInfo();
            userInfoImpl.setUserName(getView().getChatUserId());
            String avatar = getView().getUserAvatar();
            // An empty avatar is stored as null and only a non-empty one is decoded.
            userInfoImpl.setAvatar(TextUtils.isEmpty(avatar) ? null : StringCodec.decodeUri(avatar));

            pendingMessage.setUserInfo(userInfoImpl);
            // The card is marked sent and only added to the local list by addPendingMessage.
            // Nothing here sends it.
            pendingMessage.setSendStatus(Status.SUCCESS);
            pendingMessage.setTargetId(this.shopId);// 默认补充接收方
            pendingMessage.setTime(System.currentTimeMillis());

        }
    }

    public void showParamError() {
        ToastUtils.showShort(getActivity(), R.string.im_parameter_error);
        closeView();
    }

    @Override
    protected void onMessageReceived(MessageContent message) {
        // Only messages whose sender maps to this chat's targetId are shown. They are appended
        // without re-sorting.
        if (message != null && targetId.equals(IMManager.toTargetId(message.getSenderId()))) {
            Logger.info("IM_CHAT", "***消息的id***" + message.getId() + "收到新消息：" + message.toString());
            messages.add(message);
            view.refreshMessages(true);
        }
    }

    public void closeView() {
        view.finishView();
    }

    private void handleSysCommand(SysCommandMessage sysCommandMessage) {
        if (sysCommandMessage != null) {
            Logger.warn("收到系统命令消息：" + sysCommandMessage.toString());
            switch (sysCommandMessage.getCommandType()) {
                case TICK_OFFLINE_BY_OTHER_DEVICE :
                    handleOfflineTick(sysCommandMessage);
                    break;
                case SYSTEM_TIP :
                    handleSystemTip(sysCommandMessage);
                    break;
                case MAN_ROUTE :
                    handleManRoute(sysCommandMessage);
                    break;
                default :
                    Logger.warn("不支持的系统命令消息");
                    break;
            }
        }
    }

    private void handleManRoute(SysCommandMessage message) {
        // Reconnect only when the command comes from the current target, and ignore it when no
        // target is set.
        if (StringUtils.isBlank(targetId)) {
            return;
        }
        String fromUid = IMManager.toTargetId(message.getSenderId());
        // 人工转接
        if (targetId.equals(fromUid)) {
            ImClient.getInstance().reconnect();
        }
    }

    private void handleSystemTip(SysCommandMessage message) {
        messages.add(message);
        view.refreshMessages(true);
    }

    private void handleOfflineTick(SysCommandMessage message) {
        showMessage(message.getInfo(), true);
    }

    public List<MessageContent> getMessages() {
        return messages;
    }

    public void loadHistory(boolean showHistory) {// 加载历史消息
        // When no page has been loaded yet (cursor -1), the list is emptied first so a fresh load
        // does not repeat what is already shown.
        if (messages.size() > 0 && lastMessageId == -1) {
            messages.clear();
        }

        Logger.info("IM_CHAT", "****************" + lastMessageId);

        ImClient.getInstance().fetchHistory(this.shopId, lastMessageId, 20, new HistoryCallback() {

            @Override
            public void onSuccess(List<MessageContent> data) {
                Logger.info("IM_CHAT", "加载历史消息成功...");
                if (data != null && data.size() > 0) {
                    // The paging cursor is the id of the last item in the page as returned, taken
                    // before sorting. -1 means no page has been loaded yet.
                    lastMessageId = data.get(data.size() - 1).getId();
                    loadedCount = data.size();
                    messages.addAll(data);
                    sortMessages();
                }
                view.stopLoadingHistory();
                if (showHistory) {
                    // hasMore is true for any non-empty page, so paging only stops after a fetch
                    // comes back empty.
                    boolean hasMore = data != null && data.size() > 0;
                    view.showHistory(loadedCount, hasMore);
                } else {
                    addPendingMessage();
                    view.refreshMessages(true);
                }
            }

            @Override
            public void onError(int errorCode, String reason) {
                view.stopLoadingHistory();
                if (errorCode == 2) {
                    showError("登陆过期，请重新登陆示例商城");
                } else {
                    Logger.info("IM_CHAT",
                            "加载历史消息失败... errorCode:" + errorCode + ", reason:" + reason);
                }
            }
        });
    }

    private void addPendingMessage() {
        if (pendingMessage != null) {
            messages.add(pendingMessage);
            pendingAdded = true;
        }
    }

    private void sortMessages() {
        // Messages are sorted by time, ascending. Collections.sort is stable, so equal times keep
        // their insertion order.
        Collections.sort(messages, new Comparator<Object>() {

            @Override
            public int compare(Object lhs, Object rhs) {
                return compareMessages((MessageContent) lhs, (MessageContent) rhs);
            }

            public int compareMessages(MessageContent m1, MessageContent m2) {
                return m1.getTime() > m2.getTime()
                        ? 1
                        : (m1.getTime() < m2.getTime() ? -1 : 0);
            }
        });
    }

    @Override
    protected void onImReady() {
        // Both calls are asynchronous. History and draft results can arrive in either order.
        loadHistory(false);
        loadDraft();
    }

    /**
     * The preset text is sent at most once per presenter, and only if it is non-empty.
     */
    private void sendAutoMessage() {
        view.refreshMessages(true);
        if (autoSendPending && !TextUtils.isEmpty(autoSendText)) {
            addMessage(TextMessage.createFromText(autoSendText));
            autoSendPending = false;
        }
    }

    @Override
    public String getPeerId() {
        return targetId;
    }

    @Override
    public void onUserInfoReceived(String peerId, String info) {
        // From here shopId may differ from targetId. Sending and history use shopId, while
        // incoming messages, drafts and man-route use targetId.
        this.shopId = peerId;
        view.setTitle(info);
    }

    private void loadDraft() {
        ImClient.getInstance().queryDraft(getPeerId(), new DraftCallback<Draft>() {
            @Override
            public void onSuccess(Draft data) {
                if (data != null) {
                    // Only a non-empty draft sets draftLoaded, which is what lets clearDraft
                    // delete it later. Query errors are ignored.
                    if (!TextUtils.isEmpty(data.getContent())) {
                        view.setInputText(data.getContent());
                        draftLoaded = true;
                    }
                }
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(int errorCode, String reason) {

            }
        });
    }

    private void saveDraft() {
        String content = view.getInputText();
        // Empty input saves nothing, so an existing stored draft is not overwritten with an empty
        // one.
        if (!TextUtils.isEmpty(content)) {
            ImClient.getInstance().saveDraft(getPeerId(), content);
        }
    }

    private void clearDraft() {
        // The draft is deleted at most once for each draft that was loaded.
        if (draftLoaded) {
            ImClient.getInstance().deleteDraft(getPeerId());
            draftLoaded = false;
        }
    }

    /**
     * The unread count stored for other screens is the total minus this chat's count, floored at
     * 0, and it is read before this chat is cleared. Example: total 7, this chat 3, so 4 is
     * stored.
     */
    @Override
    public void onPause() {
        super.onPause();
        saveDraft();
        long count = ImClient.getInstance().getTotalUnreadCount()
                - ImClient.getInstance().getUnreadCount(shopId);
        if (count <= 0) {
            count = 0;
        }
        PreferenceUtils.putLong(getActivity(), "im_spkeys_unread_message_count", count);
        ImClient.getInstance().clearUnreadCount(this.shopId);
        unregisterListeners();
    }

    @Override
    public void showMessage(String message, boolean flag) {
        if (getView() != null) {
            getView().showMessage(message, flag);
        }
    }

    @Override
    public void showError(String message) {
        if (getView() != null) {
            getView().showToast(message);
        }
    }

    @Override
    public void showConnectError(String message) {
        if (getView() != null) {
            getView().showErrorToast("服务器连接失败，请重试(T＿T)");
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
        sendAutoMessage();// 发送预设消息
    }

    @Override
    protected void onPeerLoadFailed() {
        if (getView() != null) {
            getView().scrollToLatest();
        }
    }

    /**
     * The message is moved to the end of the list and sent again to the current shopId.
     */
    @Override
	public void updateMessage(MessageContent msg) {
        messages.remove(msg);
        msg.setTargetId(shopId);
        addMessage(msg);
    }

    @Override
	public void removeMessage(MessageContent msg) {
        // This sends msg without adding it to the list.
        doSendMessage(msg, false);
    }

    @Override
    public void openCard(MessageContent msg) {
        if (msg != null && getView() != null) {
            if (msg instanceof ProductMessage) {
                ProductMessage pmsg = (ProductMessage) msg;
                if (pmsg.getNativeInfo() != null) {
                    // Product types 1 and 2 open the jump URL as a web page titled with the name.
                    // Other types open the product.
                    if (pmsg.getNativeInfo().getProductType() == 1
                            || pmsg.getNativeInfo().getProductType() == 2) {
                        getView().openWebPage(pmsg.getNativeInfo().getJumpUrl(),
                                pmsg.getNativeInfo().getProductName());
                    } else {
                        getView().openProduct(pmsg.getNativeInfo());
                    }
                }
            } else if (msg instanceof OrderMessage) {
                OrderMessage omsg = (OrderMessage) msg;
                if (omsg.getNativeInfo() != null) {
                    if (omsg.getNativeInfo().getProductType() == 1
                            || omsg.getNativeInfo().getProductType() == 2) {
                        getView().openWebPage(omsg.getNativeInfo().getJumpUrl(),
                                omsg.getNativeInfo().getProductName());
                    } else {
                        getView().openOrder(omsg.getNativeInfo());
                    }
                }
            }
        }
    }

    @Override
    public void showNotice(String title, String jumpUrl) {
        if (getView() != null) {
            getView().openWebPage(jumpUrl, title);
        }
    }

    @Override
    public boolean hasMoreData() {
        // "More data" reflects whether the shop is online, not history paging.
        return IMManager.isOnline(shopId);
    }

    @Override
    public void refreshData() {
        if (getView() != null) {
            getView().refreshMessages(false);
        }
    }

    /**
     * 暂时只用于判断是否需要在聊天界面显示消息
     * @param message
     *     message
     * @return bool
     */
    private boolean isDisplayable(MessageContent message) {
        // System commands and typing notices are sent but never added to the list.
        return message.getMessageType() != Type.SYS_CMD
                && message.getMessageType() != Type.MSG_TYPING;
    }

    @Override
    public void addMessage(MessageContent msg) {// 用于UI上自行添加消息
        doSendMessage(msg, true);
    }

    /**
     * When not logged in, nothing happens except a toast: the message is neither listed nor sent.
     * A null message is ignored.
     */
    public void doSendMessage(final MessageContent message, boolean addList) {
        if (!ImClient.getInstance().isLoggedIn()) {
            ToastUtils.showLong(getActivity(), "尚未登录,请先登录...");
            return;
        }
        if (message != null) {
            // The loaded draft is deleted before validation, so it is gone even when the message
            // is then dropped for lacking a content tag.
            clearDraft();

            if (TextUtils.isEmpty(message.getTargetId())) {
                message.setTargetId(shopId);
            }
            if (!message.hasContentTag()) {
                Logger.info("IM_CHAT", "发送消息不合法, 消息不包含#号， toUid:" + message.getTargetId());
                return;
            }
            // The message is listed before the send result arrives. A failed send leaves it in the
            // list, and system commands and typing notices are never listed.
            if (isDisplayable(message) && addList) {
                messages.add(message);
                view.refreshMessages(true);
            }
            ImClient.getInstance().sendMessage(message, new SendCallback() {

                @Override
                public void onSuccess(MessageContent message) {
                    // Typing notices are sent silently: no log and no scrolling in any callback.
                    if (message.getMessageType() != Type.MSG_TYPING) {
                        Logger.info("IM_CHAT", "发送消息成功...");
                        view.refreshMessages(true);
                    }
                }

                @Override
                public void onProgress(int progress) {
                    if (message.getMessageType() != Type.MSG_TYPING) {
                        Logger.info("IM_CHAT", "发送消息中, progress:" + progress);
                        view.refreshMessages(false);
                    }
                }

                @Override
                public void onError(int errorCode, String reason) {
                    if (message.getMessageType() != Type.MSG_TYPING) {
                        Logger.info("IM_CHAT", "发送消息失败, errorCode:" + errorCode + ",reason:"
                                + reason);
                        view.refreshMessages(false);
                        // Error code 2 is handled as an expired login, the same as in loadHistory.
                        if (errorCode == 2) {
                            showError("登陆过期，请重新登陆示例商城");
                        }
                    }
                }
            });
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // 110 is the single gallery image, 119 is the camera shot written to photoFile, and
            // 233 is the picker's path list. Results are handled only for RESULT_OK.
            if (requestCode == 110) {
                if (data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    Logger.debug("IM_CHAT", "===========图库选择图片的路径=========== " + uri.toString());
                    addMessage(ImageMessage.createWithUri(uri));
                }
            } else if (requestCode == 119) {
                // photoFile is read here because ACTION_IMAGE_CAPTURE with EXTRA_OUTPUT writes the
                // image to that file, and the returned intent may carry no data.
                if (photoFile != null) {
                    Logger.debug("IM_CHAT",
                            "===========拍照图片的路径=========== " + photoFile.getAbsolutePath().toString());
                    addMessage(ImageMessage.createFromString(photoFile.getAbsolutePath()));
                }
            } else if (requestCode == PhotoPicker.REQUEST_CODE) {
                List<String> photos = data
                        .getStringArrayListExtra("SELECTED_PHOTOS");
                // Each picked photo becomes a separate message, sent in the order the picker
                // returned them.
                for (String path : photos) {
                    addMessage(ImageMessage.createWithUri(Uri.parse(path)));
                }
            }
        }
    }

    public void openPhotoPicker() {
        // The picker allows up to 6 photos, shows no camera tile (openCamera covers that), allows
        // GIFs and uses a 4-column grid.
        PhotoPicker.builder().setPhotoCount(6).setShowCamera(false).setShowGif(true).setGridColumnCount(4)
                .setPreviewEnabled(true).start(getActivity());
    }

    public void openCamera() {
        try {
            // Without mounted external storage the camera is not started, and photoFile keeps its
            // previous value.
            if (!DeviceUtils.isSdCardMounted()) {
                ToastUtils.showShort(getActivity(), R.string.im_sd_card_does_not_exist);
                return;
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            photoFile = createPhotoFile();
            Uri uri = FileUtils.getOutputUri(getActivity(), photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            getActivity().startActivityForResult(intent, 119);
        } catch (Exception e) {
            ToastUtils.showShort(getActivity(), R.string.im_open_camera_failed);
            e.printStackTrace();
        }
    }

    private File createPhotoFile() {
        // Falls back to the internal cache directory when external cache is unavailable.
        File parentDir = DeviceUtils.getExternalCacheDir(getActivity());
        if (parentDir == null) {
            parentDir = getActivity().getCacheDir();
        }
        DeviceUtils.ensureDirectory(parentDir);
        // The name is "image" plus epoch milliseconds plus ".jpg", so two shots in the same
        // millisecond would share a file.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        File image = new File(parentDir, "image" + timeStamp + ".jpg");
        return image;
    }

    @Override
    public void stopRefreshing() {
        super.stopRefreshing();
    }

    /**
     * 使用新传入的参数重新初始化聊天
     * @param intent
     *     intent
     */
    public void onNewIntent(Intent intent) {
        // The new extras are parsed first. The list and cursor are then reset so the next history
        // load starts from the newest page.
        onCreate(intent.getExtras());
        messages.clear();
        lastMessageId = -1;
        initChat();
    }

    public void registerListeners() {
        // The login callback is removed before the chat listeners are attached.
        ImClient.getInstance().removeLoginCallback(imLoginCallback);

        ImClient.getInstance().addSysCommandListener(this);
        ImClient.getInstance().addImListener(this);

        ImClient.getInstance().addTypingListener(this);

        ImClient.getInstance().addNetworkListener(this);
    }

    public void unregisterListeners() {
        ImClient.getInstance().removeSysCommandListener(this);
        ImClient.getInstance().removeImListener(this);

        ImClient.getInstance().removeTypingListener();

        ImClient.getInstance().removeNetworkListener();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        if (event != null && event.getMessage() != null) {
            // The message is reset to CREATE and sent without being added again, so it keeps its
            // current place in the list.
            event.getMessage().setSendStatus(Status.CREATE);
            doSendMessage(event.getMessage(), false);
        }
    }

    @Override
    public void onSysCommand(SysCommandMessage command) {
        handleSysCommand(command);
    }

    @Override
    public void onTypingStatusChanged(TypingStatus status) {
        switch (status) {
            case TYPING :
                view.showTyping();
                break;
            case IDLE :
                view.hideTyping();
                break;
            default :
                break;
        }
    }

    @Override
    public void onNetworkStatusChanged(NetworkStatus status) {
        // The flag is true for every state except CONNECTED, so the view shows its indicator
        // whenever the link is not up.
        switch (status) {
            case CONNECTING :// 连接中
                view.setNetworkBanner(true);
                break;
            case CONNECTED :// 已连接
                view.setNetworkBanner(false);
                break;
            case NETWORK_UNAVAILABLE :// 网络不可用
                view.setNetworkBanner(true);
                break;
            case DISCONNECTED :// 网络未连接
                view.setNetworkBanner(true);
                break;
            default :
                break;
        }
    }

    @Override
    public void onLoginState(boolean loggedIn) {
        // Peer info is only reloaded on login. A logout is ignored here.
        if (loggedIn) {
            loadPeerInfo();
        }
    }

    @Override
    public void onError(int errorCode, String reason) {
        if (getView() != null) {
            getView().showErrorToast("服务器连接失败，请重试");
        }
    }

    @Override
    public void onScrollTop() {
        view.refreshMessages(false);
    }

    public interface ChatView extends RefreshablePage {

        void showHistory(int count, boolean hasMore);

        void openProduct(NativeInfo info);

        void setInputText(String message);

        void openWebPage(String url, String title);

        void showMessage(String message, boolean isIMUnavailable);

        void refreshMessages(boolean forceScroll);

        void openOrder(NativeInfo info);

        void setTitle(String info);

        void setNetworkBanner(boolean show);

        void showToast(String msg);

        void showErrorToast(String msg);

        void dismissLoadingDialog();

        void stopLoadingHistory();

        String getInputText();

        void finishView();

        void showTyping();

        void hideTyping();

        void clearInput();

        String getChatUserId();

        String getUserAvatar();

        void scrollToLatest();

        void showLoadingDialog();
    }

}
