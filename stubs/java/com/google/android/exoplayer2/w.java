// Stand-in for ExoPlayer 2 (not served): the members the app calls, under the names it uses; plays nothing.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.k;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A player with no decoders: it keeps the calls' state and tells its listeners of the state
 * changes (prepared media is reported ready at once, of no length) but renders nothing.
 */
public class w implements g {

    /** Video size listener. */
    public interface b {
        void a(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void a();
    }

    private final CopyOnWriteArraySet<q.b> listeners = new CopyOnWriteArraySet<q.b>();
    private b videoListener;
    private k source;
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private float volume = 1f;
    private int windowIndex;
    private long position;

    public void a(q.b listener) {
        listeners.add(listener);
    }

    public void b(q.b listener) {
        listeners.remove(listener);
    }

    public void a(b listener) {
        videoListener = listener;
    }

    public void b(b listener) {
        if (videoListener == listener) {
            videoListener = null;
        }
    }

    public void a(com.google.android.exoplayer2.metadata.d output) {
    }

    public void b(com.google.android.exoplayer2.metadata.d output) {
    }

    public void a(com.google.android.exoplayer2.audio.d listener) {
    }

    public void a(com.google.android.exoplayer2.video.e listener) {
    }

    /** Seeks to the position in the window. */
    public void a(int windowIndex, long positionMs) {
        this.windowIndex = windowIndex;
        this.position = positionMs;
    }

    public void a(k mediaSource) {
        a(mediaSource, true, true);
    }

    /** Prepares the media source. */
    public void a(k mediaSource, boolean resetPosition, boolean resetState) {
        source = mediaSource;
        if (resetPosition) {
            windowIndex = 0;
            position = 0;
        }
        setState(STATE_READY);
    }

    /** Sets whether to play when ready. */
    public void a(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            for (q.b listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        }
    }

    /** Sets the volume, 0 to 1. */
    public void a(float volume) {
        this.volume = volume;
    }

    /** @return the volume */
    public float h() {
        return volume;
    }

    /** @return the current window index */
    public int i() {
        return windowIndex;
    }

    /** @return the buffered position, ms */
    public long l() {
        return position;
    }

    /** @return the duration, ms */
    public long m() {
        return 0;
    }

    /** Stops. */
    public void f() {
        source = null;
        setState(STATE_IDLE);
    }

    /** Releases the player. */
    public void g() {
        source = null;
        state = STATE_IDLE;
        listeners.clear();
        videoListener = null;
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            for (q.b listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        }
    }
}
