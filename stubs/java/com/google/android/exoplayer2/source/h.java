// Stand-in for ExoPlayer 2 (not served): the members the app calls, under the names it uses; plays nothing.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.c_2;

/** A source of a media file. */
public final class h extends BaseSource {
    public h(Uri uri, com.google.android.exoplayer2.upstream.e.a_2 dataSourceFactory, c_2 extractorsFactory,
             Handler eventHandler, AdaptiveMediaSourceEventListener eventListener) {
        super(uri);
    }
}
