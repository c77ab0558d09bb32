/*
 * Binds a list of marketing-activity items into rows of one layout, filling each row's activity
 * name, bold title, validity period and a jump button from the item at that position.
 * onBindViewHolder hands each holder to bindActivityItem, which reads the item from the adapter's
 * list and wires the button to open the item's template with its query when one is present.
 */
package com.calravo.purchase.microshop.shop.index;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.calravo.core.recycler.ItemViewHolder;
import com.calravo.core.recycler.BaseListAdapter;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.microshop.bean.response.MarketingActivity;

import java.util.List;

public class MarketingActivityAdapter extends BaseListAdapter<MarketingActivity.MarketingItem>{

    public MarketingActivityAdapter(Context context, List<MarketingActivity.MarketingItem> list) {
        super(context, list);
    }

    @Override
    public int getLayoutId(int i) {
        // Every position uses the same row layout, so the position argument is not read.
        return R.layout.item_shop_marketing;
    }

    @Override
    public View getItemView(int i) {
        return null;
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast assumes the base adapter creates ItemViewHolder instances.
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        bindActivityItem(viewHolder,i);
    }

    public void bindActivityItem(ItemViewHolder viewHolder, int i) {
        final MarketingActivity.MarketingItem item = items.get(i);
        // A null entry returns before any view is touched, so a recycled row keeps the text of
        // whatever item it showed before.
        if (item == null) {
            return;
        }

        viewHolder.setText(R.id.tv_activity_name,item.getDiscount_type_desc());
        viewHolder.setText(R.id.tv_activity_title,item.getTitle());
        ((CustomTextView) viewHolder.getView(R.id.tv_activity_title)).getPaint().setFakeBoldText(true);
        // TextUtils.concat joins the four pieces in order, so a start time S and end time E make
        // the row read "有效期 S - E".
        viewHolder.setText(R.id.tv_activity_date, TextUtils.concat("有效期 ", item.getStart_time(), " - ", item.getEnd_time()).toString());
        // Discount type 4 gets its own button label at 12sp, and every other type shares the other
        // label at 14sp. Both branches set the size, so a recycled row never keeps the previous
        // item's size.
        if (item.getDiscount_type()==4) {
            viewHolder.setText(R.id.tv_jump,"查看赠品");
            ((CustomTextView) viewHolder.getView(R.id.tv_jump)).setTextSize(12);
        } else{
            viewHolder.setText(R.id.tv_jump,"去凑单");
            ((CustomTextView) viewHolder.getView(R.id.tv_jump)).setTextSize(14);
        }

        // Each bind sets a new listener, replacing the one left by the row's previous item; the
        // final item captured here is the one the click acts on.
        viewHolder.getView(R.id.tv_jump).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty template makes the click do nothing.
                if (!TextUtils.isEmpty(item.getTemplate())) {
                    TemplateUtils.startTemplate(context, item.getTemplate(), item.getQuery());
                }
            }
        });

    }


}
