// Stand-in for ExoPlayer 2 (not served): the members the app calls, under the names it uses; plays nothing.
package com.google.android.exoplayer2.source.smoothstreaming;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.BaseSource;

/** A SmoothStreaming source. */
public final class d extends BaseSource {
    public d(Uri uri, com.google.android.exoplayer2.upstream.e.a_2 manifestDataSourceFactory, a_2.a_3 chunkSourceFactory,
             Handler eventHandler, AdaptiveMediaSourceEventListener eventListener) {
        super(uri);
    }
}
