/*
 * Feeds a two-column product grid from a list of Love items. Each item is converted to a
 * ProductViewBean and bound to a ProductInTwoColumnsView, with even positions marked as the left
 * column and odd ones as the right. setLoves must be called before the adapter is queried, because
 * getCount and getItem read that list directly.
 */
package com.calravo.purchase.microshop.productdetailnew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calravo.purchase.app.model.Love;
import com.calravo.purchase.microshop.view.ProductInTwoColumnsView;
import com.calravo.purchase.microshop.viewbean.base.Edge;
import com.calravo.purchase.microshop.viewbean.common.ProductViewBean;

import java.util.ArrayList;

public class LoveAdapter extends BaseAdapter {

    private ArrayList<Love> loves;
    private Context context;

    /**
     * @param loves the loves to set
     */
    public void setLoves(ArrayList<Love> loves) {
        // The list is kept by reference, so later changes to it appear on the next getView.
        this.loves = loves;
    }

    public LoveAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return loves.size();
    }

    @Override
    public Object getItem(int position) {
        return loves.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new ProductInTwoColumnsView(context);
        }
        ProductViewBean productViewBean = ProductViewBean.ProductConverter.convert(loves.get(position));
        // When conversion gives null, a fresh view is returned without being bound.
        if (productViewBean != null) {
            productViewBean.setBorderEdge(Edge.NONE);
            // Position 4 gives 0 and a LEFT edge, and position 5 gives 1 and a RIGHT edge, so
            // consecutive items pair up row by row.
            switch (position % 2) {
                case 0:
                    productViewBean.setEdge(Edge.LEFT);
                    break;
                case 1:
                    productViewBean.setEdge(Edge.RIGHT);
                    break;
            }
            ((ProductInTwoColumnsView)convertView).bindItem(productViewBean);
        } else {
            convertView = new ProductInTwoColumnsView(context);
        }
        return convertView;
    }

}
