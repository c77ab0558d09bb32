/*
 * The JSON envelope that messages serialize to and parse from through JsonUtils. type holds the
 * integer from Type.getValue(), and the other fields hold text, URLs, extra, info, a system
 * command code and a session id. extra is itself a JSON string, which ImageMessage decodes a
 * second time to get its size. The class is a plain bean with no validation, so absent keys leave
 * nulls and zeros.
 */
package com.calravo.imlib.core.message;

import java.io.Serializable;

/**
 * json格式的消息体
 */
public class JSONContent implements Serializable {

    /**
     * 序列化ID
     */
    private static final long serialVersionUID = -110834750422683751L;

    /**
     * Integer code taken from getMessageType().getValue() when a message builds the envelope.
     */
    private int type;

    private String content;

    private String remoteUrl;

    private String localUrl;

    private String thumUrl;

    /**
     * A nested JSON document kept as a string and parsed separately from the envelope.
     */
    private String extra;

    private String info;

    private int sysCommandType;

    private String sessionId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getThumUrl() {
        return thumUrl;
    }

    public void setThumUrl(String thumUrl) {
        this.thumUrl = thumUrl;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * The accessor names differ from the field name sysCommandType; both accessors read and write
     * that same field.
     */
    public int getSys_command_type() {
        return sysCommandType;
    }

    public void setSys_command_type(int sys_command_type) {
        this.sysCommandType = sys_command_type;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String toString() {
        return "JSONContent{" +
            "type=" + type +
            ", content='" + content + '\'' +
            ", remoteUrl='" + remoteUrl + '\'' +
            ", localUrl='" + localUrl + '\'' +
            ", thumUrl='" + thumUrl + '\'' +
            ", extra='" + extra + '\'' +
            ", info='" + info + '\'' +
            ", sys_command_type=" + sysCommandType +
            ", sessionId='" + sessionId + '\'' +
            '}';
    }
}
