// Stand-in for ExoPlayer 2 (not served): the members the app calls, under the names it uses; plays nothing.
package com.google.android.exoplayer2.b;

import com.google.android.exoplayer2.upstream.i;

/** Adaptive track selection. */
public class a_2 {

    /** Its factory. */
    public static final class a_3 {
        public a_3(i bandwidthMeter) {
        }
    }
}
