/*
 * Extends FeedTagModel with one desc string, so the tag header in a feed page carries every tag
 * field plus a description.
 */
package com.calravo.purchase.social.bean;

import java.io.Serializable;

public class FeedTagListInfo extends FeedTagModel implements Serializable {
    private static final long serialVersionUID = 4309436415302587893L;

    private String desc;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
