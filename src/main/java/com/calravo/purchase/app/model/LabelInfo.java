/*
 * Mutable holder for four label strings: subtitle, text, hint and name. Only the text getter
 * normalizes its value, so callers can use it without a null check while the other getters may
 * return null.
 */
package com.calravo.purchase.app.model;

import android.text.TextUtils;

public class LabelInfo {

    private String subtitle;

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    private String text;

    /**
     * Null and empty text both come back as "", so this result is never null.
     */
    public String getText() {
        return TextUtils.isEmpty(text) ? "" : text;
    }

    public void setText(String text) {
        this.text = text;
    }

    private String hint;

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
