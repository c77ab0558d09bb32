// Stand-in for ExoPlayer 2 (not served): the members the app calls, under the names it uses; plays nothing.
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.BaseSource;

/** A DASH source. */
public final class c extends BaseSource {
    public c(Uri uri, com.google.android.exoplayer2.upstream.e.a_2 manifestDataSourceFactory, f.a_2 chunkSourceFactory,
             Handler eventHandler, AdaptiveMediaSourceEventListener eventListener) {
        super(uri);
    }
}
