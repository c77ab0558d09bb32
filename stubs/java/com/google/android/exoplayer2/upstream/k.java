// Stand-in for ExoPlayer 2 (not served): the members the app calls, under the names it uses; plays nothing.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/** The default data source factory. */
public final class k implements e.a_2 {

    public k(Context context, String userAgent, i bandwidthMeter) {
    }
}
