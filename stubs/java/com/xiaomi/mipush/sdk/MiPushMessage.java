// Stand-in for the Xiaomi push SDK's message (not served): the fields the app reads.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {

    private String content;
    private String title;
    private String description;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
