// Stand-in for ExoPlayer 2 (not served): the members the app calls, under the names it uses; plays nothing.
package com.google.android.exoplayer2;

/** Constants. */
public final class C {

    /** Content types of a media address: DASH, SmoothStreaming, HLS, other. */
    public static final int TYPE_DASH = 0;
    public static final int TYPE_SS = 1;
    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;

    private C() {
    }
}
