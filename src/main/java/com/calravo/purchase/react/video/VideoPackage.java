package com.calravo.purchase.react.video;

import com.calravo.purchase.react.EmptyReactPackage;

/**
 * The native side of the RN pages' video component: none is rebuilt here (see EmptyReactPackage).
 */
public class VideoPackage extends EmptyReactPackage {
}
