/*
 * Lists order items that carry an error, one read-only row per OrderDetailsItem. Each row shows
 * the image, title, SKU values, count and price, and all these texts are drawn in light grey. A
 * row's error text appears only when the item has a message, and taps on a row are consumed
 * without any action.
 */
package com.calravo.purchase.microshop.orderconfirm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calravo.core.adapter.base.ViewHolder;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.microshop.bean.OrderDetailsItem;

import java.util.ArrayList;

public class ProductListAdapter extends BaseAdapter {

    // 非法商品列表
    private ArrayList<OrderDetailsItem> items;

    private Context context;

    public ProductListAdapter(Context context, ArrayList<OrderDetailsItem> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.obtain(parent.getContext(), convertView, parent,
                R.layout.order_commit_product_child_product);

        // The item at each position is bound directly, so the list must stay non-null and in step
        // with getCount.
        OrderDetailsItem item = items.get(position);

        // 设置商品数据
        ImageLoader.getInstance().displayImage((CustomImageView) viewHolder.findView(R.id.iv_good_img), item.getImage_urls_head(),
                R.drawable.store_default, 0, 5, 1.0F);
        viewHolder.setText(R.id.tv_good_title, item.getCn_title());
        viewHolder.setText(R.id.tv_good_SKUValue, item.getSku_values());
        viewHolder.setText(R.id.tv_good_number, item.getCount());

        // 设置商品字体颜色
        ((TextView) viewHolder.findView(R.id.tv_good_title)).setTextColor(CalravoApplication.getInstance().getResources()
                .getColor(R.color.text_light_gray));
        ((TextView) viewHolder.findView(R.id.tv_good_SKUValue)).setTextColor(CalravoApplication.getInstance().getResources()
                .getColor(R.color.text_light_gray));
        ((TextView) viewHolder.findView(R.id.tv_good_number)).setTextColor(CalravoApplication.getInstance().getResources()
                .getColor(R.color.text_light_gray));

        // 拦截条目点击，不做处理
        viewHolder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // 设置商品价格
        try {
            // The price text is "￥" followed by what CommonUtils.parseDoubleSafe returns for the
            // sales price string.
            viewHolder.setText(R.id.tv_good_price,
                    "￥" + CommonUtils.parseDoubleSafe(item.getSales_price()));
            ((TextView) viewHolder.findView(R.id.tv_good_price))
                    .setTextColor(CalravoApplication
                            .getInstance().getResources()
                            .getColor(R.color.text_light_gray));

        } catch (Exception e) {
            // Any exception while setting the price text or its colour is logged under this tag,
            // and binding goes on to the message row.
            Logger.e("IllegalGoodListAdapter", e.getMessage());
        }

        // 设置非法商品文案
        if (TextUtils.isEmpty(item.getMessage())) {
            // TextUtils.isEmpty is true for null as well as for "", so an item without a message
            // hides the line.
            viewHolder.findView(R.id.tv_error_message).setVisibility(View.GONE);
        } else {
            viewHolder.findView(R.id.tv_error_message).setVisibility(View.VISIBLE);
            viewHolder.setText(R.id.tv_error_message, item.getMessage());
        }
        return viewHolder.getRootView();
    }

    @Override
    public int getCount() {
        // The row count is the list size, so an empty list shows no rows.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

}
