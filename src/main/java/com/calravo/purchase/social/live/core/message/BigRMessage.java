/*
 * Message type carrying a plain content string on top of the shared fields, drawn with the base
 * comment delegate.
 */
package com.calravo.purchase.social.live.core.message;

public class BigRMessage extends BaseMessage {
    private static final long serialVersionUID = -142706179820161056L;
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
