/*
 * Wraps the caller's adapter so that each row is a horizontal LinearLayout holding the caller's
 * view and a hidden button strip, built from a fresh SwipeMenu on every getView call. onTouchEvent
 * records the row under ACTION_DOWN. Once horizontal movement passes the touch slop and outweighs
 * vertical movement, a leftward drag shows that row's strip and any other drag closes the open
 * one. The list then gets a cancel event so it drops its own handling of the gesture. At most one
 * strip is open at a time, tracked in openMenu.
 */
package com.calravo.imlib.ui.swipemenu;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose rows reveal a menu (made by the SwipeMenuCreator) when swiped to the left; a
 * swipe to the right or a tap on another row closes it. A menu button reports the row's position
 * in the adapter given to setAdapter and the button's index. Reaching the last row is reported
 * to the OnLastItemVisibleListener.
 */
public class SwipeMenuListView extends ListView {

    /**
     * The listener gets the adapter position, that row's own SwipeMenu and the button's index in
     * it; this list ignores its boolean result.
     */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private OnLastItemVisibleListener lastItemVisibleListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * Stays INVALID_POSITION (-1) when the touch lands outside any row; getChildAt then gets a
     * negative index and returns null, so no menu opens.
     */
    private int downPosition = INVALID_POSITION;
    /**
     * The strip currently shown, or null.
     */
    private View openMenu;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The system's minimum drag distance in pixels, the threshold between a tap and a swipe.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Set on super at construction; an outside setOnScrollListener call would replace this
        // listener and silence the last-row callback.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires while the last row is at least partly on screen, e.g. first 7 plus 3
                // visible >= 10 total. It repeats on each onScroll while that holds, and never
                // fires for an empty list.
                if (lastItemVisibleListener != null && totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    lastItemVisibleListener.onLastItemVisible();
                }
            }
        });
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        this.lastItemVisibleListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Positions, ids and view types stay those of the given adapter, because MenuAdapter
        // forwards them.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downPosition = pointToPosition((int) downX, (int) downY);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Only a mainly horizontal drag beyond the slop counts as a swipe: with slop 16,
                // dx -40 and dy 10 opens the strip, while dx -40 and dy 50 is left to the list to
                // scroll.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    // pointToPosition gives an adapter position; subtracting the first visible
                    // position turns it into a child index, e.g. position 12 with first visible 10
                    // is child 2.
                    View row = getChildAt(downPosition - getFirstVisiblePosition());
                    View menu = row == null ? null : row.findViewWithTag(MenuAdapter.MENU_TAG);
                    // A rightward drag, or a row without a strip, closes whatever strip is open.
                    if (dx < 0 && menu != null) {
                        showMenu(menu);
                    } else {
                        closeMenu();
                    }
                    // The list gets a copy turned into ACTION_CANCEL so it drops the pending press
                    // and scroll. The copy comes from obtain's pool and is recycled. Returning
                    // true keeps the real event from the list.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap within the slop that reaches the list while a strip is open only closes
                // the strip; the event is consumed, so the row gets no click.
                if (openMenu != null && Math.abs(ev.getX() - downX) <= touchSlop) {
                    closeMenu();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void showMenu(View menu) {
        // Closing first keeps at most one strip visible; reshowing the same strip on later MOVE
        // events skips the close.
        if (openMenu != menu) {
            closeMenu();
        }
        menu.setVisibility(VISIBLE);
        openMenu = menu;
    }

    /**
     * Does nothing when no strip is open.
     */
    public void closeMenu() {
        if (openMenu != null) {
            openMenu.setVisibility(GONE);
            openMenu = null;
        }
    }

    /**
     * Wraps each row of the given adapter in a horizontal layout with its (hidden) menu.
     */
    private class MenuAdapter extends BaseAdapter {
        /**
         * The tags are compared by reference in getView, which matches because the tag is always
         * set from these same constants.
         */
        static final String MENU_TAG = "swipe_menu";
        static final String ROW_TAG = "swipe_row";
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go to the wrapped adapter, so its notifyDataSetChanged refreshes this
            // list.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LinearLayout row;
            View content;
            // A recycled row is reused. Its old content view goes back to the wrapped adapter as
            // convertView, then both children are removed and re-added, so the strip is rebuilt
            // for this position.
            if (convertView instanceof LinearLayout && convertView.getTag() == ROW_TAG) {
                row = (LinearLayout) convertView;
                content = adapter.getView(position, row.getChildAt(0), row);
                // The strip is removed first; removing index 0 first would shift the strip down to
                // index 0.
                row.removeViewAt(1);
                row.removeViewAt(0);
            } else {
                row = new LinearLayout(getContext());
                row.setTag(ROW_TAG);
                row.setOrientation(LinearLayout.HORIZONTAL);
                content = adapter.getView(position, null, row);
            }
            // Zero width with weight 1 gives the content all the width the strip leaves. While the
            // strip is GONE, that is the whole row.
            row.addView(content, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            row.addView(createMenuView(position), new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            return row;
        }

        private View createMenuView(final int position) {
            // A new SwipeMenu per call, so the creator runs for each row built or rebound, and the
            // click listener receives this row's own menu.
            final SwipeMenu menu = new SwipeMenu(getContext());
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            LinearLayout menuView = new LinearLayout(getContext());
            menuView.setTag(MENU_TAG);
            // Every row starts closed, including a recycled one.
            menuView.setVisibility(GONE);
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setText(item.getTitle());
                // 0 or less keeps the TextView's default text size.
                if (item.getTitleSize() > 0) {
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                }
                button.setTextColor(item.getTitleColor());
                if (item.getBackground() != 0) {
                    // The id is resolved to a colour here; 0 leaves the button without a
                    // background.
                    button.setBackgroundColor(getResources().getColor(item.getBackground()));
                }
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The strip closes before the listener runs.
                        closeMenu();
                        if (menuItemClickListener != null) {
                            menuItemClickListener.onMenuItemClick(position, menu, index);
                        }
                    }
                });
                // A width of 0 or less falls back to wrapping the title; the height fills the row.
                menuView.addView(button, new LinearLayout.LayoutParams(
                        item.getWidth() > 0 ? item.getWidth() : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
            return menuView;
        }
    }
}
