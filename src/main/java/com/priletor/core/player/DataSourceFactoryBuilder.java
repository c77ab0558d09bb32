package com.priletor.core.player;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;

/**
 * Builds the HTTP data source factories of the player, all with one user agent.
 */
public class DataSourceFactoryBuilder {

    private final String userAgent;

    /**
     * @param userAgent the user agent; empty gives one built from the app's package name
     */
    public DataSourceFactoryBuilder(Context context, String userAgent) {
        this.userAgent = TextUtils.isEmpty(userAgent) ? Util.getUserAgent(context, context.getPackageName()) : userAgent;
    }

    /**
     * @param bandwidthMeter told of the transfers, or null
     */
    public HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter);
    }
}
