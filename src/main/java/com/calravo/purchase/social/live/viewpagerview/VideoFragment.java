package com.calravo.purchase.social.live.viewpagerview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calravo.purchase.social.live.eventbean.VideoPathUrlEvent;
import com.calravo.purchase.social.live.view.VideoLivePlayView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The live room's video layer: shows the shared play view, taken from the float window or
 * another page if it is still held there, and plays the room's stream once the room's detail names it.
 */
public class VideoFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideoPathUrlEvent event) {
        VideoLivePlayView playView = VideoLivePlayView.getInstance(getActivity());
        playView.setMAVOptions(event.isUserHardl());
        playView.setUrlPath(event.getPathUrl());
        playView.play();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        VideoLivePlayView playView = VideoLivePlayView.getInstance(getActivity());
        ViewGroup parent = (ViewGroup) playView.getParent();
        if (parent != null) {
            parent.removeView(playView);
        }
        return playView;
    }
}
