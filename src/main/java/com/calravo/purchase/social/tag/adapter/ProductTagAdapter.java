/*
 * Binds each ProductRow to a ProductInOrderView and turns taps on a product into AdapterView-style
 * item clicks. bindView casts the holder's root view to ProductInOrderView, so the root of
 * item_tag_taglist must be that view type. bindProduct passes the row's product to the view and
 * installs a click handler. That handler forwards the row position to the listener most recently
 * given to setItemClickListener.
 */
package com.calravo.purchase.social.tag.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.calravo.core.adapter.base.ItemLoadingHelper;
import com.calravo.core.adapter.base.ViewHolder;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.R;
import com.calravo.purchase.microshop.orderlist.viewbean.ProductRow;
import com.calravo.purchase.microshop.view.ProductInOrderView;

import java.util.List;

/**
 * 标签商品Adapter
 */
public class ProductTagAdapter extends ItemLoadingHelper<ProductRow> {
	
    private AdapterView.OnItemClickListener itemClickListener;

	/**
	 * The itemLayoutResIds argument is not used; every row is inflated from item_tag_taglist.
	 */
	public ProductTagAdapter(@NonNull Context context, @NonNull List<ProductRow> dataSource, int[] itemLayoutResIds ) {
	        super(context, dataSource, new int[] { R.layout.item_tag_taglist });
	    }

    @Override
    public void bindView(ViewHolder holder, int position, ViewGroup parent) {        
       final int pos = position;
       final ProductRow product = getData(position);
       bindProduct(product, (ProductInOrderView) holder.getRootView(), pos);
    }

    /**
     * 绑定商品
     */
	private void bindProduct(final ProductRow orderProductRow,
			final ProductInOrderView productView, final int position) {
		productView.bindProduct(orderProductRow.getProduct());
		// The handler reads the listener field when the tap happens, so a listener set after
		// binding still receives clicks. With no listener set, a tap is only logged.
		productView.setOnProductClickListener(new View.OnClickListener() {
			
            @Override
            public void onClick(View view) {
            	Logger.error("social[setOnProductClickListener]", "setOnProductClickListener, View-->" + view);
            	if (null != itemClickListener ) {
            		// No AdapterView is available here, so the parent is passed as null and the id
            		// as -1; only the view and position carry meaning.
            		itemClickListener.onItemClick(null, view, position, -1);
            	}      		
            }
			
		});
	}

	// 设置商品点击回调
	public void setItemClickListener(AdapterView.OnItemClickListener itemclickListener){
		this.itemClickListener = itemclickListener;
	}
}
