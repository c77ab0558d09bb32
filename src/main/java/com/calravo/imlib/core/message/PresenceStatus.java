/*
 * Online-presence states with integer codes 0 to 3, and a lookup from code to constant.
 */
package com.calravo.imlib.core.message;

/**
 * 用户的在线状态枚举类
 *
 */
public enum PresenceStatus {

    OFFLINE(0),
    ONLINE(1),
    BUSY(2),
    LEAVE(3);

    private int value;

    private PresenceStatus(int status) {
        value = status;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns the constant with the matching code; any other number, such as 7 or -1, gives
     * OFFLINE.
     */
    public static PresenceStatus setValue(int status) {
        for (PresenceStatus presenceStatus : values()) {
            if (status == presenceStatus.getValue()) {
                return presenceStatus;
            }
        }
        return OFFLINE; // 设置默认值
    }

}
