// Stand-in for ExoPlayer 2 (not served): the members the app calls, under the names it uses; plays nothing.
package com.google.android.exoplayer2;

/** The timeline of the media: this stand-in's is always empty. */
public class Timeline {
    public static final Timeline EMPTY = new Timeline();

    public boolean isEmpty() {
        return true;
    }
}
