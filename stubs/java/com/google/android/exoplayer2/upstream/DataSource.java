// Stand-in for ExoPlayer 2 (not served): the members the app calls, under the names it uses; plays nothing.
package com.google.android.exoplayer2.upstream;

/** A data source. */
public interface DataSource {

    /** Its factory. */
    interface Factory {
    }
}
