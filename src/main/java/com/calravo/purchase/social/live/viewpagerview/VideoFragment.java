package com.calravo.purchase.social.live.viewpagerview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calravo.purchase.social.live.view.VideoLivePlayView;

/**
 * The live room's video layer: shows the shared play view, taken from the float window or
 * another page if it is still held there.
 */
public class VideoFragment extends Fragment {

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
