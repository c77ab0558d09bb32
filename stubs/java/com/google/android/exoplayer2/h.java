// Stand-in for ExoPlayer 2 (not served): the members the app calls, under the names it uses; plays nothing.
package com.google.android.exoplayer2;

import android.content.Context;

/** Makes players. */
public final class h {

    private h() {
    }

    public static w a(Context context, com.google.android.exoplayer2.b.c trackSelector) {
        return new w();
    }

    public static w a(Context context, com.google.android.exoplayer2.b.c trackSelector, e loadControl) {
        return new w();
    }
}
