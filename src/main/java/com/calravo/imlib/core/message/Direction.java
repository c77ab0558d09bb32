/*
 * Maps the boolean direction flag stored with each message to a send or receive constant, and
 * gives each constant a text label.
 */
package com.calravo.imlib.core.message;

/**
 * 消息的方向
 */
public enum Direction {
    SEND(true, "send"), // 消息的方向是发送
    RECEIVE(false, "receive");// 消息的方向是接收

    private boolean sending;
    private String label;

    private Direction(boolean sending, String name) {
        this.sending = sending;
        this.label = name;
    }

    public String getName() {
        return label;
    }

    public boolean getValue() {
        return sending;
    }

    /**
     * Returns the constant whose flag equals the argument: true gives SEND and false gives
     * RECEIVE.
     */
    public static Direction setValue(boolean direction) {
        for (Direction statusValue : values()) {
            if (direction == statusValue.getValue()) {
                return statusValue;
            }
        }
        return SEND;
    }

}
