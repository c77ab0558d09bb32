/*
 * Lists the conversation kinds, each with an integer code and a text label, and maps a stored code
 * back to its constant.
 */
package com.calravo.imlib.core.conversation;

public enum ConversationType {
    NONE(0, "none"), PRIVATE(1, "private");

    private int value = 0;
    private String label = "";

    ConversationType(int value, String label) {
        this.value = value;
        this.label = label;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return label;
    }

    /**
     * Scans the constants in declaration order. For example, 1 gives PRIVATE, and a code with no
     * match, such as 5, falls back to NONE.
     */
    public static ConversationType setValue(int value) {
        for (ConversationType type : values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return NONE;
    }
}
