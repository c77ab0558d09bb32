/*
 * Adapts a NetUpload to UploadPolicy. The interval comes from the CalravoStat singleton's Wi-Fi
 * setting. A trigger runs the uploader's exit, network-change and settings steps in that order,
 * and app exit uploads stats.
 */
package com.calravo.purchase.session;

import com.calravo.purchase.statistic.culiustat.CalravoStat;

public class SessionUploader implements UploadPolicy {
    NetUpload uploader;

    public SessionUploader(NetUpload uploader) {
        this.uploader = uploader;
    }

    @Override
    public int getInterval() {
        return CalravoStat.getInstance().getWifiTimeInterval();
    }

    @Override
    public void triggerUpload() {
        uploader.onAppExit();
        uploader.onNetworkChanged();
        uploader.requestSettings();
    }

    @Override
    public void onAppExit() {
        this.uploader.uploadStats();
    }
}
