// Stand-in for ExoPlayer 2 (not served): the members the app calls, under the names it uses; plays nothing.
package com.google.android.exoplayer2;

/** An ExoPlayer. */
public interface g extends q {

    /** The older name of the player event listener. */
    interface a_2 extends q.b {
    }
}
