package com.priletor.core.player;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

/**
 * Listens to the player's metadata, audio, video and media source events for the log.
 */
public class EventLogger implements MetadataOutput, AudioRendererEventListener,
        VideoRendererEventListener, AdaptiveMediaSourceEventListener {

    public EventLogger(DefaultTrackSelector trackSelector) {
    }
}
