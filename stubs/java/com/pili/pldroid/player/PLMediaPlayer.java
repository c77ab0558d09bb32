// Stand-in for the PLDroid player SDK (com.pili.pldroid.player), not served: a player is a
// device-level stand-in. It plays nothing: prepareAsync reports "prepared" on the main looper
// and start reports the first video frame rendered (info 3), so the code's states follow.
package com.pili.pldroid.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Keeps the data source and only the prepared and info listeners; the size, completion, error and
 * buffering listeners, display, wake mode and options are dropped, so unlike the PLDroid SDK none
 * of those events is ever raised.
 */
public class PLMediaPlayer {
    public interface OnPreparedListener {
        void onPrepared(PLMediaPlayer player);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(PLMediaPlayer player, int width, int height);
    }

    public interface OnInfoListener {
        boolean onInfo(PLMediaPlayer player, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(PLMediaPlayer player, int percent);
    }

    public interface OnCompletionListener {
        void onCompletion(PLMediaPlayer player);
    }

    public interface OnErrorListener {
        boolean onError(PLMediaPlayer player, int errorCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener preparedListener;
    private OnInfoListener infoListener;
    private String dataSource;
    private boolean playing;

    public PLMediaPlayer(AVOptions options) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
    }

    public void setOnErrorListener(OnErrorListener listener) {
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    }

    public void setWakeMode(Context context, int mode) {
    }

    public void setDataSource(String path) throws IOException {
        if (path == null) {
            throw new IllegalArgumentException("no data source");
        }
        dataSource = path;
    }

    public void setDisplay(SurfaceHolder holder) {
    }

    public void prepareAsync() {
        if (dataSource == null) {
            throw new IllegalStateException("no data source");
        }
        // Prepared is posted whatever the source holds, with nothing opened or read.
        handler.post(() -> {
            if (preparedListener != null) {
                preparedListener.onPrepared(this);
            }
        });
    }

    public void start() {
        playing = true;
        handler.post(() -> {
            if (infoListener != null) {
                infoListener.onInfo(this, 3, 0);
            }
        });
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
    }

    public void reset() {
        playing = false;
        dataSource = null;
    }

    public void release() {
        reset();
        handler.removeCallbacksAndMessages(null);
    }
}
