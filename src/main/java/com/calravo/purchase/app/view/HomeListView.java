/*
 * A ListView that keeps its own touch and scroll listener slots and posts HomeRefreshEvent objects
 * on the default EventBus, telling an outer pull-down container when to intercept touches, how far
 * to pull and when to scroll to top. On each touch, onTouch records the finger position and
 * per-move delta, requests interception when the list sits at its top and the finger moves down,
 * calls any outside listener, then feeds a gesture detector whose scroll and fling callbacks go
 * through handleOverScroll. Both onTouch and onTouchEvent keep isTouching, which handleOverScroll
 * and onScroll read to tell a finger drag from momentum. An empty view gets its own detector that
 * posts pull-down distances directly.
 */
package com.calravo.purchase.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.home.HomeRefreshEvent;

public class HomeListView extends ListView implements View.OnTouchListener,
        AbsListView.OnScrollListener {
    /**
     * Y of the last DOWN or MOVE seen by onTouch; the next MOVE measures deltaY from it.
     */
    private float lastTouchY;
    /**
     * Vertical change of the most recent MOVE, positive when the finger moves down; e.g. previous
     * Y 300, new Y 312 gives 12. The gesture callbacks and handleOverScroll read this field, so
     * they see the value from the latest MOVE.
     */
    private int deltaY;
    /**
     * Caller's listener kept aside because the real slot always holds this; onTouch calls it on
     * every event.
     */
    private OnTouchListener externalTouchListener;
    private GestureDetector emptyViewGestureDetector = null;
    private GestureDetector listViewGestureDetector = null;
    /**
     * True from DOWN until UP or CANCEL; a false value marks motion that comes from momentum
     * rather than the finger.
     */
    private boolean isTouching = false;
    /**
     * First visible position from the previous onScroll callback, used to detect the list reaching
     * position 0 from 1.
     */
    private int lastFirstVisibleItem = 0;

    /**
     * 滚动的时候一直去post相同的实例
     */
    private HomeRefreshEvent interceptEvent = null;
    /**
     * 滚动的时候一直去post相同的实例
     */
    private HomeRefreshEvent scrollPullDownEvent = null;

    public HomeListView(Context context) {
        super(context);
        init(context, null);
    }

    public HomeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HomeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Both calls go through the overridden setters, which install this and leave the
     * outside-listener fields untouched because the argument is this.
     */
    private void init(Context context, AttributeSet attrs) {
        setOnTouchListener(this);
        setOnScrollListener(this);
    }

    /**
     * Feeds touches on the empty view into a gesture detector, so dragging an empty list still
     * drives the outer pull-down. The detector is built on the first call and reused for later
     * views.
     */
    @Override
    public void setEmptyView(final View emptyView) {
        if (emptyViewGestureDetector == null) {
            emptyViewGestureDetector = new GestureDetector(getContext(),
                    new GestureDetector.SimpleOnGestureListener() {

                        /**
                         * 滚动的时候一直去post相同的实例，该对象只在这里创建
                         */
                        HomeRefreshEvent flingPullEvent = new HomeRefreshEvent();
                        /**
                         * 滚动的时候一直去post相同的实例，该对象只在这里创建
                         */
                        HomeRefreshEvent srollPullEvent = new HomeRefreshEvent();
                        /**
                         * 滚动的时候一直去post相同的实例，该对象只在这里创建
                         */
                        HomeRefreshEvent interceptRequestEvent = new HomeRefreshEvent();

                        @Override
                        public boolean onFling(MotionEvent e1, MotionEvent e2,
                                float velocityX, float velocityY) {
                            // Total movement since the gesture's DOWN (e1), not per step; DOWN at
                            // 200 and current at 260 gives 60, posted as -60.
                            int scrollDistance = (int) (e2.getY() - e1.getY());

                            flingPullEvent
                                    .setEventType(HomeRefreshEvent.EventType.EVENT_REQUEST_SCROLL_VIEW_PULL_DOWN);
                            // 下拉刷新的distance和滑动的distance相反
                            flingPullEvent.setDistance(-scrollDistance);
                            org.greenrobot.eventbus.EventBus.getDefault()
                                    .post(flingPullEvent);

                            // 通知父类View适当时分发Touch事件
                            interceptRequestEvent
                                    .setEventType(HomeRefreshEvent.EventType.EVENT_REQUEST_INTERCEPT);
                            org.greenrobot.eventbus.EventBus.getDefault()
                                    .post(interceptRequestEvent);

                            // SimpleOnGestureListener returns false here, so the detector does not
                            // report the fling as consumed.
                            return super.onFling(e1, e2, velocityX, velocityY);
                        }

                        @Override
                        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
                            int scrollDistance = (int) (e2.getY() - e1.getY());

                            srollPullEvent
                                    .setEventType(HomeRefreshEvent.EventType.EVENT_REQUEST_SCROLL_VIEW_PULL_DOWN);
                            // 下拉刷新的distance和滑动的distance相反
                            srollPullEvent.setDistance(-scrollDistance);
                            org.greenrobot.eventbus.EventBus.getDefault()
                                    .post(srollPullEvent);

                            // 通知父类View适当时分发Touch事件
                            interceptRequestEvent
                                    .setEventType(HomeRefreshEvent.EventType.EVENT_REQUEST_INTERCEPT);
                            org.greenrobot.eventbus.EventBus.getDefault()
                                    .post(interceptRequestEvent);

                            return super.onScroll(e1, e2, distanceX, distanceY);
                        }
                    });
        }
        // A null view gets no listener but is still passed to super below.
        if (emptyView != null) {
            emptyView.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 空View也需要吧事件发给手势检测器
                    boolean handled = emptyViewGestureDetector.onTouchEvent(event);
                    // 不可点击的空View需要消费DOWN事件，后续MOVE才会到达
                    return handled || (event.getAction() == MotionEvent.ACTION_DOWN && !v.isClickable());
                }

            });
        }

        super.setEmptyView(emptyView);
    }

    /**
     * Any listener other than this is stored and called from onTouch; passing null clears the
     * stored one, and passing this keeps it.
     */
    @Override
    public void setOnTouchListener(OnTouchListener l) {
        if (l != this) {
            externalTouchListener = l;
        }
        super.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only DOWN, UP, CANCEL and MOVE change state here; other actions go straight on to the
        // outside listener and the detector.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastTouchY = event.getY();
            isTouching = true;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            isTouching = false;
            break;
        case MotionEvent.ACTION_MOVE:
            deltaY = (int) (event.getY() - lastTouchY);
            lastTouchY = event.getY();

            int firstVisiblePosition = getFirstVisiblePosition();
            int childTop = 0;
            // With no children childTop stays 0, so an empty list counts as being at its top.
            if (getChildCount() > 0) {
                childTop = (getChildAt(0).getTop());
            }

            // Interception is requested only when the finger moves down and the first row is flush
            // with the top at position 0.
            if (deltaY > 0) {
                if (childTop == 0 && firstVisiblePosition == 0) {
                    // 列表已在顶部且手指下移，请求父View拦截事件
                    if (interceptEvent == null) {
                        interceptEvent = new HomeRefreshEvent();
                    }
                    interceptEvent
                            .setEventType(HomeRefreshEvent.EventType.EVENT_REQUEST_INTERCEPT);
                    org.greenrobot.eventbus.EventBus.getDefault()
                            .post(interceptEvent);
                }
            }
            break;
        }

        // 通知外部设置的监听器
        if (externalTouchListener != null) {
            externalTouchListener.onTouch(view, event);
        }

        // Built on the first touch; its callbacks read the deltaY and isTouching fields that this
        // method has just updated.
        if (listViewGestureDetector == null) {
            listViewGestureDetector = new GestureDetector(getContext(),
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onFling(MotionEvent e1, MotionEvent e2,
                                float velocityX, float velocityY) {
                            boolean isHandled = false;
                            if (e1 != null && e2 != null) {
                                // Only a last per-move delta above 15 px in either direction can
                                // turn a fling into overscroll handling; smaller ones fall through
                                // to a normal fling.
                                if (Math.abs(deltaY) > 15 && e2 != null
                                        && e1 != null) {
                                    int scrollDistance = (int) (e2.getY() - e1
                                            .getY());

                                    isHandled = handleOverScroll(
                                            scrollDistance, true);

                                    // 如果fling的时候拉回来了 则放弃本次事件
                                    if (isHandled) {
                                        return isHandled;
                                    }
                                }

                                isHandled = super.onFling(e1, e2,
                                        velocityX, velocityY);
                            } else {
                                isHandled = super.onFling(e1, e2,
                                        velocityX, velocityY);
                            }

                            return isHandled;
                        }

                        @Override
                        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
                            boolean isHandled = false;

                            // GestureDetector's distanceY is previous minus current Y, so this
                            // passes only when the finger moved up more than 15 px since the last
                            // callback, while scrollDistance measures total movement since DOWN.
                            if (distanceY > 15 && e2 != null && e1 != null) {
                                int scrollDistance = (int) (e2.getY() - e1
                                        .getY());

                                isHandled = handleOverScroll(scrollDistance,
                                        false);

                                if (isHandled) {
                                    return isHandled;
                                }
                            }

                            isHandled = super.onScroll(e1, e2,
                                    distanceX, distanceY);

                            return isHandled;
                        }
                    });
        }

        // A false result lets the view's own onTouchEvent process the event; on an exception,
        // ListView's onTouchEvent handles it and its result is returned.
        try {
            // ACTION_UP always reaches the ListView's own onTouchEvent so it can reset its state.
            return listViewGestureDetector.onTouchEvent(event)
                    && event.getAction() != MotionEvent.ACTION_UP;
        } catch (Exception e) {
            Logger.error("Exception", e);
            return super.onTouchEvent(event);
        }
    }

    /**
     * Returns true when the gesture is taken over for pull-down. At the top it requests
     * interception, and when the finger is below its start point it scrolls to position 0 and
     * posts either scroll-to-top or the pull distance. Elsewhere it posts not-intercept and
     * returns false.
     */
    private boolean handleOverScroll(int scrollDistance, boolean isFling) {
        boolean isConsumed = false;

        int firstVisiblePosition = getFirstVisiblePosition();
        int childTop = 0;
        if (getChildCount() > 0) {
            childTop = (getChildAt(0).getTop());
        }

        if (interceptEvent == null) {
            interceptEvent = new HomeRefreshEvent();
        }

        // Same top test as in onTouch: position 0 with the first child flush, or no children.
        if (firstVisiblePosition == 0 && childTop == 0) {
            // 通知父类View适当时分发Touch事件
            interceptEvent
                    .setEventType(HomeRefreshEvent.EventType.EVENT_REQUEST_INTERCEPT);
            org.greenrobot.eventbus.EventBus.getDefault()
                    .post(interceptEvent);

            if (scrollDistance > 0) {
                // 回滚到顶部
                smoothScrollToPosition(0);
            }

            if (scrollDistance > 0) {
                if (scrollPullDownEvent == null) {
                    scrollPullDownEvent = new HomeRefreshEvent();
                }

                scrollPullDownEvent
                        .setEventType(HomeRefreshEvent.EventType.EVENT_REQUEST_SCROLL_VIEW_PULL_DOWN);

                if (isFling) {
                    // onFling fires on UP, and onTouch has already cleared isTouching for that UP,
                    // so this is the usual path for a fling.
                    if (!isTouching) {
                        // 非手指滑动，继续滑动
                        HomeRefreshEvent event = new HomeRefreshEvent();
                        event.setEventType(HomeRefreshEvent.EventType.EVENT_REQUEST_SCROLL_TO_TOP);
                        org.greenrobot.eventbus.EventBus.getDefault().post(event);
                        return true;
                    }
                } else {
                    // Posted distance is minus the absolute per-move delta: deltaY 12 gives -12,
                    // deltaY -5 gives -5. It uses the last MOVE, not scrollDistance.
                    if (deltaY > 0) {
                        scrollPullDownEvent.setDistance(-deltaY);
                    } else {
                        scrollPullDownEvent.setDistance(deltaY);
                    }
                }

                org.greenrobot.eventbus.EventBus.getDefault()
                        .post(scrollPullDownEvent);
                isConsumed = true;
            }
        } else {
            interceptEvent
                    .setEventType(HomeRefreshEvent.EventType.EVENT_REQUEST_NOT_INTERCEPT);
            org.greenrobot.eventbus.EventBus.getDefault()
                    .post(interceptEvent);
        }

        return isConsumed;
    }

    private OnScrollListener externalScrollListener;

    /**
     * Same pattern as setOnTouchListener: this stays registered and other listeners are stored and
     * called first from the callbacks below.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        if (l != this) {
            externalScrollListener = l;
        }
        super.setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (externalScrollListener != null) {
            externalScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        if (externalScrollListener != null) {
            externalScrollListener.onScroll(view, firstVisibleItem,
                    visibleItemCount, totalItemCount);
        }

        int childTop = 0;
        if (getChildCount() > 0) {
            childTop = (getChildAt(0).getTop());
        }

        // Fires when the list has just reached its top: the previous callback had item 1 first,
        // this one has item 0 with its top at 0. It acts only when no finger is down, so it covers
        // momentum scrolling.
        if (lastFirstVisibleItem == 1 && firstVisibleItem == 0 && childTop == 0) {
            if (!isTouching) {
                smoothScrollToPosition(0);
                HomeRefreshEvent event = new HomeRefreshEvent();
                event.setEventType(HomeRefreshEvent.EventType.EVENT_REQUEST_SCROLL_TO_TOP);
                org.greenrobot.eventbus.EventBus.getDefault().post(event);
            }
        }

        // Updated on every callback, so the 1-to-0 test compares adjacent callbacks only.
        lastFirstVisibleItem = firstVisibleItem;

        Logger.debug("lihua", getHeaderViewsCount() + "====HomeListView onScroll=lihua:::" + firstVisibleItem);
    }

    /**
     * 记录手指是否在屏幕上
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Keeps isTouching current on the path that reaches this method. MOVE sets it again, so a
        // drag counts as touching even if DOWN was not seen here.
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            isTouching = true;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            isTouching = false;
            break;
        case MotionEvent.ACTION_MOVE:
            isTouching = true;
            break;
        default:
            break;
        }

        return super.onTouchEvent(ev);
    }

    /**
     * Selecting the first row after the headers also posts scroll-to-top; with 2 headers,
     * setSelection(2) posts it and setSelection(3) does not.
     */
    @Override
    public void setSelection(int position) {
        super.setSelection(position);

        if (getHeaderViewsCount() == position) {
            HomeRefreshEvent event = new HomeRefreshEvent();
            event.setEventType(HomeRefreshEvent.EventType.EVENT_REQUEST_SCROLL_TO_TOP);
            org.greenrobot.eventbus.EventBus.getDefault().post(event);
        }
    }
}
