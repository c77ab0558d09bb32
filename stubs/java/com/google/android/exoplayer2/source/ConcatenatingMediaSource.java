// Stand-in for ExoPlayer 2 (not served): the members the app calls, under the names it uses; plays nothing.
package com.google.android.exoplayer2.source;

/** Sources played one after another. */
public final class ConcatenatingMediaSource implements MediaSource {

    private final MediaSource[] sources;

    public ConcatenatingMediaSource(MediaSource... sources) {
        this.sources = sources;
    }

    @Override
    public void releaseSource() {
        for (MediaSource source : sources) {
            source.releaseSource();
        }
    }
}
