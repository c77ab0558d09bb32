package com.calravo.purchase.webview;

/**
 * The answer to a web page's JS bridge call that finishes elsewhere (share, sign-in, pay
 * callbacks): posted on the EventBus, it reaches the open web page's WebJsBridge.callBack as
 * callback_&lt;method&gt;(code, value).
 */
public class JSParams {

    private String method;
    private int code;
    private String value;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
