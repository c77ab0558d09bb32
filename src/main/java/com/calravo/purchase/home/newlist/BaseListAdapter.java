/*
 * Flattens groups and their children into one row list for a ListView. A subclass reports groups,
 * child counts and views, and the group of any flat position is found by walking the groups and
 * adding up each one's row count. Header rows get view type 0, cannot be clicked, and map to a
 * null item and id -1, while child rows map back to getChild and getChildId. Every lookup rescans
 * from group 0, so each one costs time linear in the group count.
 */
package com.calravo.purchase.home.newlist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Sectioned list adapter for PinnedHeaderListView: the flat list holds, for each group that has a
 * header, its header row followed by its child rows.
 */
public abstract class BaseListAdapter extends BaseAdapter {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_CHILD = 1;

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract Object getChild(int groupPosition, int childPosition);

    public abstract long getChildId(int groupPosition, int childPosition);

    public abstract View getChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent);

    public abstract View getGroupView(int groupPosition, View convertView, ViewGroup parent);

    /** Whether the group shows a header row; true unless a subclass says otherwise. */
    public boolean hasGroupHeader(int groupPosition) {
        return true;
    }

    private int rowsOf(int group) {
        // A negative child count is treated as zero. Example: 3 children plus a header give 4
        // rows.
        return Math.max(0, getChildrenCount(group)) + (hasGroupHeader(group) ? 1 : 0);
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int group = 0; group < getGroupCount(); group++) {
            count += rowsOf(group);
        }
        return count;
    }

    /** The group of a flat position, or -1 past the end. */
    public int getGroupForPosition(int position) {
        // Example: two groups of 3 and 2 rows. For position 4 the check against the first group
        // fails (4 < 3 is false), start becomes 3, and 4 < 5 returns group 1.
        int start = 0;
        for (int group = 0; group < getGroupCount(); group++) {
            int rows = rowsOf(group);
            if (position < start + rows) {
                return group;
            }
            start += rows;
        }
        return -1;
    }

    /** The child index of a flat position within its group, or -1 for a header row. */
    public int getChildForPosition(int position) {
        int start = 0;
        for (int group = 0; group < getGroupCount(); group++) {
            int rows = rowsOf(group);
            if (position < start + rows) {
                // With a header, the group's first row is the header, so it yields -1 and the
                // later rows shift down by one. In the example above, position 4 gives 4 - 3 - 1 =
                // child 0 of group 1.
                return hasGroupHeader(group) ? position - start - 1 : position - start;
            }
            start += rows;
        }
        return -1;
    }

    public boolean isGroupHeader(int position) {
        // Past-the-end positions give group -1 and child -1; the group check keeps them from
        // counting as headers.
        return getGroupForPosition(position) >= 0 && getChildForPosition(position) < 0;
    }

    @Override
    public Object getItem(int position) {
        int group = getGroupForPosition(position);
        int child = getChildForPosition(position);
        return group < 0 || child < 0 ? null : getChild(group, child);
    }

    @Override
    public long getItemId(int position) {
        int group = getGroupForPosition(position);
        int child = getChildForPosition(position);
        return group < 0 || child < 0 ? -1 : getChildId(group, child);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isGroupHeader(position) ? TYPE_HEADER : TYPE_CHILD;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isGroupHeader(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int group = getGroupForPosition(position);
        if (isGroupHeader(position)) {
            return getGroupView(group, convertView, parent);
        }
        return getChildView(group, getChildForPosition(position), convertView, parent);
    }
}
