/*
 * Concatenates several ItemLoadingHelper sections into one BaseAdapter list, laid end to end in
 * the order they were added. Each position-based call walks the sections and sums their counts
 * until the running total passes the requested position. It then forwards the call to that section
 * with a section-local index. View types from the owning section are renumbered by the wrapper's
 * own ViewTypeMapper. Sections that can map their own types have that switched off when added, so
 * renumbering happens in the wrapper.
 */
package com.calravo.core.adapter.base;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装了多输入类型的 adapter.<br/>
 * 基类：{@link BaseAdapter}
 * <p>实现接口 {@link ViewTypeSwitchable}</p>
 *
 */
public class AdapterWrapper extends BaseAdapter implements ViewTypeSwitchable {
    // 声明 items 集合
    private List<ItemLoadingHelper> items;
    // 定义 viewTypeCount
    private int viewTypeCount;
    // 定义 viewTypeMapper
    private ViewTypeMapper viewTypeMapper;

    /**
     * viewTypeCount is stored as given and returned by getViewTypeCount; it is not derived from
     * the sections.
     */
    public AdapterWrapper(int viewTypeCount) {
        this.viewTypeCount = viewTypeCount;
        // 初始化数据
        items = new ArrayList<>();
        // 初始化 viewTypeMapper
        viewTypeMapper = new ViewTypeMapper();
    }

    public void add(@NonNull ItemLoadingHelper item) {
        // The annotation is not enforced at run time, so a null section is rejected here rather
        // than failing later inside the counting loops.
        if (item == null) {
            throw new RuntimeException("cannot add null object into AdapterWrapper");
        }
        // 判断 item 是否是 ViewTypeSwitchable 类型
        if (item instanceof ViewTypeSwitchable) {
            // 是，则设置 setViewTypeEnabled(false)
            ((ViewTypeSwitchable)item).setViewTypeEnabled(false);
        }
        // 添加到 items 中
        items.add(item);
    }

    @Override
    public int getCount() {
        int count = 0;
        // Total length is the sum of the section counts; an empty wrapper reports 0.
        for (ItemLoadingHelper item : items) {
            count += item.getCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int viewTypeOffset  = 0;
        int viewType = 0;
        for (ItemLoadingHelper item : items) {
            viewTypeOffset += item.getCount();
            // The running offset is the end of the current section, and the first section whose
            // end exceeds position owns it. The local index is position minus end plus section
            // count: with counts 3 and 5, position 4 gives end 8, so 4 - 8 + 5 = 1.
            if (position < viewTypeOffset) {
                viewType = item.getItemViewType(position - viewTypeOffset + item.getCount());
                // The first distinct raw type seen becomes 1, the next 2, and repeats reuse their
                // number. A position past the last section returns 0.
                viewType = mapViewType(viewType);
                break;
            }
        }
        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public Object getItem(int position) {
        Object object = null;
        int count = 0;
        for (ItemLoadingHelper item : items) {
            count += item.getCount();
            // Same walk as getItemViewType; a position past the last section returns null.
            if (position < count) {
                object = item.getItem(position - count + item.getCount());
                break;
            }
        }
        return object;
    }

    @Override
    public long getItemId(int position) {
        long itemId = 0;
        int count = 0;
        for (ItemLoadingHelper item: items) {
            count += item.getCount();
            // A position past the last section returns 0.
            if (position < count) {
                itemId = item.getItemId(position - count + item.getCount());
                break;
            }
        }
        return itemId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        int count = 0;
        for (ItemLoadingHelper item : items) {
            count += item.getCount();
            if (position < count) {
                // convertView is passed unchanged to the owning section; past the last section
                // null is returned.
                v = item.getView(position - count + item.getCount(), convertView, parent);
                break;
            }
        }
        return v;
    }

    @Override
    public void notifyDataSetChanged() {
        // Sections refresh first, so their counts are current when the wrapper's own observers
        // then query it.
        for (ItemLoadingHelper item : items) {
            item.notifyDataSetChanged();
        }
        super.notifyDataSetChanged();
    }

    @Override
    public void setViewTypeEnabled(boolean flag) {
        // When off, mapViewType returns raw section types unchanged.
        viewTypeMapper.setViewTypeEnabled(flag);
    }

    public int mapViewType(int baseType) {
        return viewTypeMapper.mapViewType(baseType);
    }
    
    public void clear(){
    	// Only drops the sections; observers are not notified and the mapper keeps its earlier
    	// numbering.
    	items.clear();
    }

}
