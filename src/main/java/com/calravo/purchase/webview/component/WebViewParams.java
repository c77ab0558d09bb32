/*
 * Serializable launch settings for a web page: the bar title, the page URL, a script string and
 * whether to hide the share button.
 */
package com.calravo.purchase.webview.component;

import java.io.Serializable;

public class WebViewParams implements Serializable {

    /**
     * Fixed so serialized instances stay readable across compatible changes to the fields.
     */
    private static final long serialVersionUID = 7474519415032143204L;
    private String title;
    private String runJs;
    private String url;

    public boolean isHideShareBtn() {
        return hideShareBtn;
    }

    public void setHideShareBtn(boolean hideShareBtn) {
        this.hideShareBtn = hideShareBtn;
    }

    /**
     * 是否隐藏分享按钮
     */
    private boolean hideShareBtn;

    /**
     * A null or empty value makes the top bar show its default title string.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRunJs() {
        return runJs;
    }

    public void setRunJs(String runJs) {
        this.runJs = runJs;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
