/*
 * Vertical LinearLayout that builds a grid of item views from an ItemSource. setAdaper removes all
 * children, computes the row count and fills each row left to right with views created by the
 * source, attaching a click listener that reports the item's position and id to the registered
 * OnItemClickListener. styleType picks how each item's margins and separators are set. Margin,
 * column and line-width settings come from XML attributes or setters and take effect only on the
 * next setAdaper call.
 */
package com.calravo.purchase.app.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.view.ItemSource;

/**
 * 描述:动态添加网格布局
 *
 */
public class ShopCategoryMulitLineGridView extends LinearLayout {
	/**
	 * Items per row; must be above 0, as setAdaper divides by it.
	 */
	private int columNum;
	private int topMargin;
	private int bottomMargin;
	private int leftMargin;// item的左右间距
	/**
	 * Converted from dip to pixels for each vertical line drawn in styleType 0.
	 */
	private float intervalWidth;// 间隔竖线的宽度dip
	private boolean isEquationItemMargin = true;// item的左右间距是否等值布局 默认true
	/**
	 * 0: weighted items with vertical lines between columns; 1: equal left and right margins; 2:
	 * right margin except in the last column. Any other value creates and wires item views but
	 * adds none of them.
	 */
	private int styleType = 0;
	/**
	 * parent is this grid, position is the index in the ItemSource, and itemId comes from
	 * getItemId for that position.
	 */
	public interface OnItemClickListener {
		public abstract void onItemClick(View parent, View child, int position, long itemId);
	}

	/**
	 * Each item gets its own listener holding the position and id captured when the grid was
	 * built.
	 */
	private class ItemClickListener implements OnClickListener {

		private int position = -1;
		private long itemId = -1;

		private ItemClickListener(int position, long itemId) {
			this.position = position;
			this.itemId = itemId;
		}

		@Override
		public void onClick(View v) {
			// Clicks before a listener is set do nothing; the field is read at click time, so it
			// can be set after setAdaper.
			if (onItemClickListener != null) {
				onItemClickListener.onItemClick(ShopCategoryMulitLineGridView.this, v, position, itemId);
			}
		}
	}

	private OnItemClickListener onItemClickListener = null;

	public ShopCategoryMulitLineGridView(Context context) {
		super(context);
		initAttributes(context, null);
	}

	public ShopCategoryMulitLineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	/**
	 * 初始化属性
	 * 
	 * @param context
	 * @param attrs
	 */
	private void initAttributes(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		// Attributes are read by index: 0 columns (default 4), 1 bottom margin, 2 top margin, 3
		// item margin, all in dip, and 4 the vertical line width.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MultiLineGridView);
		columNum = typedArray.getInteger(0, 4);
		leftMargin = typedArray.getInteger(3, 0);
		bottomMargin = typedArray.getInteger(1, 0);
		topMargin = typedArray.getInteger(2, 0);
		intervalWidth = typedArray.getFloat(4, 0);
		typedArray.recycle();
	}
	public void setAdaper(ItemSource itemSource){
		removeAllViews();
		// Reset here because a one-row build turns this view itself horizontal; without it a later
		// multi-row build would lay its rows side by side.
		setOrientation(LinearLayout.VERTICAL);
		int count = itemSource.getCount(); // 根据数据源多少添加相应的Item
		int modOfCountAndColumnNum =0;
		// Rows are the count divided by the columns, rounded up: 10 items in 4 columns give 3
		// rows, 8 give 2, and 0 items give none, leaving the view empty.
		if (count % columNum == 0) {// 计算需要的行数
			modOfCountAndColumnNum = count / columNum;
		} else {
			modOfCountAndColumnNum = count / columNum + 1;
		}
		Log.i("GridLog", "modOfCountAndColumnNum = "+modOfCountAndColumnNum);
		// One params object, with margins converted from dip, is shared by every row, including
		// this view in the one-row case.
		LinearLayout.LayoutParams hPArams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		hPArams.bottomMargin = DensityUtils.dip2px(bottomMargin);
		hPArams.topMargin = DensityUtils.dip2px(topMargin);
		for (int i = 0; i < modOfCountAndColumnNum; i++) {
			LinearLayout child;
			// With one row, items go straight into this view, which is switched to horizontal and
			// given the row params instead of gaining a nested row.
			if(modOfCountAndColumnNum==1){//只有一行布局就不需要添加线性布局
				child = this;
			}else{//多行才需要添加内部布局
				child = new LinearLayout(getContext());
				 
			}
			child.setOrientation(LinearLayout.HORIZONTAL);
			child.setLayoutParams(hPArams);
			for (int j = 0; j < columNum; j++) {
				int position = j + i * columNum;// 行*列=该view对应datas中的位置
				// The last row stops early: with 10 items and 4 columns, row 2 holds positions 8
				// and 9 only.
				if (position >= itemSource.getCount()) {// 如果位置大于数据量的话，则之后不处理，跳出循环
					break;
				}
				View v = itemSource.createItemView(position, child);
				// A null view is skipped without taking a slot, so later items in the row move
				// left and no vertical line is added for it.
				if (v != null) {// 调用外放函数，与外部建立联系
					v.setClickable(true);
					v.setOnClickListener(new ItemClickListener(position, itemSource.getItemId(position)));

					// An item's existing params must be LinearLayout params, or this cast throws
					// ClassCastException; weight 1 splits the row's leftover width evenly among
					// the items.
					LayoutParams params = (LayoutParams) v.getLayoutParams();
					if(styleType==0){//等分并加间隔竖线
						if (params == null) { // 如果外部没有设置params的话，则使用线性布局的params，并且宽平分
							params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							params.weight = 1;
							params.leftMargin = DensityUtils.dip2px(leftMargin);
							child.addView(v, params);
						} else {
							params.weight = 1;
							params.leftMargin = DensityUtils.dip2px(leftMargin);
							child.addView(v, params);
						}
						// Lines follow every column index but the last, so in a short last row a
						// line also follows its final item.
						if(j<columNum-1){//Item绘制线
							//间隔线
							View viewLine = new View(CalravoApplication.getAppContext());
							LinearLayout.LayoutParams pams = new LinearLayout.LayoutParams(DensityUtils.dip2px(intervalWidth),ViewGroup.LayoutParams.MATCH_PARENT);
							viewLine.setBackgroundColor(CalravoApplication.getAppContext().getResources().getColor(R.color.color_f3f3f3));
							viewLine.setLayoutParams(pams);
							child.addView(viewLine);
						}
					}else if(1==styleType){//等分，左右间距相同
						if (params == null) { // 如果外部没有设置params的话，则使用线性布局的params，并且宽平分
							params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							params.weight = 1;
							params.leftMargin = DensityUtils.dip2px(leftMargin);
							params.rightMargin = DensityUtils.dip2px(leftMargin);
							child.addView(v, params);
						} else {
							params.weight = 1;
							params.leftMargin = DensityUtils.dip2px(leftMargin);
							params.rightMargin = DensityUtils.dip2px(leftMargin);
							child.addView(v, params);
						}
					}else if(2==styleType){//等分，只有右间距，最后一列没有
						if (params == null) { // 如果外部没有设置params的话，则使用线性布局的params，并且宽平分
							params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							params.weight = 1;
							// Only the column index decides the last column, so the final item of
							// a short last row keeps its right margin.
							params.rightMargin = j==columNum-1 ? 0: DensityUtils.dip2px(leftMargin);   ;
							child.addView(v, params);
						} else {
							params.weight = 1;
							params.rightMargin = j==columNum-1 ? 0: DensityUtils.dip2px(leftMargin);
							child.addView(v, params);
						}
					}


				}
			}
			// Nested rows are added once filled; in the one-row case this view already holds the
			// items.
			if(child!=this){
				addView(child);
			}
			// A 0.5dip horizontal divider goes between rows, never after the last row.
			if(modOfCountAndColumnNum!=1&&i!=modOfCountAndColumnNum-1){
				//行间分隔线
				View divider = new View(CalravoApplication.getAppContext());
				//线性布局
				LinearLayout.LayoutParams pams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(0.5f));
				divider.setBackgroundColor(CalravoApplication.getAppContext().getResources().getColor(R.color.color_f3f3f3));
				divider.setLayoutParams(pams);
				addView(divider);
			}
		}
	}

	/**
	 * 设置Item的点击监听器
	 * 
	 * @param onItemClickListener
	 */
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public int getBottomMargin() {
		return bottomMargin;
	}

	public int getTopMargin() {
		return topMargin;
	}

	/**
	 * Like the other setters, this affects only views built by the next setAdaper call.
	 */
	public void setBottomMargin(int bottomMargin) {
		this.bottomMargin = bottomMargin;
	}

	public void setTopMargin(int topMargin) {
		this.topMargin = topMargin;
	}
	
	public int getLeftMargin() {
		return leftMargin;
	}
	public void setLeftMargin(int leftMargin) {
		this.leftMargin = leftMargin;
	}
	public int getColumNum() {
		return columNum;
	}
	public void setColumNum(int columNum) {
		this.columNum = columNum;
	}
	public float getIntervalWidth() {
		return intervalWidth;
	}
	public void setIntervalWidth(float intervalWidth) {
		this.intervalWidth = intervalWidth;
	}
	public boolean getIsEquationItemMargin() {
		return isEquationItemMargin;
	}
	public void setIsEquationItemMargin(boolean isEquationItemMargin) {
		this.isEquationItemMargin = isEquationItemMargin;
	}
	public int getStyleType() {
		return styleType;
	}
	public void setStyleType(int styleType) {
		this.styleType = styleType;
	}
}
