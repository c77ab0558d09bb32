// Stand-in for ExoPlayer 2 (not served): the members the app calls, under the names it uses; plays nothing.
package com.google.android.exoplayer2.ui;

/** The frame a player view scales its video in; here only the resize mode the app sets. */
public final class AspectRatioFrameLayout {

    /** The width is fixed; the height follows the video's aspect ratio. */
    public static final int RESIZE_MODE_FIXED_WIDTH = 1;

    private AspectRatioFrameLayout() {
    }
}
