/*
 * Builds a stack of layers in code: the video surface at the bottom, then the cover, a centred
 * play button, a loading spinner and a volume button in the corner. PlaybackController, created
 * with this view and the volume button, runs the actual playback. The package-private hooks near
 * the end change only the overlays or notify the listener. The player itself is created on the
 * first play() and not in the constructor. A lifecycle pause records that it stopped a running
 * video, so the matching resume restarts that video and nothing else.
 */
package com.priletor.core.player.view;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.priletor.core.player.R;

/**
 * A video with its cover: the cover (and a play button) shows until the video is played; a tap
 * on the video pauses it; a button in the corner turns the sound on and off. It follows its
 * owner's lifecycle: paused with it, resumed with it, released when it is destroyed.
 */
public class PlayerView extends FrameLayout implements LifecycleObserver {

    public interface PlayerStateListener {
        void onStart();

        void onPause();

        void onComplete();
    }

    /**
     * Package-private and not final, unlike the other children, so other code in this package can
     * reach it directly.
     */
    SimpleExoPlayerView exoPlayerView;
    private final FrameLayout bgArtwork;
    private final TextView playButton;
    private final ProgressBar loadingView;
    private final ImageView volumeButton;
    private final PlaybackController controller;
    private PlayerStateListener playerStateListener;
    /**
     * False until the first play() has run initPlayer; until then the volume button ignores taps.
     */
    private boolean playerCreated;
    /**
     * True only while a video that onPause stopped is waiting for onResume, so a video the user
     * paused stays paused when the owner resumes.
     */
    private boolean pausedByLifecycle;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        exoPlayerView = new SimpleExoPlayerView(context);
        // A FrameLayout draws later children on top of earlier ones, so the order of the addView
        // calls sets the stacking: the cover over the video, and the buttons and spinner over the
        // cover.
        addView(exoPlayerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A tap anywhere on the video surface pauses it; the play button, which pause() shows
        // again, brings it back.
        exoPlayerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pause();
            }
        });
        bgArtwork = new FrameLayout(context);
        addView(bgArtwork, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playButton = new TextView(context);
        playButton.setText("\u25B6");
        playButton.setTextSize(40);
        playButton.setTextColor(0xFFFFFFFF);
        playButton.setShadowLayer(4, 0, 0, 0xFF000000);
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
        loadingView = new ProgressBar(context);
        // Hidden at first; showLoading and hideLoading toggle it later.
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        volumeButton = new ImageView(context);
        volumeButton.setBackgroundResource(R.drawable.player_ec_volume_open);
        addView(volumeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT));
        // Created after the volume button exists, because the controller is handed that button.
        controller = new PlaybackController(this, volumeButton);
        volumeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!playerCreated) {
                    return;
                }
                // The tag holds the mute state and starts as null, which equals() treats as not
                // muted, so the first tap mutes: null goes to true (mute), then true goes to false
                // (unmute), and so on.
                if (Boolean.TRUE.equals(v.getTag())) {
                    v.setTag(false);
                    controller.unmute(v, 0);
                } else {
                    v.setTag(true);
                    controller.mute(v);
                }
            }
        });
    }

    public PlaybackController getController() {
        return controller;
    }

    public FrameLayout getBg_artwork() {
        return bgArtwork;
    }

    public void setPlayerStateListener(PlayerStateListener listener) {
        playerStateListener = listener;
    }

    /**
     * Returns this so it can be chained with setVideoPath.
     */
    public PlayerView setCoverVisible(boolean visible) {
        bgArtwork.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public PlayerView setVideoPath(String url) {
        controller.setUri(url);
        return this;
    }

    /**
     * Off Wi-Fi, a playing video pauses, so that it does not go on using mobile data unasked.
     */
    public void setWifiConnected(boolean wifiConnected) {
        if (!wifiConnected) {
            pause();
        }
    }

    /**
     * Plays the video from where it stopped (or the start).
     */
    public void play() {
        // The first play builds the player once; later calls skip this and only resume it.
        if (!playerCreated) {
            controller.initPlayer();
            playerCreated = true;
        }
        // The overlays are hidden before playback starts, and the listener is told after
        // play(true) has been called.
        bgArtwork.setVisibility(GONE);
        playButton.setVisibility(GONE);
        controller.play(true);
        if (playerStateListener != null) {
            playerStateListener.onStart();
        }
    }

    public void pause() {
        // Does nothing unless something is playing, so repeated taps or a Wi-Fi loss while stopped
        // never fire onPause twice.
        if (controller.isPlaying()) {
            controller.pause();
            playButton.setVisibility(VISIBLE);
            if (playerStateListener != null) {
                playerStateListener.onPause();
            }
        }
    }

    /**
     * Leaves the overlays as they are; resetViews and showCoverImage put the play button and cover
     * back.
     */
    public void stopPlayback() {
        controller.stop();
    }

    public void resetViews() {
        playButton.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
    }

    public void showCoverImage() {
        bgArtwork.setVisibility(VISIBLE);
    }

    void showLoading() {
        loadingView.setVisibility(VISIBLE);
    }

    void hideLoading() {
        loadingView.setVisibility(GONE);
    }

    /**
     * Hides the cover only; the spinner stays until hideLoading is called separately.
     */
    void onReady() {
        bgArtwork.setVisibility(GONE);
    }

    void onBuffering() {
        showLoading();
    }

    void onPlaybackEnded() {
        if (playerStateListener != null) {
            playerStateListener.onComplete();
        }
    }

    void resetPlayState() {
        playButton.setVisibility(VISIBLE);
    }

    void showCompletionState() {
        showCoverImage();
    }

    /**
     * Changes the play button's glyph; neither play() nor resetViews() sets the text back, so it
     * stays after a completion.
     */
    void updateCompletionControls() {
        playButton.setText("\u21BB");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (pausedByLifecycle) {
            pausedByLifecycle = false;
            play();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        // pausedByLifecycle is set only when this pause actually stops a running video.
        if (controller.isPlaying()) {
            pausedByLifecycle = true;
            pause();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Releases the controller whether or not play() ever created the player.
        controller.release();
    }
}
