// Stand-in for ExoPlayer 2 (not served): the members the app calls, under the names it uses; plays nothing.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A player with no decoders: it keeps the calls' state and tells its listeners of the state
 * changes (prepared media is reported ready at once, of no length) but renders nothing.
 */
public class SimpleExoPlayer implements ExoPlayer {

    /** Video size listener. */
    public interface VideoListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onRenderedFirstFrame();
    }

    private final CopyOnWriteArraySet<Player.EventListener> listeners = new CopyOnWriteArraySet<Player.EventListener>();
    private VideoListener videoListener;
    private MediaSource source;
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private float volume = 1f;
    private int windowIndex;
    private long position;

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    public void clearVideoListener(VideoListener listener) {
        if (videoListener == listener) {
            videoListener = null;
        }
    }

    public void setMetadataOutput(MetadataOutput output) {
    }

    public void clearMetadataOutput(MetadataOutput output) {
    }

    public void setAudioDebugListener(AudioRendererEventListener listener) {
    }

    public void setVideoDebugListener(VideoRendererEventListener listener) {
    }

    /** Seeks to the position in the window. */
    public void seekTo(int windowIndex, long positionMs) {
        this.windowIndex = windowIndex;
        this.position = positionMs;
    }

    public void prepare(MediaSource mediaSource) {
        prepare(mediaSource, true, true);
    }

    /** Prepares the media source. */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        source = mediaSource;
        if (resetPosition) {
            windowIndex = 0;
            position = 0;
        }
        setState(STATE_READY);
    }

    /** Sets whether to play when ready. */
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            for (Player.EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        }
    }

    /** Sets the volume, 0 to 1. */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    /** @return the volume */
    public float getVolume() {
        return volume;
    }

    /** @return the current window index */
    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    /** @return the buffered position, ms */
    public long getBufferedPosition() {
        return position;
    }

    /** @return the duration, ms */
    public long getDuration() {
        return 0;
    }

    /** Stops. */
    public void stop() {
        source = null;
        setState(STATE_IDLE);
    }

    /** Releases the player. */
    public void release() {
        source = null;
        state = STATE_IDLE;
        listeners.clear();
        videoListener = null;
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            for (Player.EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        }
    }
}
