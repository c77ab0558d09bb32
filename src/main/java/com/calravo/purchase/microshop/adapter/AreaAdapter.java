/*
 * Feeds the region-picker dialog's list with provinces, cities or districts and shows a checked
 * box on the row at selectedPosition. getView reads the display name from whichever of
 * ProvinceLocation, CityLocation or AreaLocation the item is. It sizes each row from the screen
 * height, so the Context passed in must be an Activity.
 */
package com.calravo.purchase.microshop.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calravo.purchase.R;
import com.calravo.purchase.microshop.address.bean.AreaLocation;
import com.calravo.purchase.microshop.address.bean.CityLocation;
import com.calravo.purchase.microshop.address.bean.ProvinceLocation;

import java.util.ArrayList;

/**
 * 地区选择dialog的适配器
 *
 * @param <T> 列表适配的类型
 */
public class AreaAdapter<T> extends BaseAdapter {
    
    /**
     * 适配器带有句柄的上下文
     */
    private Context context;
    
    /**
     * 地区选择列表
     */
    private ArrayList<T> items;
    
    /**
     * 加载布局的对象
     */
    private LayoutInflater inflater;
    
    /**
     * 选中地区的位置
     */
    private int selectedPosition;
    
    /**
     * 适配器构造方法
     *
     * @param context 上下文
     * @param items   适配的列表
     */
    public AreaAdapter(Context context, ArrayList<T> items) {
        
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        // A value of -1 means nothing is checked; getView checks only the row whose index equals a
        // non-negative selectedPosition.
        this.selectedPosition = -1;
    }

    /**
     * 设置被选中的位置
     * @param selectedPosition 被选中的位置索引
     */
    public void setSelectedPosition(int selectedPosition) {
        // Negative values are ignored, so once a row is selected this method cannot return the
        // adapter to having no selection.
        if (selectedPosition >= 0) {
            this.selectedPosition = selectedPosition;
        }
        
    }
    
    @Override
    public int getCount() {
        return items.size();
    }
    
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AreaViewHolder holder = null;
        if (convertView == null) {
            holder = new AreaViewHolder();
            convertView = inflater.inflate(R.layout.dialog_select_area_listview_item, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.name_tv);
            holder.selectCheck = (CheckBox) convertView.findViewById(R.id.select_cb);
            convertView.setTag(holder);
        } else {
            holder = (AreaViewHolder) convertView.getTag();
        }

        // Items of any other type leave the name text as it was.
        T item = items.get(position);
        if (item instanceof ProvinceLocation) {
            holder.nameText.setText(((ProvinceLocation) item).getName());
        } else if (item instanceof CityLocation) {
            holder.nameText.setText(((CityLocation) item).getName());
        } else if (item instanceof AreaLocation) {
            holder.nameText.setText(((AreaLocation) item).getName());
        }

        // The checkbox is display-only: making it non-clickable leaves taps to the list row. The
        // checked state is reset on every bind because rows are recycled.
        holder.selectCheck.setClickable(false);
        if (selectedPosition >= 0 && selectedPosition == position) {
            holder.selectCheck.setChecked(true);
        } else {
            holder.selectCheck.setChecked(false);
        }

        // Each row gets 0.7/8 of the screen height. On a 1920-pixel-tall display that is 0.7 *
        // 1920 / 8 = 168 pixels, with any fraction dropped by the int cast.
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        int height = metric.heightPixels;

        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (0.7 * height / 8));
        convertView.setLayoutParams(params);
        return convertView;
    }
    
    class AreaViewHolder {
        TextView nameText;
        CheckBox selectCheck;
    }
}
