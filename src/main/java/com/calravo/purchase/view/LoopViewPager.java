/*
 * Makes a ViewPager wrap around by wrapping any adapter in LoopPagerAdapter, which maps between
 * real positions and the inner positions the base pager uses. A private listener is the only one
 * registered with the base class. It converts positions, jumps without animation from an inner
 * boundary page to its real position once scrolling settles, and forwards real positions to the
 * listener stored by setOnPageChangeListener. The public getters and setters take and return real
 * positions.
 */
package com.calravo.purchase.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class LoopViewPager extends ViewPager {
    private LoopPagerAdapter loopAdapter;
    OnPageChangeListener userPageListener;
    /**
     * Kept so an adapter set later gets the same setting.
     */
    private boolean boundaryCaching = true;


    private OnPageChangeListener internalPageListener = new OnPageChangeListener() {
        private float lastOffset = -1f;
        // Drops repeated selections of the same real page, such as a boundary copy followed by the
        // jump to its real counterpart.
        private float lastSelectedPosition = -1f;

        @Override
        public void onPageSelected(int position) {
            int realPosition = loopAdapter.toRealPosition(position);
            if (lastSelectedPosition != realPosition) {
                lastSelectedPosition = realPosition;
                if (userPageListener != null) {
                    userPageListener.onPageSelected(realPosition);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (loopAdapter != null) {
                int realPosition = loopAdapter.toRealPosition(position);

                // this will filter out "Scroll Idle" caused by residual flick
                if (positionOffset == 0
                        && lastOffset == 0
                        && (position == 0 || position == loopAdapter.getCount() - 1)) {
                    // This callback and the previous one both reported offset 0 on an inner edge
                    // page, so the pager has settled there and jumps to the matching real page.
                    setCurrentItem(realPosition, false);
                }
                position = realPosition;
            }

            lastOffset = positionOffset;
            //如果事件被监听的话      直接转嫁上游
            if (userPageListener != null) {
                // On the last real page the user listener never sees an offset toward the wrapped
                // page: past halfway it is told page 0, otherwise the offset is reported as 0.
                if (position != (loopAdapter.getRealCount() - 1)) {
                    userPageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                } else {//到了最后一页
                    //if divide pages ratio between first and last pages
                    if (positionOffset > .5) {
                        //让他切到第一个page
                        userPageListener.onPageScrolled(0, 0, 0);
                    } else {//保留实有位置
                        userPageListener.onPageScrolled(position, 0, 0);
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (loopAdapter != null) {
                int position = LoopViewPager.super.getCurrentItem();
                int realPosition = loopAdapter.toRealPosition(position);
                //idle状态
                if (state == ViewPager.SCROLL_STATE_IDLE && (position == 0 || position == loopAdapter.getCount() - 1)) {
                    // Settling on inner page 0 or the last inner page means a boundary copy is
                    // showing, so the pager moves to the real page without animation.
                    setCurrentItem(realPosition, false);
                }
            }
            if (userPageListener != null) {
                userPageListener.onPageScrollStateChanged(state);
            }
        }
    };

    public LoopViewPager(Context context) {
        super(context);
        registerInternalListener();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerInternalListener();
    }

    public void setBoundaryCaching(boolean flag) {
        boundaryCaching = flag;
        if (loopAdapter != null) {
            loopAdapter.setBoundaryCaching(flag);
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Real position 0 is converted by setCurrentItem, so the pager starts on the first real
        // page, not on a boundary copy.
        loopAdapter = new LoopPagerAdapter(adapter);
        loopAdapter.setBoundaryCaching(boundaryCaching);
        super.setAdapter(loopAdapter);
        setCurrentItem(0, false);
    }

    @Override
    public PagerAdapter getAdapter() {
        return loopAdapter != null ? loopAdapter.getRealAdapter() : loopAdapter;
    }

    @Override
    public int getCurrentItem() {
        return loopAdapter != null ? loopAdapter.toRealPosition(super.getCurrentItem()) : 0;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Expects a real position and an adapter already set, since the conversion goes through
        // loopAdapter.
        item = loopAdapter.toInnerPosition(item);//转化
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        // Compares real positions and only smooth-scrolls when the page actually changes.
        if (getCurrentItem() != item) {
            setCurrentItem(item, true);
        }
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // The listener is not registered with the base class; the internal listener forwards to
        // it.
        userPageListener = listener;
    }

    private void registerInternalListener() {
        super.setOnPageChangeListener(internalPageListener);
    }
}
