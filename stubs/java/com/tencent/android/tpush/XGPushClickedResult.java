// Stand-in for Tencent XG push (not served): a message's title, content and custom content.
package com.tencent.android.tpush;

public class XGPushClickedResult {

    private String title;
    private String content;
    private String customContent;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCustomContent() {
        return customContent;
    }

    public void setCustomContent(String customContent) {
        this.customContent = customContent;
    }
}
