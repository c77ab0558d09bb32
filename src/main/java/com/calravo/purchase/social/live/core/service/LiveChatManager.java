/*
 * Process-wide singleton that starts the live chat connection through ImService, owns the
 * LiveChatService connection and relays that connection's callbacks to registered listeners on the
 * main thread. Callers set the context and extras and then call connect; the service's start
 * command calls startConnection, which builds or reuses the connection, and stopping the service
 * leads to destroy. Received text, system and some room-operation messages pass a package-id
 * duplicate filter and are kept in a per-room history. Network changes delivered through EventBus
 * drop or reopen the socket.
 */
package com.calravo.purchase.social.live.core.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.net.NetType;
import com.calravo.core.utils.service.ServiceUtils;
import com.calravo.purchase.social.bean.LiveStreamModel;
import com.calravo.purchase.social.live.core.message.BaseMessage;
import com.calravo.purchase.social.live.core.message.CommandMessage;
import com.calravo.purchase.social.live.core.message.MsgType;
import com.calravo.purchase.social.live.core.message.RoomOperationMessage;
import com.calravo.purchase.social.live.display.FloatWindowHelper;
import com.calravo.purchase.social.live.view.VideoLivePlayView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>
 * Description:  LiveChat 核心服务，单例
 * </p>
 */
public class LiveChatManager implements MessageListener {

    /**
     * The holder class delays building the instance until getInstance first runs, and JVM class
     * initialization makes that creation happen once.
     */
    private static final class SingletonHolder {
        public static final LiveChatManager INSTANCE = new LiveChatManager();
    }

    private String roomId; // 房间号

    private LiveStreamModel liveStream; // 直播流信息

    /**
     * These extras go to the connection: startConnection passes them to initialize, and connect
     * passes them to loadConfig when it finds the service already running.
     */
    private Bundle extras;

    public static LiveChatManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private LiveChatManager() {
    }

    /**
     * connect needs a non-null context, and destroy resets it to null, so it must be set again
     * after each destroy.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    private Context context;

    /**
     * Every relayed callback reaches each listener here; addListener skips null and duplicates,
     * and destroy clears the list.
     */
    private List<MessageListener> listeners = new ArrayList<MessageListener>();

    public void addListener(MessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MessageListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }


    /**
     * <p>
     * 设置 直播承播 附加数据
     * </p>
     *
     * @param extras 附加数据对象
     */
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    /**
     * <p>
     * 连接到Socket：服务已运行时重新加载附加数据，否则启动 ImService
     * </p>
     */
    public void connect() {
        // If ImService is already running, only the extras are reloaded into the existing
        // connection; otherwise starting the service leads to startConnection through
        // onStartCommand.
        boolean serviceRunning = ServiceUtils.isServiceRunning(context, ImService.class.getName());
        if (serviceRunning) {
            if (connection != null) {
                connection.loadConfig(extras);
            }
        } else {
            Intent service = new Intent(context, ImService.class).setPackage(context.getPackageName());
            context.startService(service);
        }
    }

    public void disconnect() {
        if (context != null) {
            // Stopping ImService makes its onDestroy call destroy, which releases this manager's
            // state.
            Intent service = new Intent(context, ImService.class).setPackage(context.getPackageName());
            context.stopService(service);
        }
    }

    /**
     * LiveChatService 通信连接对象
     */
    private LiveChatService connection;

    /**
     * <p>
     * 开启 LiveChat服务
     * </p>
     */
    public void startConnection() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // An existing connection is reused, but setting the listener and calling initialize happen
        // again on every start command.
        if (connection == null) {
            connection = new LiveChatService();
        }
        connection.setListener(this);
        connection.initialize(context, extras);
    }

    /**
     * 释放资源。
     */
    public void destroy() {
        EventBus.getDefault().unregister(this);
        context = null;
        if (connection != null) {
            connection.destroy();
        }
        connection = null;
        if (listeners != null) {
            listeners.clear();
        }
        // This drops the history of every room; the recorded package ids are kept.
        clearHistory();
        extras = null;
        VideoLivePlayView.getInstance(context).reset();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetType netType) {

        // NET_NONE and NET_OTHER drop the socket, and the mobile and Wi-Fi types call connect;
        // both branches show a toast even when there is no connection.
        switch (netType) {
            case NET_NONE:
            case NET_OTHER:
                if (connection != null) {
                    connection.disconnectSocket();
                }
                Toast.makeText(context, "断开连接", Toast.LENGTH_SHORT).show();
                break;
            case NET_MOBILE:
            case NET_MOBILE_2G:
            case NET_MOBILE_3G:
            case NET_MOBILE_4G:
            case NET_WIFI:
                if (connection != null) {
                    connection.connect();
                }
                Toast.makeText(context, "连接成功", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * <p>发送Message</p>
     *
     * @param message a {@link BaseMessage} object.
     */
    public void sendMessage(BaseMessage message) {
        // Messages are dropped silently while no connection exists, for example before
        // startConnection or after destroy.
        if (connection != null) {
            connection.sendMessage(message);
        }
    }

    /**
     * Handle Disconnect
     */
    public void handleDisconnect() {
        if (connection != null) {
            connection.disconnectSocket();
        }
    }


    /**
     * <p>显示直播悬浮窗</p>
     *
     */
    public void showFloatWindow() {
        FloatWindowHelper.show(context);
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public LiveStreamModel getLiveStream() {
        return liveStream;
    }

    public void setLiveStream(LiveStreamModel liveStream) {
        this.liveStream = liveStream;
    }

    /**
     * A message written on this device goes into the room's history, its package id recorded.
     * The room's own list has it already (addLocalMessage), so the listeners are not called.
     */
    public void dispatchLocalMessage(BaseMessage message) {
        // The result is ignored; the call only records the package id and, for tracked types,
        // stores the history entry. A later server copy with the same id is then treated as a
        // duplicate by onMessage, as long as the id set has not been cleared since.
        isDuplicate(message);
    }

    @Override
    public void onMessage(final BaseMessage message) {
        // Only new messages are passed on. Each listener gets its own Runnable on the main
        // handler, so delivery happens on the main thread after this method returns.
        if (!isDuplicate(message)) {
            for (final MessageListener listener : listeners) {
                if (listener != null) {
                    LiveChatRuntime.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onMessage(message);
                        }
                    });

                }
            }
        }
    }

    /**
     * 检测消息是否已经接收过
     * 根据 packageId 检测是否重复：
     * 1、文字消息(TEXT、BIG_R、SYS)
     * 2、房间操作(room_operation)中的加购物车、下单、进入房间、关注、点赞
     * 其余消息不做检测，也不记入历史。
     *
     * @param message 消息对象
     * @return 是否已经接收过，true 表示重复
     */
    public boolean isDuplicate(BaseMessage message) {
        // This check is not read-only: for tracked types the first call records the id and saves
        // the history entry, and a second call with the same message returns true.
        boolean valid;
        // Worked case: a TEXT message with id 7 seen for the first time adds 7 to the set, is
        // saved and returns false; a second arrival finds 7 and returns true without saving.
        // Untracked types always return false.
        if (message.getMsgType() == MsgType.TEXT || message.getMsgType() == MsgType.BIG_R || message.getMsgType() == MsgType.SYS) {
            valid = recordPackageId(message.getPackageId());
            if (valid) {
                saveHistory(message);
            } else {
                Logger.debug("LiveChat", "save message(text、big_r、sys) to history detect duplicate. message packageId:" + message.getPackageId());
            }

        } else if (message.getMsgType() == MsgType.ROOM_OPERATION) {

            // The cast assumes every ROOM_OPERATION message is a RoomOperationMessage; any other
            // class carrying that type throws ClassCastException.
            RoomOperationMessage roomOperationMessage = (RoomOperationMessage) message;

            // Cart and order operations, and join, follow and isFavProduct operations, are handled
            // the same way; other room operations pass without being recorded.
            if (roomOperationMessage.isAddGoodsCart() || roomOperationMessage.isPlaceOrder()) {
                valid = recordPackageId(message.getPackageId());
                if (valid) {
                    saveHistory(message);
                } else {
                    Logger.debug("LiveChat", "save message(room operation) to history detect duplicate. message packageId:" + message.getPackageId());
                }
            } else if (roomOperationMessage.isJoinRoom() || roomOperationMessage.isFollow() || roomOperationMessage.isFavProduct()) {
                valid = recordPackageId(message.getPackageId());
                if (valid) {
                    saveHistory(message);
                } else {
                    Logger.debug("LiveChat", "save message(room operation) to history detect duplicate. message packageId:" + message.getPackageId());
                }
            } else {
                valid = true;
            }

        } else {
            valid = true;
        }

        return !valid;
    }

    /**
     * The set is bounded by clearing it entirely rather than by eviction, so duplicates are caught
     * only within the current batch.
     */
    private Set<Long> recentPackageIds = new HashSet<>();

    /**
     * 记录包编号
     *
     * @param packageId 包编号
     * @return true 成功，false 已存在
     */
    private boolean recordPackageId(long packageId) {
        // Once the set holds 51 ids, the next call empties it before adding, which leaves one; an
        // id seen before that clear passes again as new.
        if (recentPackageIds.size() > 50) {
            recentPackageIds.clear();
        }
        return recentPackageIds.add(packageId);
    }

    /**
     * Per-room lists of accepted messages, keyed by room id, with no limit on the number of rooms.
     */
    private Map<String, List<BaseMessage>> roomHistory = new HashMap<>();

    private void saveHistory(BaseMessage message) {
        if (roomHistory.get(message.getRoomId()) == null) {
            List<BaseMessage> history = new ArrayList<>();
            history.add(message);
            roomHistory.put(message.getRoomId(), history);
        } else {
            List<BaseMessage> history = roomHistory.get(message.getRoomId());
            // The oldest entry is dropped only when the list already holds more than 200, so a
            // list peaks at 201 messages: 201 becomes 200, then 201 again.
            if (history.size() > 200) {
                history.remove(0);
            }
            history.add(message);
        }
    }

    public List<BaseMessage> getHistory(String roomId) {
        // Returns the stored list itself, not a copy, or null for a room with no saved messages;
        // changes the caller makes alter the history.
        return roomHistory == null ? null : roomHistory.get(roomId);
    }

    public void clearHistory() {
        if (roomHistory != null) {
            roomHistory.clear();
        }
    }

    @Override
    public void onCommand(final CommandMessage command) {
        // Commands skip the duplicate filter and the history and are posted to each listener on
        // the main thread.
        for (final MessageListener listener : listeners) {
            if (listener != null) {
                LiveChatRuntime.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCommand(command);
                    }
                });

            }
        }
    }

    @Override
    public void onConnected() {
        // Connection notices are likewise posted to every listener on the main thread.
        for (final MessageListener listener : listeners) {
            if (listener != null) {
                LiveChatRuntime.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConnected();
                    }
                });
            }
        }
    }
}
