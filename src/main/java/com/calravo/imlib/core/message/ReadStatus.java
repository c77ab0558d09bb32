package com.calravo.imlib.core.message;

/**
 * 消息、会话阅读状态
 */
public enum ReadStatus {

    READ(1),
    UNREAD(0);

    private int value;

    public int getValue() {
        return value;
    }

    private ReadStatus(int status) {
        value = status;
    }

    /**
     * Any code other than 1 or 0 maps to UNREAD; for example, 2 gives UNREAD.
     */
    public static ReadStatus setValue(int status) {
        for (ReadStatus readStatus : values()) {
            if (status == readStatus.getValue()) {
                return readStatus;
            }
        }
        return UNREAD; // 设置默认值
    }

}
