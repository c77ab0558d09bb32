package com.calravo.imlib.core.callback;

/**
 * Kinds of system command messages; the value is the sys_command_type of the message JSON.
 */
public enum SysCommandType {
    UNKNOWN(0),
    TICK_OFFLINE_BY_OTHER_DEVICE(1),
    SYSTEM_TIP(2),
    MAN_ROUTE(3);

    private int value;

    SysCommandType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static SysCommandType setValue(int value) {
        for (SysCommandType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
