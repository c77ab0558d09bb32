/*
 * Message kinds, each with the integer code written into a message's JSON type field and a short
 * description. Message classes return their constant from getMessageType, and setValue turns a
 * received code back into a constant.
 */
package com.calravo.imlib.core.message;

public enum Type {

    TXT(1, "txt message"), IMAGE(2, "image message"), VOICE(3, "voice message"), MARK_CUSTOMER(4,
            "rate customer"), QUERY_ROBOT_MENU(5, "query robot menu"), RECEIVE_ROBOT_MENU(6,
            "receive robot menu"), CONVERSATION_START(7, "access conversation"), CONVERSATION_END(8,
            "end conversation"), PRODUCT(9, "product image text"), ORDER(10, "order image text"), FILE(
            11, "file message"), RICH_CONTENT(12, "rich content message"), ORDER_RECEIPT(13, "order receipt message"), SYS_CMD(
            101, "system command message"), MSG_TYPING(103, "typing message");

    private int value;

    private String name;

    Type(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    /**
     * Linear search over the constants. A code with no match, such as 14 or 102, falls back to TXT
     * rather than null, so callers get TXT for unknown kinds.
     */
    public static Type setValue(int value) {
        Type[] items = Type.values();
        for (int i = 0; i < items.length; i++) {
            if (value == items[i].getValue()) {
                return items[i];
            }
        }
        return TXT;
    }

}
