/*
 * Shows the "show more / collapse" row under a folded product list. setItem draws the row from a
 * MoreProductsRow, showing the collapse text and icon when all products are shown, and otherwise
 * the count of folded products and the expand icon. A tap on the whole view toggles the row model
 * and asks the adapter given to setAdapter to refresh, so the change shows when the list is
 * rebuilt.
 */
package com.calravo.purchase.microshop.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.R;
import com.calravo.purchase.microshop.orderlist.viewbean.MoreProductsRow;

/**
 *查看更多
 */
public class ProductMoreView extends FrameLayout implements View.OnClickListener{

    private BaseExpandableListAdapter adapter;
    private TextView moreTextView;
    private View topLine;
    private ImageView arrowView;
    /**
     * The row model this view draws; onClick changes it only when one has been set.
     */
    private MoreProductsRow item;
    
    public ProductMoreView(Context context) {
        super(context);
        initView(context);
    }

    public ProductMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ProductMoreView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
    
    public ProductMoreView setAdapter(BaseExpandableListAdapter adapter) {
        this.adapter = adapter;
        return this;
    }

    /**
     * Example: 3 produces the text "显示剩余3件商品".
     */
    public void setProductMore(int moreCount) {
        String moreStr = "显示剩余" + moreCount + "件商品";
        moreTextView.setText(moreStr);
    }

    public void setProductMoreText(String str) {
        if (!TextUtils.isEmpty(str)) {
            moreTextView.setText(str);
        }
    }
    
    /**
     * Empty or null input leaves the text unchanged, while text that is not a number shows a count
     * of 0.
     */
    public void setProductMore(String moreCountStr) {
        if (!TextUtils.isEmpty(moreCountStr)) {
            setProductMore(parseCount(moreCountStr));
        }
    }
    
    /**
     * Returns 0 when the text cannot be parsed, after logging the error.
     */
    private int parseCount(String countStr) {
        int moreCount = 0;
        try {
            moreCount = Integer.parseInt(countStr);
        } catch (NumberFormatException e) {
            Logger.error(e.getMessage());
        }catch (NullPointerException e){
            Logger.error(e.getMessage());
        }
        return moreCount;
    }

    public void setTopLineVisible(boolean visible) {
        if (topLine != null) {
            topLine.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void initView(Context context) {
        View view = View.inflate(context, R.layout.product_more_view, this);
        moreTextView = (TextView) view.findViewById(R.id.productMoreText);
        arrowView = (ImageView) view.findViewById(R.id.iv_indictor_icon);
        topLine = view.findViewById(R.id.top_line);
        // The click listener is on this whole view, so a tap anywhere in the row toggles it.
        setOnClickListener(this);
    }

    public ImageView getArrow() {
        return arrowView;
    }

    /**
     * Replaces only the stored reference; the new view is not added to the layout, but setItem
     * will set its image.
     */
    public void setArrow(ImageView arrowView) {
        this.arrowView = arrowView;
    }

    public TextView getMoreText() {
        return moreTextView;
    }

	/**
	 * Expects a non-null row. The top line is always hidden here, whatever setTopLineVisible set
	 * before.
	 */
	public void setItem(MoreProductsRow item) {
	    this.item  = item;
	    if(item.isShowAll()){
	        getMoreText().setText(R.string.back_item);
	        getArrow().setImageResource(R.drawable.collect_more_icon);
	    }else{
	        setProductMore(item.getFoldedCount());
	        getArrow().setImageResource(R.drawable.add_more_icon);
	    }
        setTopLineVisible(false);
	}

    /**
     * The model is toggled first and the adapter is told to refresh after that, so the rebuilt
     * list sees the new state.
     */
    @Override
    public void onClick(View v) {
        if(item!=null){
            item.toggle();
            if (adapter!=null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
	
}
