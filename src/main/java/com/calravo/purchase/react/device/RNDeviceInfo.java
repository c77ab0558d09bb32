package com.calravo.purchase.react.device;

import com.calravo.purchase.react.EmptyReactPackage;

/**
 * The native side of the RN pages' device-info component: none is rebuilt here (see EmptyReactPackage).
 */
public class RNDeviceInfo extends EmptyReactPackage {
}
