/*
 * Receives the orientation code chosen by OrientationListener's handler whenever a band change is
 * detected.
 */
package com.calravo.purchase.social.live.display;

public interface OrientationCallback {
    void onOrientationChanged(int orientation);
}
