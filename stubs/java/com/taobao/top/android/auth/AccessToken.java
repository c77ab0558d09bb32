// Stand-in for Taobao TOP Android SDK (not served): a sign-in token (never issued here).
package com.taobao.top.android.auth;

import java.util.HashMap;
import java.util.Map;

public class AccessToken {

    private String value;
    private Long expiresIn;
    private final Map<String, Object> additionalInformation = new HashMap<>();

    public String getValue() {
        return value;
    }

    public Long getExpiresIn() {
        return expiresIn;
    }

    public Map<String, Object> getAdditionalInformation() {
        return additionalInformation;
    }
}
