/*
 * Builds a full-screen player in code, with no layout file. The video comes from the intent's data
 * URI and is optional. A back label over the player closes the activity. PlayerView receives the
 * activity's resume, pause and destroy calls, so playback follows the screen's lifecycle.
 */
package com.calravo.purchase.react.player;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.priletor.core.player.view.PlayerView;

/**
 * Full-screen video player: plays the video of the intent's data (VIDEO_PLAYER template, comment
 * videos), titled by the "video_title" extra, with a back button when "is_need_back" is set.
 */
public class PlayerActivity extends Activity {

    private PlayerView playerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xFF000000);
        playerView = new PlayerView(this);
        root.addView(playerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        String title = getIntent().getStringExtra("video_title");
        // The back label appears when a title is given or is_need_back is true; otherwise the
        // player has no on-screen exit.
        if (title != null || getIntent().getBooleanExtra("is_need_back", false)) {
            TextView back = new TextView(this);
            back.setText(title == null ? "\u2190" : "\u2190  " + title);
            back.setTextColor(0xFFFFFFFF);
            back.setTextSize(16);
            // setPadding takes raw pixels, while setTextSize(16) is in scaled pixels.
            back.setPadding(24, 24, 24, 24);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // FrameLayout draws later children on top, so the label sits over the top-left corner
            // of the video.
            root.addView(back, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
        }
        setContentView(root);
        Uri uri = getIntent().getData();
        // Without a data URI the player is shown but nothing is loaded or played.
        if (uri != null) {
            playerView.setCoverVisible(false).setVideoPath(uri.toString());
            playerView.play();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        playerView.onResume();
    }

    @Override
    protected void onPause() {
        // The player pauses before the activity does, and is released before super.onDestroy.
        playerView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        playerView.onDestroy();
        super.onDestroy();
    }
}
