package com.calravo.imlib.core.util;

import com.alibaba.fastjson.JSONObject;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.imlib.core.message.JSONContent;
import com.calravo.imlib.core.message.Type;

/**
 * Turns the stored JSON of a message (a JSONContent) into the text a notification or a
 * conversation preview shows, and makes packet ids.
 */
public class MessageContentCodec {

    /**
     * The preview of a message: {"type":1,"content":"hello"}; non-text messages carry a label.
     */
    public static JSONObject encode(String json) {
        JSONObject preview = new JSONObject();
        JSONContent content = JsonUtils.fromJson(json, JSONContent.class);
        if (content != null) {
            preview.put("type", content.getType());
            preview.put("content", decode(json));
        }
        return preview;
    }

    /**
     * The readable text of a message: the text of a text message, a label for other types.
     */
    public static String decode(String json) {
        JSONContent content = JsonUtils.fromJson(json, JSONContent.class);
        if (content == null) {
            return "";
        }
        Type type = Type.setValue(content.getType());
        switch (type) {
            case TXT:
                return content.getContent() == null ? "" : content.getContent();
            case IMAGE:
                return "[图片]";
            case PRODUCT:
                return "[商品]";
            case ORDER:
            case ORDER_RECEIPT:
                return "[订单]";
            default:
                return content.getInfo() != null ? content.getInfo()
                        : (content.getContent() == null ? "" : content.getContent());
        }
    }

    /**
     * A packet id unique enough for one client: the current millis plus a random offset.
     */
    public static long generatePacketId() {
        return (long) (System.currentTimeMillis() + (Math.random() * 1000));
    }
}
