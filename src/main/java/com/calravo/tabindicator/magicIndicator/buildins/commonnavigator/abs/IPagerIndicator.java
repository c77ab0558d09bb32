package com.calravo.tabindicator.magicIndicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

/**
 * The mark under the selected tab. It is handed the tabs' places in the navigator and follows the
 * pager.
 */
public interface IPagerIndicator {

    void onPositionDataProvide(List<Rect> titlePositions);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);
}
