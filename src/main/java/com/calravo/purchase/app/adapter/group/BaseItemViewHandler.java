/*
 * Makes each bound row clickable. bindItem detaches the ListView's item-click listener, stores the
 * data on the root view under R.id.item_data and attaches one shared listener. On click, a product
 * with status 7 gets a throttled "sale not started" toast. Any other item starts its template,
 * records stats and then calls the onItemClick hook, which subclasses may override.
 */
package com.calravo.purchase.app.adapter.group;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.calravo.core.adapter.base.ViewHolder;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.BannerItem;
import com.calravo.purchase.app.model.Product;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.List;

public abstract class BaseItemViewHandler<T extends BannerItem>
        extends AbstractGroupViewHandler<T> {

    /**
     * A single listener serves every row by reading the item from the clicked view's tag, so
     * bindItem must have set that tag.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            BannerItem itemData = (BannerItem) v.getTag(R.id.item_data);
            if (itemData == null) {
                Logger.info("click item data is null!");
                return;
            }
            String type = itemData.getClassType();
            // A missing class type counts as "product", so such items are cast to Product for the
            // status check.
            if (type == null) {
                type = "product";
            }
            if (type.equalsIgnoreCase("product")
                    && ((Product) itemData).getStatus() == 7) {
                // When CommonUtils.isThrottled(1000L) reports true, the tap is dropped without a
                // toast.
                if (CommonUtils.isThrottled(1000L)) {
                    return;
                }
                Toast.makeText(CalravoApplication.getAppContext(), "特卖还未开始，明天记得来看哦~",
                        Toast.LENGTH_SHORT).show();
            } else {
                TemplateUtils.startTemplate(
                        itemData);
                trackClick(v, itemData, type);
                onItemClick(itemData);
            }

        }
    };

    protected void onItemClick(BannerItem item) {
    }

    /**
     * Enables buy tracking for the "product" type, then sends one Umeng event for each string in
     * the item's umeng list. Unlike the click check, this match is case-sensitive.
     */
    protected void trackClick(View view, BannerItem data, String type) {

        if (type.equals("product")) {
            UmengStat.enableBuyTrack();
        }

        List<String> umengList = data.getUmengList();
        for (String s : umengList) {
            UmengStat.onEvent(view.getContext(), s);
        }
    }

    protected void bindItem(ViewGroup container, ViewHolder holder, BannerItem data) {
        detachListItemClick(container);
        // 绑定item点击
        holder.getRootView().setTag(R.id.item_data, data);
        holder.getRootView().setOnClickListener(itemClickListener);
    }

    @Override
    public void bindView(ViewGroup parent, ViewHolder viewHolder, T data,
                         int position) {
        bindItem(parent, viewHolder, data);
    }

    /**
     * Does nothing here; subclasses that override it get no base behaviour.
     */
    @Override
    public void bindViewWithParent(ViewGroup parent, ViewHolder viewHolder, T data, int position, ViewGroup container) {

    }
}
