/*
 * Shows product beans in a list where consecutive positions form the left and right halves of a
 * two-column grid, setting each bean's edges before ProductInTwoColumnsView binds it.
 */
package com.calravo.purchase.microshop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calravo.purchase.microshop.view.ProductInTwoColumnsView;
import com.calravo.purchase.microshop.viewbean.base.Edge;
import com.calravo.purchase.microshop.viewbean.common.ProductViewBean;

import java.util.List;

public class ProductTwoColumnAdapter extends BaseAdapter {
   
    /**
     * Public and held by reference, so callers can change the list directly and then refresh the
     * adapter.
     */
    public List<ProductViewBean> items;
    private Context context;

    public ProductTwoColumnAdapter(Context context,List<ProductViewBean> items) {
        this.context=context;
        this.items=items;
        
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        if (convertView==null) {
            convertView=new ProductInTwoColumnsView(context);
        }
        
        ProductViewBean item=items.get(position);
        // A null bean leaves a recycled view showing whatever it displayed last.
        if (item!=null) {
            // The bean itself is changed on each bind: its row edge is cleared and its column edge
            // is set by parity. For example, position 4 gives LEFT and position 7 gives RIGHT.
            item.setRowEdge(Edge.NONE);
            switch (position%2) {
                case 0:
                    item.setColumnEdge(Edge.LEFT);
                    break;
                case 1:
                    item.setColumnEdge(Edge.RIGHT);
                    break;
                default:
                    break;
            }
            
            ((ProductInTwoColumnsView)convertView).bindItem(item);
        }
       
        return convertView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

}
