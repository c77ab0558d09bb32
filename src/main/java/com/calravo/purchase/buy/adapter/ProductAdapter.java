/*
 * Binds Product rows into a one-column grid using one of two layouts, chosen by the adapter's
 * template string. The compact banner layout, used when the template is ZDMPICKEDBANNERS, shows an
 * image, title, description and tag. Any other template gets the full product layout, which shows
 * the price, stock, sale count and tags, or a banner image for banner-model items. Each row's
 * views are looked up once and cached in a ViewHolder that is stored as the view's tag.
 * setTemplate must be called before any row is built, because getTemplate() is dereferenced on
 * every bind.
 */
package com.calravo.purchase.buy.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.device.ScreenUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Product;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.view.TagsView;

/**
 * Product Item的Adapter
 */
public class ProductAdapter extends TemplateAdapter<Product> {
    public ProductAdapter(Context context) {
        super(context);
        setColumns(1);
    }

    @Override
    protected void onRowCreated(View row, View view, int position) {
        super.onRowCreated(row, view, position);
        if (this.getTemplate().equals("ZDMPICKEDBANNERS")) {
            // Both templates get the same padding: 10dp on the left, top and right, and none at
            // the bottom.
            row.setPadding(ScreenUtils.dpToPx(context, 10.0F), ScreenUtils.dpToPx(context, 10.0F), ScreenUtils.dpToPx(context, 10.0F), 0);
        } else {
            row.setPadding(ScreenUtils.dpToPx(context, 10.0F), ScreenUtils.dpToPx(context, 10.0F), ScreenUtils.dpToPx(context, 10.0F), 0);
        }

    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view keeps the holder filled for the template that was active when it was
        // inflated, so the binding below must stay inside the same template branches. For example,
        // tagText is only set in the banner layout.
        if (convertView == null) {
            holder = new ViewHolder();
            if (this.getTemplate().equals("ZDMPICKEDBANNERS")) {
                convertView = LayoutInflater.from(context).inflate(R.layout.zdm_picked_banner_item, parent, false);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_product, parent, false);
            }
            holder.image = (CustomImageView) convertView.findViewById(R.id.imgItemProduct);
            holder.titleText = (TextView) convertView.findViewById(R.id.titleItemProductTextView);
            if (this.getTemplate().equals("ZDMPICKEDBANNERS")) {
                holder.tagText = (TextView) convertView.findViewById(R.id.zdm_prodcut_tag_text);
                // In the banner layout this view shows the product description rather than a
                // price.
                holder.oldPriceText = (TextView) convertView.findViewById(R.id.titleItemProductDes);
            } else {
                holder.markImage = (CustomImageView) convertView.findViewById(R.id.isMarkItemProduct);
                holder.todayImage = (ImageView) convertView.findViewById(R.id.zdmTodayItemProduct);
                // The icon view is shown once here, and its drawable is then set or cleared on
                // every bind.
                holder.todayImage.setVisibility(View.VISIBLE);
                holder.descText = (TextView) convertView.findViewById(R.id.zdm_product_special_des);
                holder.oldPriceText = (TextView) convertView.findViewById(R.id.oldPriceItemProductTextView);
                // The strike-through stays on this view's paint, so recycled rows keep it without
                // setting it again.
                holder.oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                holder.newPriceText = (TextView) convertView.findViewById(R.id.newPriceItemProductTextView);
                holder.saleCountText = (TextView) convertView.findViewById(R.id.saleCountItemProductTextView);
                holder.middleLayout = (LinearLayout) convertView.findViewById(R.id.product_middle);
                holder.bottomLayout = (RelativeLayout) convertView.findViewById(R.id.product_bottom);
                holder.tagsView = (TagsView) convertView.findViewById(R.id.tagsItemProductContainer);
                holder.bannerImage = (CustomImageView) convertView.findViewById(R.id.banner_image);
                holder.soldOutImage = (ImageView) convertView.findViewById(R.id.product_soldout);
                holder.lowStockText = (TextView) convertView.findViewById(R.id.low_stock_tips);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Product product = items.get(position);
        int width = AppManager.getInstance().getResources().getDimensionPixelSize(R.dimen.item_product_image_width);
        int height = AppManager.getInstance().getResources().getDimensionPixelSize(R.dimen.item_product_image_width);
        // Title
        if (product.isNew()) {
            // New products get the today badge in front of the title text.
            CommonUtils.setTextWithBadge(R.drawable.icon_today2, product.getTitle(), holder.titleText);
        } else {
            holder.titleText.setText(product.getTitle());
        }

        // Image
        if (this.getTemplate().equals("ZDMPICKEDBANNERS")) {
            holder.oldPriceText.setText(product.getDescription());
            // Banner rows pass a fixed ratio of 1/2.4, about 0.417. The banner-model branch below
            // passes the product's own imgHeight/imgWidth in the same position.
            ImageLoader.getInstance().display(holder.image, product.getImgUrl(), R.drawable.loading_banner, 20, 1, (float) 1 / 2.4f);
        } else {
            // A product that is neither a product model nor a banner model leaves the image views
            // and background as the recycled view had them.
            if (product.isProductModel()) {
                ImageLoader.getInstance().display(holder.image, product.getImgUrl(), R.drawable.loading_product);
                holder.bannerImage.setVisibility(View.GONE);
                convertView.setBackgroundColor(context.getResources().getColor(R.color.color_white));
                if (product.getMarkList() != null && product.getMarkList().size() > 0) {
                    holder.markImage.setVisibility(View.VISIBLE);
                    // Only the first mark URL is shown, even when the list holds more than one.
                    String url = product.getMarkList().get(0);
                    ImageLoader.getInstance().display(holder.markImage, url);
                } else {
                    holder.markImage.setVisibility(View.GONE);
                }
            } else if (product.isBannerModel()) {
                holder.bannerImage.setVisibility(View.VISIBLE);
                holder.markImage.setVisibility(View.GONE);
                // The ratio comes from the product's own image size. For example, a 300-high,
                // 750-wide image gives 0.4.
                ImageLoader.getInstance().display(holder.bannerImage, product.getImgUrl(), R.drawable.loading_banner, 0, 1, (float) product.getImgHeight() / (float) product.getImgWidth());
                convertView.setBackgroundColor(context.getResources().getColor(R.color.color_f7f7f7));
            }
        }

        if (!this.getTemplate().equals("ZDMPICKEDBANNERS")) {
            // Items whose own template is a special type show only their description and the
            // special tag icon, with the price and stock areas hidden.
            if (product.getTemplate().equals("SPECIALARTICLE") || product.getTemplate().equals("SPECIALLIST1") || product.getTemplate().equals("SPECIALLIST2")) {
                // 专题显示
                holder.middleLayout.setVisibility(View.GONE);
                holder.bottomLayout.setVisibility(View.GONE);
                holder.descText.setVisibility(View.VISIBLE);
                holder.todayImage.setImageResource(R.drawable.zdm_icon_tag_special);
                holder.descText.setText(product.getDescription());
            } else {
                holder.descText.setVisibility(View.GONE);
                holder.middleLayout.setVisibility(View.VISIBLE);
                holder.bottomLayout.setVisibility(View.VISIBLE);
                // In the rank template, adapter positions 0, 1 and 2 get the first, second and
                // third rank icons. Every later position passes 0, which clears the icon so
                // recycled rows don't keep a rank.
                if (this.template.equals("ZDMRANK")) {
                    // 热销榜添加标签
                    switch (position) {
                        case 0:
                            holder.todayImage.setImageResource(R.drawable.zdm_icon_tag_one);
                            break;
                        case 1:
                            holder.todayImage.setImageResource(R.drawable.zdm_icon_tag_two);
                            break;
                        case 2:
                            holder.todayImage.setImageResource(R.drawable.zdm_icon_tag_three);
                            break;
                        default:
                            holder.todayImage.setImageResource(0);
                            break;
                    }
                } else {
                    holder.todayImage.setImageResource(0);
                }

                // 判断是否已经抢完
                if (product.getStock() == 0) {
                    holder.soldOutImage.setVisibility(View.VISIBLE);
                    holder.lowStockText.setVisibility(View.GONE);
                } else {
                    holder.soldOutImage.setVisibility(View.GONE);

                    if (product.getStock() >= 1 && product.getStock() <= 9) {
                        holder.lowStockText.setVisibility(View.VISIBLE);
                        Spannable word = new SpannableString("仅剩：" + product.getStock() + "件");

                        // The span covers index 3 only, which is the first character after the
                        // three-character prefix. For a stock of 5 the text is "仅剩：5件" and index 3
                        // is the '5'. Stock here is always a single digit, so the span covers the
                        // whole number.
                        word.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(18)), 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        word.setSpan(new StyleSpan(Typeface.BOLD), 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        holder.lowStockText.setText(word);
                    } else {
                        holder.lowStockText.setVisibility(View.GONE);
                    }
                }
                // Price
                holder.oldPriceText.setText("原价：￥" + product.getOldPrice());
                holder.newPriceText.setText("￥" + product.getNewPrice());

                // Sale Count
                try {
                    // Counts above 10 show "N人已购买", so "11" shows "11人已购买" while "10" shows the
                    // new-arrival text. A null or non-numeric count is caught and also shows the
                    // new-arrival text.
                    if (Integer.parseInt(product.getSaleCount()) > 10) {
                        holder.saleCountText.setText(product.getSaleCount() + "人已购买");
                    } else {
                        holder.saleCountText.setText("新品上架");
                    }
                } catch (Exception e) {
                    holder.saleCountText.setText("新品上架");
                }

                // Tag List
                holder.tagsView.setStyleTagList(product.getStyleTagList());
            }
        } else {
            // Only the banner layout has a tag view, so the tag is bound only in this branch.
            holder.tagText.setText(product.getTag());
        }
        return convertView;
    }

    /**
     * Product Item的ViewHolder
     */
    public class ViewHolder {
        /**
         * 商品图片
         */
        CustomImageView image;
        /**
         * Banner图片
         */
        CustomImageView bannerImage;
        /**
         * 标题
         */
        TextView titleText;
        /**
         * Tag文本
         */
        TextView tagText;
        /*
         * 标记图片
         */
        CustomImageView markImage;
        /**
         * 人气标签
         */
        ImageView todayImage;
        /**
         * 已被抢完
         */
        ImageView soldOutImage;
        /**
         * 专题描述
         */
        TextView descText;
        /**
         * 原价
         */
        TextView oldPriceText;
        /**
         * 特价
         */
        TextView newPriceText;
        /*
         * 已抢购几件
         */
        TextView saleCountText;
        /*
         * 所剩无几（低库存提示）
         */
        TextView lowStockText;
        /**
         * Tag列表
         */
        TagsView tagsView;

        /**
         * The area hidden for special-type items in the full layout.
         */
        LinearLayout middleLayout;

        /**
         * The bottom area, hidden together with middleLayout for special-type items.
         */
        RelativeLayout bottomLayout;
    }
}
