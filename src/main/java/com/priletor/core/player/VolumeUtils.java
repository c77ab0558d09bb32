package com.priletor.core.player;

import android.content.Context;
import android.media.AudioManager;

/**
 * The device's media volume.
 */
public class VolumeUtils {

    /**
     * @return the music stream's volume from 0 (silent) to 1 (full)
     */
    public static float getVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return 0;
        }
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return max <= 0 ? 0 : (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / max;
    }
}
