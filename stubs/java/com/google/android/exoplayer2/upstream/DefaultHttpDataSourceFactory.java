// Stand-in for ExoPlayer 2 (not served): the members the app calls, under the names it uses; plays nothing.
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {

    public DefaultHttpDataSourceFactory(String userAgent, TransferListener listener) {
    }
}
