/*
 * Extends the zoomable ImageViewTouch with a list of stickers drawn over the photo in insertion
 * order, plus one selected sticker. On the sticker page, a down that lands on a sticker selects
 * it, and later moves drag it with the finger. The listener hears of the tap, the change of
 * selection, and the start and end of the drag. Every touch not taken this way goes to
 * ImageViewTouch for zoom and pan. The touch position is recorded on every down, on any page, and
 * exposed through the getters.
 */
package com.calravo.purchase.social.photoprocess.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * The layer over the photo on the edit page: it draws the stickers (highlight views), lets the
 * sticker page select and drag them, remembers where the last touch went down (where a new tag
 * goes) and reports taps on the labels placed over it.
 */
public class MyImageViewDrawableOverlay extends ImageViewTouch {

    public interface OnDrawableEventListener {
        void onHighlightTap(MyHighlightView view);

        /**
         * Called only when the selection really changes, with the previous and the new selection;
         * either may be null.
         */
        void onHighlightChanged(MyHighlightView oldSelection, MyHighlightView currentSelection);

        void onHighlightDragStart(MyHighlightView selection);

        void onHighlightDragEnd(MyHighlightView selection);

        void onLabelTap(LabelView v);

        void onLabelLongPress(LabelView v);
    }

    /** Page 2 is the sticker page: only there can stickers be selected and moved. */
    private static final int PAGE_STICKER = 2;

    private final List<MyHighlightView> highlightViews = new ArrayList<MyHighlightView>();
    private MyHighlightView selectedHighlightView;
    private OnDrawableEventListener drawableListener;
    /**
     * Starts at 1, so stickers cannot be hit or dragged until setCurrentPage(2) is called.
     */
    private int currentPage = 1;
    /**
     * Set on each down, and during a drag on each move, so moves give a delta. After a drag these
     * hold the last move point rather than the down point.
     */
    private float mLastMotionScrollX;
    private float mLastMotionScrollY;
    /**
     * True from a down that hits a sticker until the following up or cancel.
     */
    private boolean dragging;

    public MyImageViewDrawableOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageViewDrawableOverlay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnDrawableEventListener(OnDrawableEventListener listener) {
        this.drawableListener = listener;
    }

    public OnDrawableEventListener getOnDrawableEventListener() {
        return drawableListener;
    }

    public void setCurrentPage(int page) {
        this.currentPage = page;
    }

    public float getmLastMotionScrollX() {
        return mLastMotionScrollX;
    }

    public float getmLastMotionScrollY() {
        return mLastMotionScrollY;
    }

    public List<MyHighlightView> getHighlightViews() {
        return highlightViews;
    }

    /**
     * Adding a sticker also selects it, so the listener gets onHighlightChanged from the old
     * selection to the new one.
     */
    public void addHighlightView(MyHighlightView view) {
        highlightViews.add(view);
        setSelectedHighlightView(view);
        invalidate();
    }

    public MyHighlightView getSelectedHighlightView() {
        return selectedHighlightView;
    }

    /**
     * Passing the current selection does nothing and fires no callback; null clears the selection.
     */
    public void setSelectedHighlightView(MyHighlightView view) {
        MyHighlightView old = selectedHighlightView;
        if (old == view) {
            return;
        }
        if (old != null) {
            old.setSelected(false);
        }
        if (view != null) {
            view.setSelected(true);
        }
        selectedHighlightView = view;
        if (drawableListener != null) {
            drawableListener.onHighlightChanged(old, view);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionScrollX = x;
                mLastMotionScrollY = y;
                // Hits are tested only on the sticker page; on other pages the down just records
                // its position and goes on to ImageViewTouch.
                MyHighlightView hit = currentPage == PAGE_STICKER ? findHighlight(x, y) : null;
                if (hit != null) {
                    setSelectedHighlightView(hit);
                    dragging = true;
                    if (drawableListener != null) {
                        drawableListener.onHighlightTap(hit);
                        drawableListener.onHighlightDragStart(hit);
                    }
                    // Returning true keeps this down away from ImageViewTouch, so the photo does
                    // not start a zoom or pan under a sticker being dragged.
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging && selectedHighlightView != null) {
                    // Moves by the change since the last event; for example, from (100, 50) to
                    // (108, 47) the sticker moves by (8, -3).
                    selectedHighlightView.offset(x - mLastMotionScrollX, y - mLastMotionScrollY);
                    mLastMotionScrollX = x;
                    mLastMotionScrollY = y;
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel ends a drag just as up does, and drag end is reported with the current
                // selection.
                if (dragging) {
                    dragging = false;
                    if (drawableListener != null) {
                        drawableListener.onHighlightDragEnd(selectedHighlightView);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Searches from the end of the list backward, testing each sticker's rect in view coordinates.
     */
    private MyHighlightView findHighlight(float x, float y) {
        // The last added sticker lies on top, so it is hit first.
        for (int i = highlightViews.size() - 1; i >= 0; i--) {
            if (highlightViews.get(i).contains(x, y)) {
                return highlightViews.get(i);
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn in list order after the photo, so later stickers cover earlier ones, matching the
        // backward search in findHighlight; only the selected one gets its frame.
        for (MyHighlightView view : highlightViews) {
            view.draw(canvas, true);
        }
    }
}
