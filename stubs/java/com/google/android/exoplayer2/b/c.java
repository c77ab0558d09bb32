// Stand-in for ExoPlayer 2 (not served): the members the app calls, under the names it uses; plays nothing.
package com.google.android.exoplayer2.b;

/** The default track selector. */
public class c {
    public c(a_2.a_3 trackSelectionFactory) {
    }
}
