/*
 * Turns a flat list of items into rows of a set number of cells, so that a list-style AdapterView
 * shows them as a grid. getCount reports rows, not items. getView builds or reuses a horizontal
 * LinearLayout for each row and fills its cells from the subclass's getItemView, using invisible
 * placeholders for the unused slots of the last row. Each visible cell gets a listener that
 * reports its flat item position to the registered OnGridItemClickListener.
 */
package com.calravo.purchase.app.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.calravo.core.widget.ColumnModeUtils;
import com.calravo.purchase.CalravoApplication;

public abstract class GridAdapter extends BaseAdapter {
	protected Context context;
	// 列模式
	private int columns;

	private OnGridItemClickListener itemClickListener;

	public interface OnGridItemClickListener {
		void onItemClick(View clickedView, int position, long id);
	}

	public GridAdapter(Context context) {
		this.context = context;
		columns = 1;
	}

	public final void setOnItemClickListener(OnGridItemClickListener listener) {
		itemClickListener = listener;
	}

	/**
	 * The id comes from getItemId for the flat item position, not the row position.
	 */
	private final void dispatchItemClick(View view, int position) {
		if (itemClickListener != null) {
			itemClickListener.onItemClick(view, position, getItemId(position));
		}
	}

	public final int getColumns() {
		return columns;
	}

	public final void setColumns(int columns) {
		this.columns = columns;
		// Asks the AdapterView to rebuild its rows, since both the row count and the cell widths
		// depend on the column count.
		notifyDataSetChanged();
	}

	@Override
	public boolean areAllItemsEnabled() {
		// A whole row is enabled for the list's own clicks and selection only in single-column
		// mode while the app-wide column mode is 0; otherwise clicks reach the cells only through
		// their PositionClickListener.
		int columnMode = ColumnModeUtils.getColumnMode(
				CalravoApplication.getAppContext());
		return getColumns() == 1 && columnMode == 0;
	}

	@Override
	public boolean isEnabled(int position) {
		int columnMode = ColumnModeUtils.getColumnMode(
				CalravoApplication.getAppContext());
		return getColumns() == 1 && columnMode == 0;
	}


	@Override // 行数
	public int getCount() {
		// Rounds up, so a partly filled last row still counts; for example 7 items in 3 columns
		// give ceil(2.33) = 3 rows.
		int n = (int) Math.ceil(getItemCount() * 1.0f / getColumns());
		return n;
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int width = 0;
        if(parent != null) {
          // Each cell gets an equal share of the parent width; for example 1080 px over 3 columns
          // gives 360 px, and any remainder is dropped. A parent that has not been laid out yet
          // has width 0, which makes every cell 0 px wide.
          width = parent.getWidth() / columns;
        } else if(convertView != null) {
          width = convertView.getWidth() / columns;
        }
        LinearLayout rowView;
        if(convertView == null) {
            rowView = createRow(position, parent, width);
        } else {
            rowView = (LinearLayout) convertView;
            updateRow(position, parent, rowView, width);
        }
        return rowView;
    }

    private LinearLayout createRow(int rowPosition, ViewGroup parent, int width) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        View first = null;
        View last = null;
        
        for (int i = 0; i < columns; i++) {
            View child;
            // 获取子View
            int itemPosition = i + rowPosition * columns;
            if (itemPosition < getItemCount()) {
                child = getItemView(itemPosition, null, parent);
                child.setVisibility(View.VISIBLE);
                getItemView(itemPosition, child, parent).setOnClickListener(new PositionClickListener(itemPosition));
            } else {

                // The placeholder is built from item 0 so it takes the same space as a real cell;
                // INVISIBLE keeps that space, which keeps the last row aligned. A row can only
                // exist when the item count is above zero, so item 0 is always there.
                child = getItemView(0, null, parent);
                child.setVisibility(View.INVISIBLE);
            }

            // first is cell 0; last is the final cell, and it stays null when there is only one
            // column.
            if (i == 0) {
                first = child;
            } else {
                last = child;
            }

            layout.addView(child);

            // 改变View的宽度
            ViewGroup.LayoutParams params = child
                    .getLayoutParams();
            params.width = width;
            // 高度改为match_parent
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            child.setLayoutParams(params);
        }
        onRowCreated(first, last, columns);
        return layout;
    }

    /**
     * Hook for subclasses to style a new row's edge cells; the default does nothing.
     */
    protected void onRowCreated(View first, View last, int columns) {
        
    }
    
    private void updateRow(int rowPosition, ViewGroup parent, LinearLayout layout, int width) {
        
        for(int i = 0; i < columns; i++) {
            int itemPosition = rowPosition * columns + i;
            View child = layout.getChildAt(i);
            // The row may have fewer children than columns if the column count has grown since the
            // row was built; a plain View fills the gap.
            if(child == null) {
              child = new View(context);
              layout.addView(child);
            }
            ViewGroup.LayoutParams cp = child.getLayoutParams();
            cp.width = width;
            child.setLayoutParams(cp);
            
            if(itemPosition < getItemCount()) {
                child.setVisibility(View.VISIBLE);
                View pv = getItemView(itemPosition, child, parent);
                // A child with no tag, such as the plain View added above, is replaced at index i
                // by the view that getItemView returned, reusing the width params already set.
                if(child.getTag() == null) {
                    layout.removeViewAt(i);
                    layout.addView(pv, i, cp);
                }
                pv.setOnClickListener(new PositionClickListener(itemPosition));
                if(!pv.equals(child)) {
                    
                }
                
            } else {
                child.setVisibility(View.INVISIBLE);
            }
        }
        // If the column count has shrunk since the row was built (for example from 4 to 2), the
        // extra cells are removed so the row holds exactly columns children.
        if(layout.getChildCount() > columns) {
            layout.removeViews(columns, layout.getChildCount() - columns);
        }
    }
    
	protected abstract View getItemView(int position, View convertView,
			ViewGroup parent);

	/**
	 * The number of items, which is different from getCount's number of rows.
	 */
	public abstract int getItemCount();

	/**
	 * Holds the flat position from the time the cell was bound; each rebind sets a new listener,
	 * so a recycled cell reports its current item.
	 */
	private class PositionClickListener implements View.OnClickListener {
		private int position;

		public PositionClickListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			dispatchItemClick(v, position);
		}

	}
}
