// Stand-in for ExoPlayer 2 (not served): the members the app calls, under the names it uses; plays nothing.
package com.google.android.exoplayer2.source;

/** Sources played one after another. */
public final class e implements k {

    private final k[] sources;

    public e(k... sources) {
        this.sources = sources;
    }

    @Override
    public void b() {
        for (k source : sources) {
            source.b();
        }
    }
}
