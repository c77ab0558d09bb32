package com.priletor.core.player.view;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.priletor.core.player.DataSourceFactoryBuilder;
import com.priletor.core.player.EventLogger;
import com.google.android.exoplayer2.b.c;
import com.google.android.exoplayer2.extractor.c_2;
import com.google.android.exoplayer2.h;
import com.google.android.exoplayer2.metadata.d;
import com.google.android.exoplayer2.source.dash.f;
import com.google.android.exoplayer2.source.hls.j;
import com.google.android.exoplayer2.source.k;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.e;
import com.google.android.exoplayer2.upstream.i;
import com.google.android.exoplayer2.util.v;
import com.google.android.exoplayer2.w;

public class PlayerSourceFactory {
    private w player;
    private c trackSelector;
    private EventLogger eventLogger;
    private DataSourceFactoryBuilder dataSourceFactory;
    private i bandwidthMeter = new i();
    private e.a_2 upstreamFactory;
    private Handler handler = new Handler();
    private Context context;

    public PlayerSourceFactory(Context context) {
        this.context = context;
    }

    public void initPlayer() {
        upstreamFactory = buildHttpDataSourceFactory(true);
        com.google.android.exoplayer2.b.a_2.a_3 videoTrackSelectionFactory =
                new com.google.android.exoplayer2.b.a_2.a_3(bandwidthMeter);
        trackSelector = new c(videoTrackSelectionFactory);
        player = h.a(context, trackSelector);
        eventLogger = new EventLogger(trackSelector);
        player.a((d)eventLogger);
        player.a((com.google.android.exoplayer2.audio.d)eventLogger);
        player.a((com.google.android.exoplayer2.video.e)eventLogger);
    }

    public w getPlayer() {
        return player;
    }

    private HttpDataSource.b buildHttpDataSourceFactory(boolean useBandwidthMeter) {
        return getDataSourceFactory().buildHttpDataSourceFactory(useBandwidthMeter ? bandwidthMeter : null);
    }

    public DataSourceFactoryBuilder getDataSourceFactory() {
        if (dataSourceFactory == null) {
            dataSourceFactory = new DataSourceFactoryBuilder(context, "");
        }
        return dataSourceFactory;
    }

    public k createMediaSource(Uri uri, String extension) {
        int type = TextUtils.isEmpty(extension) ? v.b(uri)
                : v.i("." + extension);
        switch (type) {
            case 0: // DASH
                return new com.google.android.exoplayer2.source.dash.c(uri, buildHttpDataSourceFactory(false),
                        new f.a_2(upstreamFactory), handler, eventLogger);
            case 1: // SmoothStreaming
                return new com.google.android.exoplayer2.source.smoothstreaming.d(uri, buildHttpDataSourceFactory(false),
                        new com.google.android.exoplayer2.source.smoothstreaming.a_2.a_3(upstreamFactory), handler, eventLogger);
            case 2: // HLS
                return new j(uri, upstreamFactory, handler, eventLogger);
            case 3: // other
                return new com.google.android.exoplayer2.source.h(uri, upstreamFactory,
                        new c_2(), handler, eventLogger);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    public void releasePlayer() {
        if (player != null) {
            player.b((d)eventLogger);
            player.a((com.google.android.exoplayer2.audio.d)null);
            player.a((com.google.android.exoplayer2.video.e) null);
        }
    }

}
