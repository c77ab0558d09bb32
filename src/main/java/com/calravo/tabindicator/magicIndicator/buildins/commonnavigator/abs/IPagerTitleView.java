package com.calravo.tabindicator.magicIndicator.buildins.commonnavigator.abs;

/**
 * A tab title of a {@link com.calravo.tabindicator.magicIndicator.buildins.commonnavigator.CommonNavigator}:
 * told when its page is selected or left, and how far the pager has moved towards or away from it.
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /**
     * @param leavePercent 0 when its page is fully shown, 1 when it has left
     */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /**
     * @param enterPercent 0 when its page is away, 1 when fully shown
     */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
