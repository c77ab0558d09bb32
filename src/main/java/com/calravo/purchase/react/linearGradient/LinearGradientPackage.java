package com.calravo.purchase.react.linearGradient;

import com.calravo.purchase.react.EmptyReactPackage;

/**
 * The native side of the RN pages' linear-gradient component: none is rebuilt here (see EmptyReactPackage).
 */
public class LinearGradientPackage extends EmptyReactPackage {
}
