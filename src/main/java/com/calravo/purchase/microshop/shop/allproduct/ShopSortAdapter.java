/*
 * Feeds the sort popup list: each ShopSortBean becomes a row whose title is red when selected and
 * dark gray otherwise. Rows reuse their views through a ViewHolder. Only the price row shows its
 * direction icon, whose image is set by the fragment on click.
 */
package com.calravo.purchase.microshop.shop.allproduct;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravo.purchase.R;
import com.calravo.purchase.microshop.model.ShopSortBean;

import java.util.List;

public class ShopSortAdapter extends BaseAdapter {
    /* 上下文 */
    private Context context;


    /**
     * The caller's list is kept, not copied, so selection changes show after notifyDataSetChanged.
     */
    private List<ShopSortBean> items;

    public ShopSortAdapter(List<ShopSortBean> tasks,Context context) {

        this.items = tasks;
        this.context=context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // The popup's click handler reads the bean list directly, so no item is returned here.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A new row is inflated only when no recycled view is given; otherwise its holder comes
        // back from the tag.
        if(convertView == null){
            vh = new ViewHolder();
            convertView = 	View.inflate(context,R.layout.item_popuplistview, null);
            vh.titleView = (TextView) convertView.findViewById(R.id.tv);
            vh.iconView = (ImageView) convertView.findViewById(R.id.price_sort_icon);
            convertView.setTag(vh);
        }else{
            vh = (ViewHolder) convertView.getTag();
        }
        ShopSortBean shopSortBean = items.get(position);
        vh.titleView.setText(shopSortBean.getTitle());
        if(shopSortBean.isSelected()){
            vh.titleView.setTextColor(context.getResources().getColor(R.color.color_red));
        }else{
            vh.titleView.setTextColor(context.getResources().getColor(R.color.color_text_dark_gray));
        }
        // The price row is matched by its title; other rows use INVISIBLE, so the icon keeps its
        // space and titles line up.
        if(shopSortBean.getTitle().equals("价格")){
            vh.iconView.setVisibility(View.VISIBLE);
        }else{
            vh.iconView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView titleView;
        ImageView iconView;
    }
}
