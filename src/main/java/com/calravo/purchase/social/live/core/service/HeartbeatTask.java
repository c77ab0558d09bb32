/*
 * Runs as a timer task every 30 seconds and asks its listener to send a ping, or reports a
 * heartbeat timeout once the recorded last-ping time is more than 37.5 seconds old. Callers call
 * start once, keep the time current with setLastPingTime, and end with stop, which cancels the
 * timer and drops the listener. Neither callback fires when there is no listener or when
 * NetworkUtils reports no network.
 */
package com.calravo.purchase.social.live.core.service;

import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.net.NetworkUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>心跳任务类。</p>
 */
public class HeartbeatTask extends TimerTask {

    /**
     * Zero means no ping time is recorded, and run then sends a ping instead of checking for a
     * timeout.
     */
    private long lastPingTime;

    private Timer timer;

    // 保证同一个时间只有一个运行
    private boolean started;

    private HeartbeatListener listener;

    public HeartbeatTask(HeartbeatListener listener) {
        this.listener = listener;
    }

    /**
     * 获取 Timer，必要时创建。
     * @return 计时器对象。
     */
    private Timer getTimer() {
        if (timer == null) {
            timer = new Timer();
        }

        return timer;
    }

    public void start() {
        if (!started) {
            // 每隔 30 秒运行一次
            getTimer().scheduleAtFixedRate(this, 0, 30 * 1000);
            started = true;
            lastPingTime = 0l;

            Logger.debug("LiveChat", "start heartbeat task, LastSendPingTime:" + lastPingTime);
        }
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        lastPingTime = 0;
        started = false;
        // With the listener null, a run that reads it after this point does nothing.
        listener = null;

        Logger.debug("LiveChat", "stop heartbeat task.");
    }

    /**
     * <p>设置最近一次发送 ping 的时间。</p>
     *
     * @param lastPingTime a long.
     */
    public void setLastPingTime(long lastPingTime) {
        this.lastPingTime = lastPingTime;
    }

    /** {@inheritDoc} */
    @Override
    public void run() {

        long currentTimeMillis = System.currentTimeMillis();

        Logger.debug("LiveChat", "heartbeat task start running, " + "LastSendPingTime: " + lastPingTime + ", currentTimeMillis: " + currentTimeMillis);

        // The limit is (10 * 3 + 7.5) * 1000 = 37500 ms. With the last ping at 100000 and the
        // current time at 140000, the gap of 40000 exceeds it and a timeout is reported.
        if (lastPingTime > 0 && (float) (currentTimeMillis - lastPingTime) > (10 * 3 + 7.5F) * 1000) {
            if (listener != null && NetworkUtils.isNetworkAvailable(LiveChatRuntime.getInstance().getContext())) { // 心跳超时
                listener.onHeartbeatTimeout();
            }
        } else {
            if (listener != null && NetworkUtils.isNetworkAvailable(LiveChatRuntime.getInstance().getContext())) {
                listener.sendPing();
            }
        }
    }

    public interface HeartbeatListener {

        void sendPing();

        void onHeartbeatTimeout();
    }
}
