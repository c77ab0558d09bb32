// Stand-in for ExoPlayer 2 (not served): the members the app calls, under the names it uses; plays nothing.
package com.google.android.exoplayer2.source.dash;

/** DASH chunk source. */
public class f {

    /** Its factory. */
    public static final class a_2 {
        public a_2(com.google.android.exoplayer2.upstream.e.a_2 dataSourceFactory) {
        }
    }
}
