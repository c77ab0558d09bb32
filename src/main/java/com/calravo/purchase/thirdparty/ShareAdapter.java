/*
 * Grid adapter for the share panel. Icons go to the base class as the item list, labels stay in a
 * parallel array, and each cell shows the icon and label at its position.
 */
package com.calravo.purchase.thirdparty;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.calravo.core.adapter.base.ItemLoadingHelper;
import com.calravo.core.adapter.base.ViewHolder;
import com.calravo.purchase.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享面板的格子：每格一个图标和一个名称，图标与名称按下标对应；点击由 GridView 的监听处理
 */
public class ShareAdapter extends ItemLoadingHelper<Integer> {

    private String[] labels;

    public ShareAdapter(@NonNull Context context, @NonNull int[] icons, @NonNull String[] labels) {
        // The int array is boxed into a list because the base class holds Integer items. The
        // single layout, share_item, serves every cell.
        super(context, toList(icons), new int[]{R.layout.share_item});
        this.labels = labels;
    }

    private static List<Integer> toList(int[] icons) {
        List<Integer> list = new ArrayList<Integer>();
        for (int icon : icons) {
            list.add(icon);
        }
        return list;
    }

    @Override
    public void bindView(ViewHolder holder, int position, ViewGroup parent) {
        holder.setImageRes(R.id.iv_share_icon, items.get(position));
        // labels needs at least as many entries as icons, or a position past its end throws
        // ArrayIndexOutOfBoundsException.
        holder.setText(R.id.tv_share, labels[position]);
    }
}
