package com.calravo.purchase.react.swiperefreshlayout;

import com.calravo.purchase.react.EmptyReactPackage;

/**
 * The native side of the RN pages' swipe-refresh component: none is rebuilt here (see EmptyReactPackage).
 */
public class RCTSwipeRefreshLayoutPackage extends EmptyReactPackage {
}
