/*
 * Outgoing reply to a robot menu that carries parentId and shopId in extra and the description as
 * text, with type QUERY_ROBOT_MENU.
 */
package com.calravo.imlib.core.message;

import com.calravo.core.utils.json.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 回复机器人菜单消息
 */

public class ReplyRobotMessage extends TextMessage {

    private int parentId;

    private int shopId;

    private String description;

    public ReplyRobotMessage() {
    }

    public ReplyRobotMessage(int parentId, int shopId, String description) {
        this.parentId = parentId;
        this.shopId = shopId;
        this.description = description;
    }

    @Override
    public String toJson() {

        // Every call overwrites content, text and extra before delegating to the parent. For
        // example, parentId 3 and shopId 12 produce a map with shopId 12 and parentId 3,
        // serialized into extra. With the no-arg constructor, both ids stay 0 and description
        // stays null.
        Map<String, Integer> extra = new HashMap<String, Integer>();

        extra.put("shopId", shopId);
        extra.put("parentId", parentId);
        setContent("回复机器人菜单");
        setText(description);
        setExtra(JsonUtils.toJson(extra));

        return super.toJson();
    }

    @Override
    public Type getMessageType() {
        return Type.QUERY_ROBOT_MENU;
    }

    public static ReplyRobotMessage createMessage(int parentId, int shopId,
        String description) {
        return new ReplyRobotMessage(parentId, shopId, description);

    }

}
