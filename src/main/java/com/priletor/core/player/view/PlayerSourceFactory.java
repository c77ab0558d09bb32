/*
 * Builds the SimpleExoPlayer with adaptive track selection driven by one shared bandwidth meter,
 * attaches an EventLogger as its metadata and debug listener, and turns URIs into DASH,
 * SmoothStreaming, HLS or progressive media sources. initPlayer must run before createMediaSource,
 * because the data source factory and the logger those sources use are set there.
 */
package com.priletor.core.player.view;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.priletor.core.player.DataSourceFactoryBuilder;
import com.priletor.core.player.EventLogger;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.SimpleExoPlayer;

public class PlayerSourceFactory {
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    private EventLogger eventLogger;
    private DataSourceFactoryBuilder dataSourceFactory;
    private DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    private DataSource.Factory upstreamFactory;
    /**
     * Created together with the factory, so it binds to the Looper of the constructing thread;
     * media source events reach the logger through it.
     */
    private Handler handler = new Handler();
    private Context context;

    public PlayerSourceFactory(Context context) {
        this.context = context;
    }

    public void initPlayer() {
        // Media data goes through a factory that reports to the bandwidth meter, which feeds the
        // adaptive track selection built next.
        upstreamFactory = buildHttpDataSourceFactory(true);
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        player = ExoPlayerFactory.newSimpleInstance(context, trackSelector);
        eventLogger = new EventLogger(trackSelector);
        player.setMetadataOutput(eventLogger);
        player.setAudioDebugListener(eventLogger);
        player.setVideoDebugListener(eventLogger);
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    private HttpDataSource.Factory buildHttpDataSourceFactory(boolean useBandwidthMeter) {
        // The meter is passed only when asked for; with false, the builder gets null.
        return getDataSourceFactory().buildHttpDataSourceFactory(useBandwidthMeter ? bandwidthMeter : null);
    }

    public DataSourceFactoryBuilder getDataSourceFactory() {
        if (dataSourceFactory == null) {
            // Created on first use and reused by later calls.
            dataSourceFactory = new DataSourceFactoryBuilder(context, "");
        }
        return dataSourceFactory;
    }

    public MediaSource createMediaSource(Uri uri, String extension) {
        // An explicit extension is checked as a file suffix, so "m3u8" becomes ".m3u8" and selects
        // HLS. With no extension, the type comes from the URI; for example, a path ending in .mpd
        // selects DASH.
        int type = TextUtils.isEmpty(extension) ? Util.inferContentType(uri)
                : Util.inferContentType("." + extension);
        switch (type) {
            case C.TYPE_DASH:
                // DASH and SmoothStreaming load their manifests through a factory without the
                // meter, and their chunks through the metered upstream factory.
                return new DashMediaSource(uri, buildHttpDataSourceFactory(false),
                        new DefaultDashChunkSource.Factory(upstreamFactory), handler, eventLogger);
            case C.TYPE_SS:
                return new SsMediaSource(uri, buildHttpDataSourceFactory(false),
                        new DefaultSsChunkSource.Factory(upstreamFactory), handler, eventLogger);
            case C.TYPE_HLS:
                return new HlsMediaSource(uri, upstreamFactory, handler, eventLogger);
            case C.TYPE_OTHER:
                return new ExtractorMediaSource(uri, upstreamFactory,
                        new DefaultExtractorsFactory(), handler, eventLogger);
            default: {
                // Reached only for a content type with no branch above. Unrecognized paths come
                // back as TYPE_OTHER and play as progressive media.
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    public void releasePlayer() {
        // Detaches the logger from the player without releasing it; PlaybackController.release
        // releases the player before calling this.
        if (player != null) {
            player.clearMetadataOutput(eventLogger);
            player.setAudioDebugListener(null);
            player.setVideoDebugListener(null);
        }
    }

}
