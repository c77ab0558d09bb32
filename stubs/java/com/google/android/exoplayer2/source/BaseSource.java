// Stand-in for ExoPlayer 2 (not served): the members the app calls, under the names it uses; plays nothing.
package com.google.android.exoplayer2.source;

import android.net.Uri;

/** A media source of one address; it loads nothing. */
public abstract class BaseSource implements MediaSource {

    protected BaseSource(Uri uri) {
    }

    @Override
    public void releaseSource() {
    }
}
