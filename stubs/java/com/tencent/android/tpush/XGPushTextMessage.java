// Stand-in for Tencent XG push (not served): a pass-through message's content and custom content.
package com.tencent.android.tpush;

public class XGPushTextMessage {

    private String content;
    private String customContent;

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }
}
