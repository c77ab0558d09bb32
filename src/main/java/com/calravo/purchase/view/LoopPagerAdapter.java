/*
 * Wraps another PagerAdapter so a ViewPager can scroll past either end: the wrapper reports two
 * extra positions and maps each inner position back to a real one before delegating. Creating,
 * destroying and setting the primary item go through toRealPosition; state, update and
 * view-matching calls pass straight to the wrapped adapter. With boundary caching on, items
 * destroyed at the two end positions stay in boundaryItems rather than reaching the wrapped
 * adapter, and the next instantiate at that same position hands them back; notifyDataSetChanged
 * empties that cache.
 */
package com.calravo.purchase.view;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * 循环翻页的适配器：在真实页面两端各加一页(最后一页的副本在前，第一页的副本在后)，
 * 内部位置 1..n 对应真实位置 0..n-1。开启边界缓存时，两端副本页销毁时留着待重用。
 */
public class LoopPagerAdapter extends PagerAdapter {

    private final PagerAdapter adapter;
    private boolean boundaryCaching;
    private final SparseArray<Object> boundaryItems = new SparseArray<Object>();

    public LoopPagerAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
    }

    public void setBoundaryCaching(boolean flag) {
        this.boundaryCaching = flag;
    }

    public PagerAdapter getRealAdapter() {
        return adapter;
    }

    public int getRealCount() {
        return adapter.getCount();
    }

    @Override
    public int getCount() {
        int real = getRealCount();
        // With zero or one page no copies are added, so such a pager does not loop.
        return real > 1 ? real + 2 : real;
    }

    public int toRealPosition(int position) {
        int real = getRealCount();
        if (real <= 1) {
            return 0;
        }
        // With 3 pages: inner 0 gives (0−1)%3 = −1, corrected to 2; inner 4 gives 3%3 = 0; inner
        // 1..3 give 0..2. Java's % keeps the sign of the dividend, hence the correction.
        int result = (position - 1) % real;
        return result < 0 ? result + real : result;
    }

    public int toInnerPosition(int realPosition) {
        return getRealCount() > 1 ? realPosition + 1 : realPosition;
    }

    private boolean isBoundary(int position) {
        // Only the two copy positions, 0 and count−1, count as boundaries.
        return getRealCount() > 1 && (position == 0 || position == getCount() - 1);
    }

    @Override
    public void notifyDataSetChanged() {
        // Cached items were made from the old data; clearing them before the base notify keeps
        // them from being handed out for the new pages.
        boundaryItems.clear();
        super.notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int realPosition = toRealPosition(position);
        if (boundaryCaching && isBoundary(position)) {
            Object cached = boundaryItems.get(position);
            if (cached != null) {
                // Removed on reuse so the same object is never returned for two instantiations.
                boundaryItems.remove(position);
                return cached;
            }
        }
        return adapter.instantiateItem(container, realPosition);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (boundaryCaching && isBoundary(position)) {
            // The wrapped adapter's destroyItem is skipped here, so whatever it does to take the
            // view out of the container does not happen for a cached item.
            boundaryItems.put(position, object);
        } else {
            adapter.destroyItem(container, toRealPosition(position), object);
        }
    }

    @Override
    public void startUpdate(ViewGroup container) {
        adapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        adapter.finishUpdate(container);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public Parcelable saveState() {
        return adapter.saveState();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        adapter.restoreState(state, loader);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        adapter.setPrimaryItem(container, toRealPosition(position), object);
    }
}
