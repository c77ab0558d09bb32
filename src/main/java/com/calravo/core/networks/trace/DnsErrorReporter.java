/*
 * Sends a DnsError as a JSON POST through OkHttpManager and only logs the outcome. setUploadUrl
 * must be called before reportDns for anything to be sent.
 */
package com.calravo.core.networks.trace;

import android.text.TextUtils;

import com.calravo.core.networks.okhttp.OkHttpManager;
import com.calravo.core.networks.okhttp.callback.GenericCallback;
import com.calravo.core.utils.log.Logger;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * Posts DnsError reports as JSON to the upload url; without one a report is only logged.
 */
public class DnsErrorReporter {

    private static final String TAG = "dns";

    private String uploadUrl;

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    /**
     * Returns right after enqueueing; a null report is ignored.
     */
    public void reportDns(DnsError error) {
        if (error == null) {
            return;
        }
        if (TextUtils.isEmpty(uploadUrl)) {
            Logger.warn(TAG, "no upload url, dns error not sent: " + error);
            return;
        }
        OkHttpManager.postString().url(uploadUrl).mediaType(MediaType.parse("application/json;charset=utf-8"))
                .content(error.toString()).build().execute(new GenericCallback<String>(String.class) {
            @Override
            public void onResponse(String response, int id) {
                Logger.debug(TAG, "dns error sent");
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.warn(TAG, "dns error not sent: " + e);
            }
        });
    }
}
