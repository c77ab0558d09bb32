/*
 * Lists filter options as tag buttons and tracks which ones are selected in selectedStates, which
 * holds one Boolean per index, all false at construction. selectItem changes those flags, tells
 * the attached SearchFilterItemView whether any option is now selected, and refreshes the list.
 * setFilterView must therefore be called before any selection.
 */
package com.calravo.purchase.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.search.view.SearchFilterItemView;

import java.util.List;
import java.util.Vector;

public class SearchFilterAdapter<T> extends BaseAdapter {

    /**
     * 保存每个tag被选中的状态
     */
    public Vector<Boolean> selectedStates = new Vector<Boolean>();

    /**
     * Read as strings in getView, so the elements must be String values at run time.
     */
    List<T> items;

    private boolean singleChoice;

    private SearchFilterItemView filterView;

    private Context context;

    private int lastSelected = -1;

    public SearchFilterAdapter(List<T> items, Context context, boolean singleChoice) {
        this.items = items;
        this.singleChoice = singleChoice;
        this.context = context;
        initSelection(items);
    }

    /**
     * 默认都是非选择状态
     * 
     * @param items
     */
    private void initSelection(List<T> items) {
        // One false per item; these indexes line up with the items as given to the constructor.
        for (int i = 0; i < items.size(); i++) {
            this.selectedStates.add(false);
        }

    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Null for an empty or missing list.
        return items != null && items.size() > 0 ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call, and its colors come from the selection flag at the
        // same index.
        View itemView = View.inflate(context, R.layout.search_item_adapterview, null);
        // TextView节点
        CustomTextView mTextView;
        mTextView = (CustomTextView) itemView.findViewById(R.id.hotSearchButton);
        mTextView.setText((String) items.get(position));

        mTextView.setBackgroundResource(getItemBackground(selectedStates.elementAt(position)));
        mTextView.setTextColor(getItemTextColor(selectedStates.elementAt(position)));

        return itemView;
    }

    private int getItemTextColor(boolean selected) {
        return selected ? CalravoApplication.getAppContext().getResources().getColor(R.color.color_white)
                : CalravoApplication.getAppContext().getResources().getColor(R.color.text_dark_gray);
    }

    private int getItemBackground(boolean selected) {
        return selected ? R.drawable.item_bg_selected : R.drawable.item_bg;
    }

    /**
     * 当选项被选择改变，会调用这个方法
     * 
     * @param position
     */
    public void selectItem(int position) {
        // When singleChoice is true, the tapped option toggles alone and other selections stay.
        if (singleChoice) {
            // 每项独立切换选中状态
            selectedStates.setElementAt(!selectedStates.elementAt(position), position);
        } else {
            // 只保留一个选中项
            findLastSelected();// 找到前一个被选择的序列
            // Otherwise only one option stays selected: e.g. flags [F, T, F] and a tap on 2 clear
            // index 1 and set index 2, giving [F, F, T]; tapping 2 again finds it as the last
            // selection, skips the clearing and turns it off.
            if (lastSelected != -1 && position != lastSelected) {
                selectedStates.setElementAt(false, lastSelected);
            }
            selectedStates.setElementAt(!selectedStates.elementAt(position), position);

            lastSelected = position;

        }
        updateFilterState();
        notifyDataSetChanged();
    }

    private void updateFilterState() {
        // filterView must already be set; it learns whether at least one option is selected.
        filterView.onRangeEdited(hasSelection());
    }

    /**
     * 是否有选择
     * 
     * @return
     */
    private boolean hasSelection() {
        return selectedStates.contains(true);
    }

    private void findLastSelected() {
        // Keeps the highest selected index; with nothing selected, lastSelected keeps its previous
        // value.
        for (int i = 0; i < selectedStates.size(); i++) {
            if (selectedStates.elementAt(i)) {
                lastSelected = i;
            }
        }
    }

    public void setItems(List<T> items) {
        // Only the list is replaced; selectedStates keeps the size it got in the constructor.
        this.items = items;
    }

    public void setFilterView(SearchFilterItemView filterView) {
        this.filterView = filterView;
    }
}
