/*
 * Holds the IM client's settings, filled in once through the Builder. The Builder writes straight
 * into one ImConfig instance, and build() returns that same instance. Getters only read. The only
 * later change is update, which copies in a newer config's DNS server list and report url when
 * each is non-null, and leaves keys, icons, channel and user info as they were. httpDnsEnabled is
 * always derived: it is true exactly when the last DNS list applied was non-null and non-empty.
 */
package com.calravo.imlib.core;

import android.content.Context;

import com.calravo.imlib.core.bean.AppSPKeyInfo;

import java.util.List;

/**
 * Settings of the IM client: the preference keys under which the app keeps the values the
 * im-api needs (user id, session, device, push token, shop token, age group), the channel, the
 * notification icons, the user's key info and the DNS settings. Built with newBuilder(context).
 */
public class ImConfig {

    private Context context;
    private String channel;
    private String userIdKey;
    private String sessionIdKey;
    private String deviceIdKey;
    private String xingeTokenKey;
    private String shopTokenKey;
    private String ageGroupKey;
    private int smallIcon;
    private int largeIcon;
    private AppSPKeyInfo userConfig;
    private List<String> dnsServers;
    private String reportUrl;
    private boolean httpDnsEnabled;

    /**
     * Private so that instances come only from newBuilder and its Builder.
     */
    private ImConfig() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public Context getContext() {
        return context;
    }

    public String getChannel() {
        return channel;
    }

    public String getUserIdKey() {
        return userIdKey;
    }

    public String getSessionIdKey() {
        return sessionIdKey;
    }

    public String getDeviceIdKey() {
        return deviceIdKey;
    }

    public String getXingeTokenKey() {
        return xingeTokenKey;
    }

    public String getShopTokenKey() {
        return shopTokenKey;
    }

    public String getAgeGroupKey() {
        return ageGroupKey;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public int getLargeIcon() {
        return largeIcon;
    }

    public AppSPKeyInfo getUserConfig() {
        return userConfig;
    }

    public List<String> getDnsServers() {
        return dnsServers;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public boolean isHttpDnsEnabled() {
        return httpDnsEnabled;
    }

    /**
     * Takes the DNS settings of a later config (AppManager pushes new servers and report url);
     * the keys and icons stay.
     */
    void update(ImConfig other) {
        // A null list in other means "no change", so the current servers and the flag stay. An
        // empty list is taken and turns HTTP DNS off: other with [] gives dnsServers=[] and
        // httpDnsEnabled=false.
        if (other.dnsServers != null) {
            dnsServers = other.dnsServers;
            httpDnsEnabled = !dnsServers.isEmpty();
        }
        // A null reportUrl likewise keeps the current url, so update cannot clear it.
        if (other.reportUrl != null) {
            reportUrl = other.reportUrl;
        }
    }

    public static class Builder {
        /**
         * Every setter writes into this one instance, and build() returns it without copying. A
         * setter called after build() therefore changes the config already handed out, and two
         * build() calls return the same object.
         */
        private final ImConfig config = new ImConfig();

        Builder(Context context) {
            config.context = context;
        }

        public Builder channel(String channel) {
            config.channel = channel;
            return this;
        }

        public Builder userIdKey(String key) {
            config.userIdKey = key;
            return this;
        }

        public Builder sessionIdKey(String key) {
            config.sessionIdKey = key;
            return this;
        }

        public Builder deviceIdKey(String key) {
            config.deviceIdKey = key;
            return this;
        }

        public Builder xingeTokenKey(String key) {
            config.xingeTokenKey = key;
            return this;
        }

        public Builder shopTokenKey(String key) {
            config.shopTokenKey = key;
            return this;
        }

        public Builder ageGroupKey(String key) {
            config.ageGroupKey = key;
            return this;
        }

        /**
         * Both icons are set together; an icon that is never set stays 0.
         */
        public Builder icons(int smallIcon, int largeIcon) {
            config.smallIcon = smallIcon;
            config.largeIcon = largeIcon;
            return this;
        }

        public Builder userConfig(AppSPKeyInfo userConfig) {
            config.userConfig = userConfig;
            return this;
        }

        public Builder dnsServers(List<String> dnsServers) {
            config.dnsServers = dnsServers;
            // The flag follows the list: null or [] gives false, and ["a"] gives true. Calling
            // dnsServers again overwrites both.
            config.httpDnsEnabled = dnsServers != null && !dnsServers.isEmpty();
            return this;
        }

        public Builder reportUrl(String reportUrl) {
            config.reportUrl = reportUrl;
            return this;
        }

        public ImConfig build() {
            return config;
        }
    }
}
