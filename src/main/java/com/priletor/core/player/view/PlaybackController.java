/*
 * Drives one ExoPlayer instance for PlayerView: it plays a list of URIs as one source, tracks
 * prepared, paused and ended flags, and manages audio focus, volume and headset changes. The
 * constructor registers the volume/headset and Wi-Fi receivers. initPlayer must then create the
 * player before play, pause, resume, mute or unmute touch it, and setUri or setUris must supply
 * sources before play can prepare anything. PlayerEventListener feeds player events back into the
 * flags, updates the loading and completion UI, and records the current window and position
 * through saveState. release tears down the player and unregisters both receivers.
 */
package com.priletor.core.player.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.priletor.core.player.NetworkConnectChangedReceiver;
import com.priletor.core.player.R;
import com.priletor.core.player.VolumeUtils;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public class PlaybackController {
    private EmptyVideoListener videoListener;
    private PlayerEventListener playerListener;
    private View view;
    private PlayerSourceFactory playerFactory;
    private boolean ended;
    private boolean prepared;
    private boolean paused;
    private boolean hasError;
    /**
     * Saved window to resume in. Java starts it at 0, and only clearState sets the -1 that
     * prepareSource treats as nothing saved.
     */
    private int windowIndex;
    /**
     * Saved position in milliseconds, taken as the buffered position capped by the duration;
     * hasSavedPosition only tests whether it is positive.
     */
    private long position;
    private Context context;
    private NetworkConnectChangedReceiver networkReceiver;
    private HeadsetVolumeReceiver volumeReceiver;

    private SimpleExoPlayer player;
    /**
     * Last positive volume seen by toggleVolume or unmute, used as a fallback when unmuting with
     * no usable level.
     */
    private float volume = 0.0F;
    private Uri[] uris;
    private final PlayerView playerView;

    public PlaybackController(PlayerView playerView, View view) {
        this.playerView = playerView;
        this.context = playerView.getContext().getApplicationContext();
        this.view = view;
        playerFactory = new PlayerSourceFactory(context);
        registerNetworkReceiver();
        registerVolumeReceiver();
    }

    /**
     * Builds a fresh player through the factory, attaches both listeners and binds the player to
     * the view's ExoPlayer view. It also clears hasError, which otherwise stays set after an error
     * and keeps onPositionDiscontinuity saving state.
     */
    void initPlayer() {
        playerFactory.initPlayer();
        player = playerFactory.getPlayer();
        playerListener = new PlayerEventListener();
        player.addListener(playerListener);
        videoListener = new EmptyVideoListener();
        player.setVideoListener(videoListener);
        playerView.exoPlayerView.setPlayer(player);
        hasError = false;
    }

    public void setUri(String uri) {
        // A null URI becomes an empty array, which setUris ignores, so the previous URIs stay in
        // place.
        setUris(uri == null ? new String[] {} : new String[] {uri});
    }

    public void setUris(String[] uris) {
        // Null or empty input leaves the earlier list untouched rather than clearing it.
        if (uris == null || uris.length == 0) return;
        this.uris = new Uri[uris.length];
        for (int i=0; i<uris.length; i++) {
            this.uris[i] = Uri.parse(uris[i]);
        }
    }

    void prepareSource() {
        if (uris == null || uris.length == 0) return;
        MediaSource[] mediaSources = new MediaSource[uris.length];
        for (int i=0; i<uris.length; i++) {
            mediaSources[i] = playerFactory.createMediaSource(uris[i], "");
        }
        // A single URI plays directly. Several URIs are joined so that each becomes a window in
        // order, and windowIndex counts those windows.
        MediaSource mediaSource = mediaSources.length == 1 ? mediaSources[0]
                : new ConcatenatingMediaSource(mediaSources);
        // -1 marks that no window index was saved
        boolean haveResumePosition = windowIndex != -1;
        // With a saved window, the player seeks to the start of that window and prepare keeps that
        // position, because resetPosition is false. Otherwise prepare resets to the default
        // position. For example, windowIndex 2 restarts at the third URI.
        if (haveResumePosition) {
            player.seekTo(windowIndex, 0L);
        }
        player.prepare(mediaSource, !haveResumePosition, true);
    }

    /**
     * The first call prepares the sources and sets prepared at once, before the player reports
     * ready. Later calls only resume if paused, and they ignore playWhenReady. stop clears
     * prepared, so the next play prepares again.
     */
    public void play(boolean playWhenReady) {
        if (prepared) {
            if (paused) {
                resume();
            }
        } else {
            setAudioFocus(true);
            prepareSource();
            player.setPlayWhenReady(playWhenReady);
            prepared = true;
        }
    }

    public boolean isBuffered() {
        // Buffered position is in milliseconds, so this means more than four seconds are buffered.
        return player.getBufferedPosition() > 4000;
    }

    public void pause() {
        // Before preparation only the flag is set and the player is left alone; a later resume
        // then clears the flag without starting playback.
        if (!paused) {
            if (prepared) {
                setAudioFocus(false);
                player.setPlayWhenReady(false);
            }
            paused = true;
        }
    }

    /**
     * There are four cases. Paused and prepared restarts playback with audio focus. Paused but not
     * prepared only clears the flag. Neither paused nor prepared starts the player directly, which
     * needs initPlayer first. Prepared and playing returns without any change.
     */
    public void resume() {
        if (paused) {
            if (prepared) {
                setAudioFocus(true);
                player.setPlayWhenReady(true);
            }
        } else if (!prepared) {
            setAudioFocus(true);
            player.setPlayWhenReady(true);
        } else {
            return;
        }
        paused = false;
    }

    public void stop() {
        if (prepared) {
            // Setting the saved window to -1 makes the next prepareSource start from the default
            // position. The player is only told not to play; it is not stopped or released here.
            clearState();
            setAudioFocus(false);
            player.setPlayWhenReady(false);
            paused = false;
            prepared = false;
        }
    }

    public boolean isPlaying() {
        // Playing here is a combination of flags: prepared, not paused and not ended. It says
        // nothing about buffering.
        return prepared && !paused && !ended;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isEnded() {
        return ended;
    }

    private void saveState() {
        windowIndex = player.getCurrentWindowIndex();
        // getDuration returns C.TIME_UNSET, a large negative value, while the duration is unknown,
        // so the minimum is then negative and hasSavedPosition reports false. Example: buffered
        // 12000 and duration 9000 give 9000.
        position = Math.min(player.getBufferedPosition(), player.getDuration());
    }

    public boolean hasSavedPosition() {
        return position > 0;
    }

    private void clearState() {
        windowIndex = -1;
        position = 0;
    }

    private boolean isBehindLiveWindow(ExoPlaybackException e) {
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        // Walks the source exception's cause chain, so a BehindLiveWindowException wrapped at any
        // depth still counts.
        Throwable cause = e.getSourceException();
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    private String getString(int id, Object... args) {
        return context.getResources().getString(id, args);
    }

    private void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Releases the player before removing its listeners, lets the factory detach its logger, and
     * unregisters the receivers the constructor registered. player is then null, so methods that
     * use it need initPlayer to run again.
     */
    public void release() {
        if (player != null) {
            player.release();
            player.removeListener(playerListener);
            player.clearVideoListener(videoListener);
        }
        if (playerFactory != null) {
            playerFactory.releasePlayer();
        }
        unregisterVolumeReceiver();
        unregisterNetworkReceiver();
        player = null;
    }

    public void registerVolumeReceiver() {
        // Each call creates a new receiver. The field keeps only the latest one, and that is the
        // one unregisterVolumeReceiver removes.
        volumeReceiver = new HeadsetVolumeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        filter.addAction("android.intent.action.HEADSET_PLUG");
        context.registerReceiver(volumeReceiver, filter);
    }

    public void unregisterVolumeReceiver() {
        if (volumeReceiver != null) {
            context.unregisterReceiver(volumeReceiver);
        }
    }

    public void toggleVolume(View v) {
        // Mirrors the system volume: a level of 0 or below mutes the player, and any positive
        // level unmutes at that level and is remembered.
        float volume = VolumeUtils.getVolume(context);
        if (volume <= 0) {
            this.volume = 0;
            mute(v);
        } else {
            this.volume = volume;
            unmute(v, volume);
        }
    }

    public void mute(View v) {
        v.setBackgroundResource(R.drawable.player_ec_volume_close);
        // Muting also gives up audio focus. The remembered level in the volume field is kept for a
        // later unmute.
        setAudioFocus(false);
        player.setVolume(0.0F);
    }

    public void unmute(View v, float vol) {
        v.setBackgroundResource(R.drawable.player_ec_volume_open);
        setAudioFocus(true);
        // The level falls back in this order: the passed value if positive, then the player's
        // current volume, then the remembered volume, then the system volume from VolumeUtils.
        // Example: unmute(v, 0) with player volume 0 and remembered 0.6 sets 0.6.
        float volume = vol;
        if (volume <= 0) {
            volume = player.getVolume();
            if (volume == 0) {
                volume = this.volume;
            }
        }
        if (volume > 0) {
            this.volume = volume;
            player.setVolume(volume);
        } else {
            if (this.volume > 0) {
                player.setVolume(this.volume);
            } else {
                this.volume = VolumeUtils.getVolume(context);
                player.setVolume(this.volume);
            }
        }
    }

    public void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        // The receiver is given the PlayerView, so Wi-Fi state changes are handled there.
        networkReceiver = new NetworkConnectChangedReceiver(playerView);
        context.registerReceiver(networkReceiver, filter);
    }

    public void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            context.unregisterReceiver(networkReceiver);
        }
    }

    public void setAudioFocus(boolean focus) {
        // Focus is requested as a transient gain on the music stream with no change listener, so
        // this class is not told when another app takes focus. Releasing abandons focus with the
        // same null listener.
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        if (focus) {
            if (audioManager != null) {
                audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
        } else {
            if (audioManager != null) {
                audioManager.abandonAudioFocus(null);
            }
        }
    }

    /**
     * Reacts to system volume changes and headset plugs by muting or unmuting the view passed to
     * the constructor.
     */
    private class HeadsetVolumeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "android.media.VOLUME_CHANGED_ACTION":
                        toggleVolume(view);
                    break;
                case Intent.ACTION_HEADSET_PLUG:
                    if (intent.hasExtra("state")){
                        // State 0 means unplugged and mutes. State 1 means plugged and unmutes
                        // with level 0, so unmute falls back to the player's, the remembered or
                        // the system volume.
                        if (intent.getIntExtra("state", 0) == 0){
                            mute(view);
                        } else if (intent.getIntExtra("state", 0) == 1){
                            unmute(view, 0);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Keeps the controller's flags and saved position in step with the player, and drives the
     * PlayerView's loading, ready, buffering and completion UI.
     */
    private class PlayerEventListener implements Player.EventListener {

        @Override
        public void onLoadingChanged(boolean isLoading) {
            if (isLoading) {
                playerView.showLoading();
            } else {
                playerView.hideLoading();
            }
            saveState();
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            switch (playbackState) {
                // Each ready report sets prepared to true, whatever play or stop set before.
                case Player.STATE_READY:
                    ended = false;
                    prepared = true;
                    saveState();
                    playerView.onReady();
                    playerView.hideLoading();
                    break;
                case Player.STATE_ENDED:
                    // With a positive saved position, the controller stops, which clears the saved
                    // window, and the view switches to its completion state. prepared is cleared
                    // in every case, so the next play prepares the source again.
                    ended = true;
                    playerView.onPlaybackEnded();
                    saveState();
                    if (hasSavedPosition()) {
                        stop();
                        playerView.resetPlayState();
                        playerView.showCompletionState();
                        playerView.updateCompletionControls();
                        playerView.hideLoading();
                    }
                    prepared = false;
                    break;
                case Player.STATE_BUFFERING:
                    ended = false;
                    saveState();
                    playerView.onBuffering();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            // Do nothing.
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            // Stays true until initPlayer builds a new player.
            hasError = true;
            String errorString = null;
            // Only renderer errors from decoder initialization get a message. With no decoder
            // name, the cause is a failed decoder query, a missing secure decoder, or no decoder
            // for the MIME type. With a name, that named decoder could not be created. Other
            // errors show no toast.
            if (e.type == ExoPlaybackException.TYPE_RENDERER) {
                Exception cause = e.getRendererException();
                if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                    // Special case for decoder initialization failures.
                    MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                            (MediaCodecRenderer.DecoderInitializationException) cause;
                    if (decoderInitializationException.decoderName == null) {
                        if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                            errorString = getString(R.string.player_error_querying_decoders);
                        } else if (decoderInitializationException.secureDecoderRequired) {
                            errorString = getString(R.string.player_error_no_secure_decoder,
                                    decoderInitializationException.mimeType);
                        } else {
                            errorString = getString(R.string.player_error_no_decoder,
                                    decoderInitializationException.mimeType);
                        }
                    } else {
                        errorString = getString(R.string.player_error_instantiating_decoder,
                                decoderInitializationException.decoderName);
                    }
                }
            }
            if (errorString != null) {
                showToast(errorString);
            }
            // A behind-live-window error clears the saved window so that a later prepare starts at
            // the default position. Any other error records the current window and position before
            // stop runs.
            if (isBehindLiveWindow(e)) {
                clearState();
            } else {
                saveState();
            }
            stop();
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            // After an error, position jumps also update the saved state.
            if (hasError) {
                saveState();
            }
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {
            // A new timeline can change the window count or duration, so the saved state is
            // refreshed.
            saveState();
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            // Do nothing.
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            // Do nothing.
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            // Do nothing.
        }

        @Override
        public void onSeekProcessed() {
        }
    }

    /**
     * Registered through setVideoListener in initPlayer and cleared in release; it ignores size
     * changes and first-frame events.
     */
    private class EmptyVideoListener implements SimpleExoPlayer.VideoListener {

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                       float pixelWidthHeightRatio) {

        }

        @Override
        public void onRenderedFirstFrame() {

        }
    }

}
