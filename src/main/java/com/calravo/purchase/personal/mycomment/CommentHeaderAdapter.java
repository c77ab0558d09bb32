/*
 * Adapter for the horizontal strip in the my-comment header, with one thumbnail cell per
 * CommentingItemListBean. CommentHeaderBinder creates it with the header entity's list. Every
 * position inflates view_comment_header_item. Binding loads the product image and sets a click
 * that opens OrderCommentActivity with the item's order_sn.
 */
package com.calravo.purchase.personal.mycomment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.microshop.ordercomment.OrderCommentActivity;

import java.util.List;

public class CommentHeaderAdapter extends RecyclerView.Adapter{

    private Context context;

    /**
     * May be null; getItemCount then reports 0 and nothing is bound.
     */
    private List<CommentingHeaderEntity.CommentingItemListBean> items;


    public CommentHeaderAdapter(Context context, List<CommentingHeaderEntity.CommentingItemListBean> items) {
        this.context = context;
        this.items = items;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 创建头部布局
        return createHeaderHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createHeaderHolder, so this cast holds.
        bindHeader((CommentHeaderViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        count = (items != null ? items.size() : 0);
        return count;
    }

    public CommentHeaderViewHolder createHeaderHolder(ViewGroup parent, int viewType) {
        // 头部布局
        View layout = LayoutInflater.from(context).inflate(R.layout.view_comment_header_item, parent, false);
        return new CommentHeaderViewHolder(layout);
    }


    public void bindHeader(CommentHeaderViewHolder holder, int position) {
        // Captured as final so the click listener uses the entry bound to this position at bind
        // time.
        final CommentingHeaderEntity.CommentingItemListBean itemEntity = items.get(position);
        ImageLoader.getInstance().display(holder.productImage, itemEntity.getProduct_img());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Items without an order number are still shown but ignore taps.
                if (!TextUtils.isEmpty(itemEntity.getOrder_sn())) {
                    Intent intent = new Intent(context, OrderCommentActivity.class);
                    intent.putExtra("order_sn", itemEntity.getOrder_sn());
                    // startActivityForResult with request code 0 needs an Activity, so a
                    // non-Activity context makes the tap do nothing. MyCommentActivity forwards
                    // the returned result to its presenter.
                    if (context instanceof Activity) {
                        ((Activity) context).startActivityForResult(intent, 0);
                    }
                }
            }
        });
    }

    public static class CommentHeaderViewHolder extends RecyclerView.ViewHolder {

        private CustomImageView productImage;

        public CommentHeaderViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so rebinding does not search the layout again.
            productImage = (CustomImageView) itemView.findViewById(R.id.iv_commenting_product);
        }
    }
}
