/*
 * Shows ProductViewBean items in a two-column grid, with one ProductInTwoColumnsView per cell.
 * Before binding, getItemView marks each bean's edges from its position (the first row gets TOP,
 * the left column LEFT, the right column RIGHT) and sets the sold-out icon from the stock. The
 * viewBeans list is kept by reference, so changes the owner makes to it show up in later
 * getItemView calls.
 */
package com.calravo.purchase.microshop.shop.index;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.app.view.GridAdapter;
import com.calravo.purchase.microshop.view.ProductInTwoColumnsView;
import com.calravo.purchase.microshop.viewbean.base.Edge;
import com.calravo.purchase.microshop.viewbean.common.ProductViewBean;

import java.util.List;

/**
 * Adapter for product list.
 */
public class ShopProductAdapter extends GridAdapter {

    /**
     * Current Activity's Context.
     */
    private Context context2;
    private ShopIndexPresenter2 listener;
       /**
     * ViewBeans to render.
     */
    public List<ProductViewBean> viewBeans;


    @Override
    public Object getItem(int i) {
        return getViewBean(i);
    }

    /**
     * Constructor.
     *
     * @param context context.
     * @param viewBeans view beans to render
     */
    public ShopProductAdapter(Context context, List<ProductViewBean> viewBeans) {
        super(context);
        // The two-column layout is what the position < 2 and position % 2 checks in getItemView
        // rely on.
        setColumns(2);
        this.context2 = context;
        this.viewBeans = viewBeans;
    }


    /**
     * Get the viewBean for the current position.
     *
     * @param position item position
     * @return viewBean
     */
    public ProductViewBean getViewBean(int position) {
        return viewBeans.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemCount() {
        return viewBeans.size();
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {

        View view;
        // A recycled cell is reused; a new one is built only when there is nothing to recycle.
        if (convertView == null) {
            view = new ProductInTwoColumnsView(context2);
        } else {
            view = convertView;
        }
        ProductViewBean viewBean = viewBeans.get(position);
        if (viewBean != null) {
        	if(view instanceof ProductInTwoColumnsView){
        		// The icon is set on every bind, in both branches, because a recycled cell may
        		// still carry the previous item's state.
        		if (viewBean.getStock()==0) {
        			WidgetUtils.setGone(((ProductInTwoColumnsView)view).getSellOutIcon(), false);
        		} else {   			
        			WidgetUtils.setGone(((ProductInTwoColumnsView)view).getSellOutIcon(), true);
        		}
        	}
            // With two columns, positions 0 and 1 form the first row; for example position 3 gets
            // NONE vertically and RIGHT horizontally.
            if (position < 2) {
                viewBean.setVerticalEdge(Edge.TOP);
            } else {
                viewBean.setVerticalEdge(Edge.NONE);
            }
            switch (position % 2) {
                case 0:
                    viewBean.setHorizontalEdge(Edge.LEFT);
                    break;
                case 1:
                    viewBean.setHorizontalEdge(Edge.RIGHT);
                    break;
                default:
            }
            ((ProductInTwoColumnsView) view).bindItem(viewBean);
        }
        // For a null bean the cell is returned without being bound.
        return view;
    }

    /**
     * Sets the listener.
     *
     * @param listener listener
     */
    public void setListener(ShopIndexPresenter2 listener) {
        this.listener = listener;
    }

}
