/*
 * Shows a shop's new-product groups in an expandable list: each ProductListInfo is one group whose
 * header shows its title. A group with any products has exactly one child row, and that row holds
 * a two-column grid of all the group's products. The list is kept by reference, so later changes
 * the caller makes to it show once the list view is told to refresh. setPresenter must be called
 * before any grid item is tapped, because the item handler opens product detail through that
 * presenter.
 */
package com.calravo.purchase.microshop.shop.newproducts;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.microshop.adapter.ProductTwoColumnAdapter;
import com.calravo.purchase.microshop.bean.response.Product;
import com.calravo.purchase.microshop.bean.response.ProductListInfo;
import com.calravo.purchase.microshop.shop.index.ShopIndexPresenter2;
import com.calravo.purchase.microshop.view.ProductGrideView;
import com.calravo.purchase.microshop.viewbean.common.ProductViewBean;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.ArrayList;

/**
 * 店铺的新品推荐页面的Adapter
 */
public class NewProductExpandAdapter extends BaseExpandableListAdapter{
	/**
	 * Each entry becomes one group, in list order.
	 */
	private ArrayList<ProductListInfo> productListInfos;//新品数据源
	private Context context; //上下文environment

    private ShopIndexPresenter2 presenter;

	public NewProductExpandAdapter(Context context, ArrayList<ProductListInfo> productListInfos ) {
		this.productListInfos = productListInfos;
		this.context = context;
	}
	@Override
	public int getGroupCount() {
		return productListInfos.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns 1 when the group's product list has at least one item and 0 otherwise. A null
		// list or an out-of-range position throws inside the try and also yields 0.
		boolean hasChild=false;
		try {
			int size = productListInfos.get(groupPosition).getProduct_list().size();
			if(size>=1){
				 hasChild = true;
			}
		}catch (Exception e) {
		}
		return hasChild?1:0;
	}

	/**
	 * Groups and children carry no item objects or ids; every view is built straight from
	 * productListInfos by position.
	 */
	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
	                         View convertView, ViewGroup parent) {

		final String  title = productListInfos.get(groupPosition).getTitle();
		GroupViewHolder groupViewHolder;
		// Inflates the header and caches its views in a holder only the first time. A recycled
		// header gets its holder back from the tag.
		if(convertView == null) {
			groupViewHolder = new GroupViewHolder();
			// Initialize the GroupView
			convertView = View.inflate(context, R.layout.view_new_product_group_item, null);
			groupViewHolder.groupLayout = (LinearLayout) convertView.findViewById(R.id.ll_group);
			groupViewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(groupViewHolder);
		}else{
			groupViewHolder = (GroupViewHolder)convertView.getTag();
		}

		groupViewHolder.titleView.setText(title);
		// The empty listener makes the header layout take the tap, so the list's own group click,
		// which would toggle expansion, does not run. Groups stay as the activity expanded them.
		groupViewHolder.groupLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
	                         boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder childViewHolder = null;
		// All products of the group feed the single child grid, whatever childPosition is.
		final ArrayList<Product> products=productListInfos.get(groupPosition).getProduct_list();

		if(convertView == null) {
			// Initialize the ItemView
			childViewHolder = new ChildViewHolder();
			convertView = View.inflate(context, R.layout.view_new_product_child_item,null);
			childViewHolder.gridView = (ProductGrideView)convertView.findViewById(R.id.mListView);
			// The grid is made non-focusable so it does not take focus inside the list row.
			childViewHolder.gridView.setFocusable(false);
			childViewHolder.gridView.setFocusableInTouchMode(false);
			convertView.setTag(childViewHolder);
		}else{
			childViewHolder = (ChildViewHolder)convertView.getTag();
		}
		//使用两列显示的ProductAdapter
		ProductTwoColumnAdapter productTwoColumnAdapter = new ProductTwoColumnAdapter(context, ProductViewBean.ProductConverter.convert(products));
		// A new two-column adapter is built on every bind, so a recycled child row always shows
		// the current group's products.
		childViewHolder.gridView.setAdapter(productTwoColumnAdapter);
		childViewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes the raw products list, which holds only if the
                // converted view beans keep the same order. The presenter must already be set at
                // this point.
                presenter.openProductDetail(products.get(position));

                UmengStat.trackEvent(CalravoApplication.getAppContext(), "store_list_newgoods");
                // A product with a non-empty limited-buy value logs a second tracking event
                // besides the list event.
                if (!TextUtils.isEmpty(products.get(position).getLimited_buy())) {
                    UmengStat.trackEvent(CalravoApplication.getAppContext(), "store_qianggouicon_click");
                }
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class GroupViewHolder {
		LinearLayout groupLayout;
		TextView titleView;
	}
	class ChildViewHolder {
		private ProductGrideView gridView;
	}

    /**
     * Must be called before any child grid item is clicked.
     */
    public void setPresenter(ShopIndexPresenter2 presenter) {
        this.presenter = presenter;
    }
}
