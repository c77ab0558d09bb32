// Stand-in for ExoPlayer 2 (not served): the members the app calls, under the names it uses; plays nothing.
package com.google.android.exoplayer2;

/** An ExoPlayer. */
public interface ExoPlayer extends Player {

    /** The older name of the player event listener. */
    interface EventListener extends Player.EventListener {
    }
}
