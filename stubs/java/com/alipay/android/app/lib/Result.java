// Stand-in for the Alipay SDK's result parser (com.alipay.android.app.lib, not served): turns the
// result string "key={value};key={value}" into a JSON object, with the pay type added.
package com.alipay.android.app.lib;

import org.json.JSONException;
import org.json.JSONObject;

public class Result {

    private final String result;

    public Result(String result) {
        this.result = result;
    }

    public JSONObject string2JSON(String src, String split, String payType) {
        JSONObject json = new JSONObject();
        try {
            for (String pair : (src == null ? "" : src).split(split)) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    String value = pair.substring(eq + 1);
                    if (value.startsWith("{") && value.endsWith("}")) {
                        value = value.substring(1, value.length() - 1);
                    }
                    json.put(pair.substring(0, eq).trim(), value);
                }
            }
            json.put("paytype", payType);
        } catch (JSONException e) {
            // a key is never null here
        }
        return json;
    }

    @Override
    public String toString() {
        return result;
    }
}
