/*
 * Process-wide holder for the live view's display state (landscape flag, orientation, a count and
 * a people count), read and written through plain getters and setters. The holder class creates
 * the single instance the first time getInstance runs, and the private constructor stops others
 * from being made.
 */
package com.calravo.purchase.social.live.display;

public class LiveDisplayState {
    private boolean landscape = false;
    private int orientation,count,peopleCount;

    private LiveDisplayState(){};

    public static LiveDisplayState getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPeopleCount(int peopleCount) {
        this.peopleCount = peopleCount;
    }

    private static class InstanceHolder {
        private static LiveDisplayState INSTANCE = new LiveDisplayState();
    }
}
