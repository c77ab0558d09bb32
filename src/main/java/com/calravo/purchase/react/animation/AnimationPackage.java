package com.calravo.purchase.react.animation;

import com.calravo.purchase.react.EmptyReactPackage;

/**
 * The native side of the RN pages' animation component: none is rebuilt here (see EmptyReactPackage).
 */
public class AnimationPackage extends EmptyReactPackage {
}
