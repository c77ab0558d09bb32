// Stand-in for ExoPlayer 2 (not served): the members the app calls, under the names it uses; plays nothing.
package com.google.android.exoplayer2.audio;

/** Audio renderer event listener. */
public interface AudioRendererEventListener {
}
