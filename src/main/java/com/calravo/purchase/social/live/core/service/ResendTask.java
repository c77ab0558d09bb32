/*
 * Keeps sent packets of types 15 and 25 in a map keyed by packet id. Every 10 seconds, on its own
 * timer, it hands each one to the callback to resend, until acknowledge removes it or its count
 * reaches 10. Callers construct it with a callback, call start once, pass each outgoing message to
 * trackMessage and call acknowledge when the matching ack arrives. pause and resume make passes
 * skip without losing tracked messages.
 */
package com.calravo.purchase.social.live.core.service;

import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.social.live.core.protocol.LiveChat;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 重发任务。
 *
 */
public class ResendTask extends TimerTask {

    private Timer timer;
    // 保证同一个时间只有一个运行
    private boolean started;

    private ConcurrentMap<Long, LiveChat.Message> pendingMessages = new ConcurrentHashMap<>();

    /**
     * Counts how many times each packet id was tracked. run reads it but never increments it, so
     * the count rises only when trackMessage is called again for the same id.
     */
    private ConcurrentMap<Long, Integer> resendCounts = new ConcurrentHashMap<>();

    private AtomicBoolean paused = new AtomicBoolean(false);

    private volatile ResendCallback callback;

    public ResendTask(ResendCallback callback) {
        this.callback = callback;
    }

    public void pause() {
        paused.set(true);
    }

    public void resume() {
        paused.set(false);
    }

    public void trackMessage(LiveChat.Message message) {
        // A message that passes the type check is stored, replacing any earlier copy with the same
        // packet id, and its count goes up by one: 1 on the first track, 2 on the second.
        if(message != null && !shouldResend(message.getMsgType())) {
            pendingMessages.put(message.getPacketId(), message);
            Integer count = resendCounts.get(message.getPacketId());
            if(count == null) {
                resendCounts.put(message.getPacketId(), 1);
            } else {
                resendCounts.put(message.getPacketId(), count +1);
            }
        }
    }

    // 仅消息类型 15 和 25 返回 false，会被记录以便重发
    private boolean shouldResend(int msgType) {
        switch (msgType) {
            case 25:
            case 15:
                return false;
        }

        return true;
    }

    /**
     * Removes both entries; an unknown id changes nothing.
     */
    public void acknowledge(long packageId) {
        pendingMessages.remove(packageId);
        resendCounts.remove(packageId);
    }

    private Timer getTimer() {
        if (timer == null) {
            timer = new Timer();
        }

        return timer;
    }

    public void start() {
        if (!started) {
            // 每隔 10 秒检查一次待重发消息
            getTimer().scheduleAtFixedRate(this, 0, 10 * 1000);
            started = true;
        }
    }

    @Override
    public void run() {

        Logger.debug("LiveChat", "timer start resend message. count:" + pendingMessages.size());

        if(paused.get()) {
            Logger.debug("LiveChat", "timer start resend message. paused...");
        } else {
            // ConcurrentHashMap iteration tolerates the removal below and tracking from other
            // threads without a ConcurrentModificationException.
            for (Map.Entry<Long, LiveChat.Message> entry : pendingMessages.entrySet()) {
                if(entry != null) {
                    Integer resendCount = resendCounts.get(entry.getKey());
                    if(resendCount != null) {
                        // A message tracked fewer than 10 times is resent. At 10 it is dropped
                        // from pending, while its count entry stays until acknowledge or stop.
                        if (resendCount < 10) {
                            Logger.debug("LiveChat", "timer resend message. package id:" + entry.getKey() + ", resend count:" + resendCount);
                            ResendCallback currentCallback = callback;
                            if (currentCallback != null) {
                                currentCallback.resend(entry.getValue());
                            }
                        } else {
                            Logger.debug("LiveChat", "timer resend message failed after 10 times.");
                            pendingMessages.remove(entry.getKey());
                        }
                    }
                }

            }

            Logger.debug("LiveChat", "timer finish resend message.");
        }
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        // With the callback null, a pass already running resends nothing more once its volatile
        // read sees the change.
        callback = null;
        pendingMessages.clear();
        resendCounts.clear();
    }

    public interface ResendCallback {
        void resend(LiveChat.Message message);
    }
}
