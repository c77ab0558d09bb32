/*
 * App-wide click throttle: isDoubleClick keeps one static timestamp shared by all callers.
 */
package com.calravo.purchase.account.bind;

/**
 * 连续点击节流
 */
public class ClickThrottle {

    private static long lastClickTime;

    /**
     * 如果处于被节流状态，则返回true
     * 
     * @return 是否处于被节流状态
     */
    public static boolean isDoubleClick() {

        boolean throttle = false;

        long currentTimestamp = System.currentTimeMillis();
        long timeDelta = currentTimestamp - lastClickTime;

        // A click less than 500 ms after the last accepted one is throttled and does not move the
        // timestamp, so the window counts from the last accepted click. Example: accepted at 1000,
        // then clicks at 1300 and 1600 give deltas of 300 (throttled) and 600 (accepted). A zero
        // or negative delta is accepted.
        if (0 < timeDelta && timeDelta < 500) {
            throttle = true;
        } else {
            lastClickTime = currentTimestamp;
        }

        return throttle;
    }
}
