package com.priletor.core.player;

import com.google.android.exoplayer2.b.c;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;

/**
 * Listens to the player's metadata, audio, video and media source events for the log.
 */
public class EventLogger implements com.google.android.exoplayer2.metadata.d, com.google.android.exoplayer2.audio.d,
        com.google.android.exoplayer2.video.e, AdaptiveMediaSourceEventListener {

    public EventLogger(c trackSelector) {
    }
}
