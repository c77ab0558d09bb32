// Stand-in for ExoPlayer 2 (not served): the members the app calls, under the names it uses; plays nothing.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

/** The view a player shows its video in; this one stays blank. */
public class SimpleExoPlayerView extends FrameLayout {

    private SimpleExoPlayer player;
    private boolean useController = true;
    private int resizeMode;

    public SimpleExoPlayerView(Context context) {
        super(context);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
    }

    /** This view draws no controls, so the choice is only kept. */
    public void setUseController(boolean useController) {
        this.useController = useController;
    }

    /** The blank view has nothing to scale; the mode is only kept. */
    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
    }

    /** Moves the player from one view to another. */
    public static void switchTargetView(SimpleExoPlayer player, SimpleExoPlayerView oldView,
                                        SimpleExoPlayerView newView) {
        if (oldView == newView) {
            return;
        }
        if (newView != null) {
            newView.setPlayer(player);
        }
        if (oldView != null) {
            oldView.setPlayer(null);
        }
    }
}
