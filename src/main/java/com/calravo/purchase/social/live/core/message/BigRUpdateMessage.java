/*
 * Message that stores its payload as a raw JSON string and hands it back as BigRListData.
 */
package com.calravo.purchase.social.live.core.message;

import com.calravo.core.utils.json.JsonUtils;
import com.calravo.purchase.social.bean.BigRListData;

public class BigRUpdateMessage extends BaseMessage {
    private static final long serialVersionUID = 1244945045743213477L;
    private String content;

    public BigRListData getContent() {
        // Parses the stored string on every call; nothing is cached.
        return JsonUtils.fromJson(content, BigRListData.class);
    }

    public void setContent(String content) {
        this.content = content;
    }
}
