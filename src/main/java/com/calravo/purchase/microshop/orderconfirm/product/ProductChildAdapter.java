/*
 * Binds one product row of a shop group on the order-confirmation list. createChildView obtains a
 * ViewHolder for a given layout, fetches the child item from OrderListAdapter and fills in the
 * message tag, error message, image, title, SKU values, count, price and freight notice. render
 * uses the plain product layout, while subclasses pass their own layout to createChildView to
 * reuse the same binding. One freight dialog is created lazily and reused on later freight clicks.
 */
package com.calravo.purchase.microshop.orderconfirm.product;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.calravo.core.adapter.base.ViewHolder;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.microshop.bean.MessageTag;
import com.calravo.purchase.microshop.bean.OrderDetailsItem;
import com.calravo.purchase.microshop.orderconfirm.adapter.OrderListAdapter;

public class ProductChildAdapter extends BaseChildRenderer{

    /**
     * Created on the first freight click from the then-current activity and reused afterwards; its
     * content view is replaced each time it is shown.
     */
    private Dialog detailDialog;

    public ProductChildAdapter(OrderListAdapter orderList) {
        super(orderList);
    }

    @Override
    public ViewHolder render(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
        return createChildView(groupPosition,childPosition,convertView,parent,R.layout.order_commit_product_child_product);
    }

    /**
     * Protected so a subclass can pass a layout that contains extra sections; that layout still
     * needs every view id bindProductItem looks up.
     */
    protected ViewHolder createChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent, int layoutResID) {
        ViewHolder viewHolder = ViewHolder.obtain(parent.getContext(), convertView, parent, layoutResID);
        OrderDetailsItem item = orderList.getChildItem(groupPosition, childPosition);
        bindProductItem(viewHolder, item, childPosition);
        return viewHolder;
    }

    private void bindProductItem(ViewHolder viewHolder, OrderDetailsItem item, int childPosition) {
        bindMessageTag(viewHolder, item);
        // confirm the error message display or not
        if (!TextUtils.isEmpty(item.getMessage())) {
            // The error message is shown only when non-empty and hidden otherwise, so a recycled
            // row never keeps an earlier item's message.
            viewHolder.findView(R.id.tv_error_message).setVisibility(View.VISIBLE);
            viewHolder.setText(R.id.tv_error_message, item.getMessage());
        } else {
            viewHolder.findView(R.id.tv_error_message).setVisibility(View.GONE);
        }
        
        // set goods image
        ImageLoader.getInstance().displayImage((CustomImageView) viewHolder.findView(R.id.iv_good_img), item.getImage_urls_head(), R.drawable.store_default);

        // set goods title
        viewHolder.setText(R.id.tv_good_title, item.getCn_title());
        // set SKU name and value
        viewHolder.setText(R.id.tv_good_SKUValue, item.getSku_values());
        // set number
        viewHolder.setText(R.id.tv_good_number, item.getCount() + "");

        // set price
        try {
            // If formatting the price fails, the error is logged and the price text is
            // cleared.
            viewHolder.setText(R.id.tv_good_price,
                    CommonUtils.formatPriceYuan(item.getSales_price()));
        } catch (Exception e) {
            Logger.debug(e.getMessage());
            // When price formatting throws, the exception message is logged and the price text is
            // cleared.
            viewHolder.setText(R.id.tv_good_price, "");
        }

        // if the freight status is not 0 and there is a freight
        // description, then set the freight information
        if (item.getFreight_status() != 0 && !TextUtils.isEmpty(item.getFreight_desc())) {

            // set freight desc
            viewHolder.setText(R.id.tv_freight, item.getFreight_desc());

            // freight display
            WidgetUtils.setGone(viewHolder.findView(R.id.tv_freight), false);
            // The freight row is shown only when freight status is not 0 and a freight description
            // exists. The listener is attached only in that case; the hidden branch leaves any
            // earlier listener on a view that is gone.
            viewHolder.findView(R.id.tv_freight).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showFreightDialog();
                }
            });
        } else {
            // freight display
            WidgetUtils.setGone(viewHolder.findView(R.id.tv_freight), true);
        }
    }

    private void showFreightDialog() {
        Activity activity = AppManager.getInstance().getCurrentActivity();
        if (activity != null) {
            if (detailDialog == null) {
                detailDialog = new Dialog(activity, R.style.dialog);
            }
            // A fresh view is inflated on each call and set as the content, and tapping it
            // dismisses the shared dialog.
            View detailView = View.inflate(CalravoApplication.getAppContext(), R.layout.dialog_free_express_insurance, null);
            detailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    detailDialog.dismiss();
                }
            });
            detailDialog.setCanceledOnTouchOutside(true);
            detailDialog.setContentView(detailView);
            detailDialog.show();
        }
    }

    /**
     * The back-coupons, red-packet and panic-buy views end hidden in both branches. The low-stock
     * tip is shown only when getTagInfo(3) exists and has non-empty tag text, which becomes the
     * tip's text.
     */
    private void bindMessageTag(ViewHolder viewHolder, OrderDetailsItem item) {
        MessageTag messageTag = item.getMessageTag();
        // set to GONE when messageTag is null
        if (messageTag == null) {
            viewHolder.hide(R.id.back_coupons_layout);
            viewHolder.hide(R.id.red_packet_layout);
            viewHolder.hide(R.id.low_stock_tips);
            viewHolder.hide(R.id.panic_buy);
        } else {
            // set visibility to GONE
            viewHolder.hide(R.id.back_coupons_layout);
            viewHolder.hide(R.id.red_packet_layout);
            // hide panic_buy layout
            viewHolder.hide(R.id.panic_buy);
            // if null gone it
            if (messageTag.getTagInfo(3) == null || TextUtils.isEmpty(messageTag.getTagInfo(3).getTag())) {
                viewHolder.hide(R.id.low_stock_tips);
            } else {
                viewHolder.show(R.id.low_stock_tips);
                viewHolder.setText(R.id.low_stock_tips, messageTag.getTagInfo(3).getTag());
            }
        }
    }
}
