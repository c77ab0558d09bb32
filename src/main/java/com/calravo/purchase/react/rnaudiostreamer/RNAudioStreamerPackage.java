package com.calravo.purchase.react.rnaudiostreamer;

import com.calravo.purchase.react.EmptyReactPackage;

/**
 * The native side of the RN pages' audio-streamer component: none is rebuilt here (see EmptyReactPackage).
 */
public class RNAudioStreamerPackage extends EmptyReactPackage {
}
