/*
 * Splices the rows of one inner adapter into this adapter's own list, starting at insertPosition.
 * Each position-based call splits into three ranges. Before insertPosition it reads own data.
 * Within the next insertedAdapter.getCount() rows it forwards to the inner adapter with the offset
 * removed. After that it reads own data shifted back by the inner count. Subclasses give raw types
 * for own rows through getBaseItemViewType, and the raw types of both sources pass through one
 * ViewTypeMapper, which setViewTypeEnabled can switch off. Change notifications reach the inner
 * adapter before this one.
 */
package com.calravo.core.adapter.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * <p>任意嵌套 {@link ListAdapter} 的基类</p>
 * <p>基类：{@link ItemLoadingHelper}</p>
 * 实现接口 {@link WrapperListAdapter} 和 {@link ViewTypeSwitchable}
 *
 */
public abstract class InsertedItemsAdapter<T> extends ItemLoadingHelper<T>
        implements WrapperListAdapter, ViewTypeSwitchable {
	
	// 记录插入的位置
	protected int insertPosition;
	// 声明 insertedAdapters
	protected ItemLoadingHelper insertedAdapter;
	// 定义一个view type的映射，保证把ViewType0，1，2，3统一映射成1，2，3，4，为多个嵌套的adaper去getItemViewType时不出冲突
	private ViewTypeMapper viewTypeMapper;

	/**
	 * Convenience form that uses a layout type count of 1.
	 */
	public InsertedItemsAdapter(@NonNull Context context, @NonNull List<T> list,
								int[] layoutIds, ItemLoadingHelper insertedAdapter, int insertPosition) {
		this(context, list, layoutIds, 1, insertedAdapter, insertPosition);
	}

	/**
	 * The inner adapter's mapping is disabled so its raw types reach this adapter's mapper and are
	 * numbered only here.
	 */
	public InsertedItemsAdapter(@NonNull Context context, @NonNull List<T> list,
								int[] layoutIds, int layoutTypeCount, ItemLoadingHelper insertedAdapter,
								int insertPosition) {
		// 调用基类构造
		super(context, list, layoutIds, layoutTypeCount);
		// 初始化 insertedAdapter
		this.insertedAdapter = insertedAdapter;
		// 判断 insertedAdapter 是否是 ViewTypeSwitchable 类型
		if (this.insertedAdapter instanceof ViewTypeSwitchable) {
			// 是则设置 setViewTypeEnabled(false)
			((ViewTypeSwitchable)this.insertedAdapter).setViewTypeEnabled(false);
		}
		// 保存 insertPosition
		this.insertPosition = insertPosition;
		// 初始化viewTypeMapper
		viewTypeMapper = new ViewTypeMapper();
	}

	@Override
	public ListAdapter getWrappedAdapter() {
		// The adapter reported as wrapped is the inserted one, not this adapter's own data.
		return this.getInsertedAdapter();
	}

	public ItemLoadingHelper getInsertedAdapter() {
		return insertedAdapter;
	}

	@Override
    public void setViewTypeEnabled(boolean flag) {
        viewTypeMapper.setViewTypeEnabled(flag);
    }

	@Override
	public int getCount() {
		// Total rows are own rows plus inserted rows.
		int count = super.getCount();
		count += insertedAdapter.getCount();
		return count;
	}

	@Override
	public Object getItem(int position) {

		// Example with insertPosition 2 and 3 inserted rows: position 1 reads own row 1, position
		// 3 reads inserted row 1, and position 6 reads own row 3.
		if (position < insertPosition)
			return getData(position);
		else if (position < insertPosition + insertedAdapter.getCount())
			return insertedAdapter.getItem(position - insertPosition);
		else
			return getData(position - insertedAdapter.getCount());

	}

	@Override
	public long getItemId(int position) {

		// Ids follow the same split, and own ids come from the base implementation at the shifted
		// index.
		if (position < insertPosition)
			return super.getItemId(position);
		else if (position < insertPosition + insertedAdapter.getCount())
			return insertedAdapter.getItemId(position - insertPosition);
		else
			return super.getItemId(position - insertedAdapter.getCount());

	}

	@Override
	public int getItemViewType(int position) {

		if (position < insertPosition) {
			// Raw types from both sources go through the same mapper, numbered by first appearance
			// from 1; when mapping is disabled the raw value comes back.
			return mapViewType(getBaseItemViewType(position));
		} else if (position < insertPosition + insertedAdapter.getCount()) {
			return mapViewType(insertedAdapter.getItemViewType(position - insertPosition));
		} else {
			return mapViewType(getBaseItemViewType(position - insertedAdapter.getCount()));
		}

	}

	@Override
	public int getViewTypeCount() {
		// Sum of this adapter's layout type count and the inner adapter's type count.
		int viewTypeCount = super.getViewTypeCount();
		viewTypeCount += insertedAdapter.getViewTypeCount();
		return viewTypeCount;
	}

	/**
	 * Raw type of an own-data row, indexed within own data without the inserted rows.
	 */
	protected abstract int getBaseItemViewType(int position);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (position < insertPosition)
			return super.getView(position, convertView, parent);
		else if (position < insertPosition + insertedAdapter.getCount()) {
			// The inner adapter gets a local index starting at 0 and handles convertView itself.
			return insertedAdapter.getView(position - insertPosition, convertView, parent);
		} else {
			return super.getView(position - insertedAdapter.getCount(), convertView, parent);

		}

	}

	@Override
	public void notifyDataSetChanged() {
		// The inner adapter refreshes first, so getCount, which adds its count, is current when
		// observers query again.
		if (insertedAdapter != null) {
			insertedAdapter.notifyDataSetChanged();
		}
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		// Same order as notifyDataSetChanged: inner adapter first, then this one.
		if (insertedAdapter != null) {
			insertedAdapter.notifyDataSetInvalidated();
		}
		super.notifyDataSetInvalidated();
	}

	public int mapViewType(int baseType) {
		// The mapper keeps its table for this adapter's life, so a raw type keeps the number it
		// first received while mapping was enabled.
		return viewTypeMapper.mapViewType(baseType);
	}

}
