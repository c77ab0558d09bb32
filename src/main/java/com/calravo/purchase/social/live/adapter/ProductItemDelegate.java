/*
 * Renders one product card in the live room and sends taps on it to the presenter from getData().
 * Product type 1 is an ordinary product with buy and add-to-cart buttons; every other type is a
 * group-buy product that hides the cart button, shows a team size and a coloured buyer count, and
 * puts a badge before the name. Click listeners are reset on every bind and capture the bound
 * product, so a reused view acts on the item it now shows. The buy and cart buttons call
 * openProduct with 0 or 1 as the first argument, while image taps and group-buy purchases call
 * hideProduct.
 */
package com.calravo.purchase.social.live.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.recycler.BaseAdapterDelegate;
import com.calravo.core.recycler.ItemViewHolder;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.social.bean.LiveRoomProduct;
import com.calravo.purchase.social.live.detail.LiveDetailPresenter;
import com.calravo.purchase.statistic.analytics.UmengStat;

public class ProductItemDelegate extends BaseAdapterDelegate<LiveRoomProduct, LiveDetailPresenter> {

    @Override
    public int getLayoutId() {
        return R.layout.video_live_product_list_item;
    }

    @Override
    public View getItemView() {
        return null;
    }

    @Override
    public void bind(ItemViewHolder holder, final LiveRoomProduct product, int position) {
        if (product == null) {
            return;
        }

        CustomImageView productImage = (CustomImageView) holder.getView(R.id.video_live_recommend_product_avatar);
        // An empty cover shows the default drawable directly; otherwise ImageLoader loads the
        // cover with the same drawable as its placeholder.
        if (StringUtils.isEmpty(product.getCover())) {
            productImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_of_default_product_live));
        } else {
            ImageLoader.getInstance().displayImage(productImage, product.getCover(), R.drawable.icon_of_default_product_live, 2.0f);
        }
        holder.setText(R.id.video_live_recommend_product_price, product.getPrice());

        // Both branches set the visibility of the cart button and the group-buy layout, so a
        // reused view switching between types shows the right controls.
        if (product.getProductType() == 1) {// 除团T购货品
            holder.getView(R.id.video_live_userinfo_buttom_home_pageview).setVisibility(View.VISIBLE);
            holder.getView(R.id.video_live_product_item_group_buy_layout).setVisibility(View.GONE);

            holder.setText(R.id.video_live_userinfo_buttom_attention_imageview,
                    getContext().getResources().getString(R.string.video_live_comment_product_item_immediately_buy));
            holder.setText(R.id.video_live_userinfo_buttom_home_pageview, getContext().getResources()
                    .getString(R.string.video_live_comment_product_item_add_shopcart));

            holder.setText(R.id.video_live_recommend_product_name, product.getName());
        } else {// 拼购品
            holder.getView(R.id.video_live_userinfo_buttom_home_pageview).setVisibility(View.GONE);
            holder.getView(R.id.video_live_product_item_group_buy_layout).setVisibility(View.VISIBLE);
            // Team size gets a fixed suffix, e.g. 3 gives "3人团".
            holder.setText(R.id.video_live_product_item_group_buy_all_people_num, product.getTeamNum() + "人团");
            holder.setText(R.id.video_live_userinfo_buttom_attention_imageview,
                    getContext().getResources().getString(R.string.video_live_comment_product_item_join_group_buy));

            String salesNum = product.getSalesNum();
            // The buyer count sits after a two-character prefix, so the colour span runs from 2 to
            // 2 plus the count's length, e.g. "15" gives "已有15人参团" with characters 2 to 4
            // coloured.
            Spannable wordToSpan = new SpannableString(new StringBuffer().append("已有").append(salesNum).append("人参团").toString());
            wordToSpan.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_fb4973)), "已有".length(),
                    "已有".length() + salesNum.length(), 33);

            ((TextView) holder.getView(R.id.video_live_product_item_group_buy_people_num)).setText(wordToSpan);

            // Group-buy names get the icon_pintuan badge through CommonUtils, while type 1 sets
            // the plain name.
            CommonUtils.setTextWithBadge(R.drawable.icon_pintuan, product.getName(),
                    ((TextView) holder.getView(R.id.video_live_recommend_product_name)));
        }


        // goods
        productImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengStat.onEvent("live_goods_total_buy");
                // Image taps log a shared event first, then hide the product with false for type 1
                // and true for other types, each logging its own event.
                if (product.getProductType() == 1) { // 除团T购货品
                    getData().hideProduct(product,false);
                    UmengStat.onEvent("live_goods_total_buy_chuchu");
                } else { // 拼购货品
                    getData().hideProduct(product,true);
                    UmengStat.onEvent("live_goods_total_buy_pintuan");
                }
            }
        });

        // buy
        holder.getView(R.id.video_live_userinfo_buttom_attention_imageview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For type 1 the buy button opens the product with first argument 0; for group-buy
                // it hides the product with true, as an image tap on a group-buy item does.
                if (product.getProductType() == 1) { // 视频直播购买 // 除团T购货品
                    getData().openProduct(0, "" + product.getProductId(), product.getRoomId(), "1", product.getStaticId());
                    UmengStat.onEvent("live_goods_buy");
                } else {
                    getData().hideProduct(product,true);
                    UmengStat.onEvent("live_goods_pintuan");
                }

            }
        });

        // add shoppingcart
        holder.getView(R.id.video_live_userinfo_buttom_home_pageview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the product with first argument 1; this button is visible only for type 1,
                // though the listener is set for every type.
                getData().openProduct(1, "" + product.getProductId(), product.getRoomId(), "1", product.getStaticId());
                UmengStat.onEvent("live_goods_cart");
            }
        });
    }

}
