/*
 * Binds a set of share targets. Each position pairs an icon resource from the base items list with
 * the label string resource at the same index in labels. Text is white for the VIDEOLIVE style and
 * dark grey otherwise. A tap on an item's root view goes to an AdapterView.OnItemClickListener
 * with a null parent, the root view, the position and an id of 0.
 */
package com.calravo.purchase.microshop.productdetailnew.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.calravo.core.adapter.base.ItemLoadingHelper;
import com.calravo.core.adapter.base.ViewHolder;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.purchase.R;

import java.util.List;

/**
 * 分享 adapter
 */
public class ShareAdapter extends ItemLoadingHelper<Integer> {

    /**
     * String resource ids matched to the icons by index. If this list is shorter than the icon
     * list, binding the extra icons throws.
     */
    private List<Integer> labels;
    private AdapterView.OnItemClickListener itemClickListener;
    private ShareSytle style;

    public ShareAdapter(@NonNull Context context, @NonNull List<Integer> icons, @NonNull List<Integer> labels
            , int[] types, AdapterView.OnItemClickListener itemClickListener, ShareSytle style) {
        super(context, icons, types);
        this.labels = labels;
        this.itemClickListener = itemClickListener;
        this.style = style;
    }


    @Override
    public void bindView(final ViewHolder holder, final int position, ViewGroup parent) {
        CustomTextView textView = (CustomTextView) holder.findView(R.id.tv_share);
        // Any style other than VIDEOLIVE, including a null style, falls back to the opaque
        // 0xff333333 grey.
        if (style == ShareSytle.VIDEOLIVE) {
            textView.setTextColor(Color.WHITE);
        } else {
            textView.setTextColor(0xff333333);
        }
        holder.setImageRes(R.id.iv_share_icon, items.get(position));
        holder.setTextRes(R.id.tv_share, labels.get(position));
        holder.getRootView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (itemClickListener != null) {
                    // Passes null as the AdapterView argument, so the listener can rely only on
                    // the view and position it receives.
                    itemClickListener.onItemClick(null, holder.getRootView(), position, 0);
                }
            }
        });
    }

    /**
     * Only the text colour depends on this style.
     */
    public enum ShareSytle {
        VIDEOLIVE, PRODUCTDETAIL

    }
}
