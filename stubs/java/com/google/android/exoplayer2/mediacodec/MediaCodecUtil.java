// Stand-in for ExoPlayer 2 (not served): the members the app calls, under the names it uses; plays nothing.
package com.google.android.exoplayer2.mediacodec;

public final class MediaCodecUtil {

    public static class DecoderQueryException extends Exception {
        public DecoderQueryException(Throwable cause) {
            super(cause);
        }
    }
}
