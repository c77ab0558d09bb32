/*
 * Binds one already-commented row of the my-comment list. It sets the product title, SKU values
 * and image, the comment text and date, and a rating label and icon chosen from the star count.
 * Tapping the row opens product detail through MyCommentFragment. The first commented row also
 * shows a divider and the total commented count; its position depends on whether a header row
 * comes before it.
 */
package com.calravo.purchase.personal.mycomment;

import android.view.View;

import com.calravo.core.recycler.BaseAdapterDelegate;
import com.calravo.core.recycler.ItemViewHolder;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;

public class CommentItemBinder extends BaseAdapterDelegate<CommentedItemEntity, MyCommentFragment> {

    @Override
    public int getLayoutId() {
        return R.layout.item_my_comment;
    }

    @Override
    public View getItemView() {
        return null;
    }

    @Override
    public void bind(ItemViewHolder holder, CommentedItemEntity entity, final int position) {
        final CommentedItemEntity.ProductBean product = entity.getProduct();
        CommentedItemEntity.CommentBean comment = entity.getComment();

        // The first commented row is at position 1 when the fragment reports commenting data,
        // because the header takes 0; otherwise it is at 0. Rows are recycled, so the else branch
        // must hide the count views again.
        if(position == (getData().hasCommentingData()? 1 : 0) ){
            WidgetUtils.setGone(holder.getView(R.id.header_deliver), false);
            WidgetUtils.setGone(holder.getView(R.id.tv_mycomment_counts), false);
            // Fills the % placeholder with the count; for example, 12 gives 已评价商品（12）.
            holder.setText(R.id.tv_mycomment_counts, "已评价商品（%）".replace("%", StringUtils.intToString(getData().getCommentedCount())));
        }else {
            WidgetUtils.setGone(holder.getView(R.id.header_deliver), true);
            WidgetUtils.setGone(holder.getView(R.id.tv_mycomment_counts), true);
        }

        // Product fields are set only when a product is present.
        if (product != null) {
            holder.setText(R.id.tv_product_name, product.getProduct_title());
            holder.setText(R.id.tv_sku_value, product.getSku_values());
            ImageLoader.getInstance().display((CustomImageView) holder.getView(R.id.iv_comment_product), product.getProduct_img());
        }

        if (comment != null) {
            holder.setText(R.id.tv_comment_context, comment.getRate_content());
            // Star bands: 4 or more is good, 2 or 3 is middle, and 1 or less, including 0, is
            // negative. For example, star_num 3 gives the middle text and icon.
            if (comment.getStar_num() >= 4) {
                holder.setTextRes(R.id.tv_comment_rate, R.string.good_comment_rate_text);
                holder.setImageResource(R.id.iv_comment_rate, R.drawable.icon_product_good_comment);
            } else if (comment.getStar_num() > 1) {
                holder.setTextRes(R.id.tv_comment_rate, R.string.mid_comment_rate_text);
                holder.setImageResource(R.id.iv_comment_rate, R.drawable.icon_product_mid_comment);
            } else {
                holder.setTextRes(R.id.tv_comment_rate, R.string.negative_comment_rate_text);
                holder.setImageResource(R.id.iv_comment_rate, R.drawable.icon_product_negative_comment);
            }
            holder.setText(R.id.tv_comment_date, comment.getComment_date());
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on a row without a product do nothing. The second argument passed to
                // openProductDetail is always an empty string.
                if (product != null) {
                    getData().openProductDetail(product.getProduct_id(), "");
                }
            }
        });

    }
}
