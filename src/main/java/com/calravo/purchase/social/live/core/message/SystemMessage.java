/*
 * System notice message that adds a plain content string to the shared message fields and keeps
 * the base comment view type.
 */
package com.calravo.purchase.social.live.core.message;

public class SystemMessage extends BaseMessage {

    private static final long serialVersionUID = -238774072925778731L;
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
