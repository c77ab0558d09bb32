/*
 * Whether a message is outgoing (SEND) or incoming (RECEIVE).
 */
package com.calravo.purchase.social.live.core.message;

public enum MsgDirection {
    SEND,//发送
    RECEIVE//收到
}
