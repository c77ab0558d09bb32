/*
 * Binds each product into a cell of a two-column grid: a square image, title, sale price,
 * struck-through original price and an optional limited-buy label. Taps on the cart button and on
 * the whole cell go to the FullCutPresenter given through setPresenter. Until a presenter is set,
 * these taps do nothing. The cart button first reads a product id and a static id from the
 * product's query JSON, then asks the presenter to load the product detail.
 */
package com.calravo.purchase.microshop.shop.fullcut;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravo.core.adapter.base.ItemLoadingHelper;
import com.calravo.core.adapter.base.ViewHolder;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.microshop.bean.response.MsProduct;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.List;

public class FullCutProductAdapter extends ItemLoadingHelper<MsProduct> {

    /**
     * Null until setPresenter is called. The click listeners read this field when clicked, not
     * when bound, so a presenter set after binding still gets the clicks.
     */
    private FullCutPresenter presenter;

    public FullCutProductAdapter(@NonNull Context context, @NonNull List<MsProduct> sourceData, int[] resLayout, int columCount) {
        super(context, sourceData, resLayout, columCount);
    }

    @Override
    public void bindView(ViewHolder holder, int position, ViewGroup parent) {
        final MsProduct product = getItemData(position);
        if (product != null) {
            CustomImageView imageView = (CustomImageView) holder.findView(R.id.iv_product_image);
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            // Each side is half the screen width minus 7.5dp, which equals the 5dp plus 2.5dp
            // horizontal padding each cell is given below, so the image fills its column.
            p.width = p.height = CommonUtils.getScreenWidth() / 2 - DensityUtils.dip2px(7.5F);
            ImageLoader.getInstance().display(imageView, product.getImgUrl(), R.drawable.loading_product);
            holder.setText(R.id.ctv_product_title, product.getTitle());
            holder.setText(R.id.ctv_product_sale_price, mContext.getResources().getString(R.string.rmb_symbol) + product.getNewPrice());
            TextView tv = (TextView) holder.findView(R.id.ctv_product_origin_price);
            tv.setText(mContext.getResources().getString(R.string.rmb_symbol) + product.getOldPrice());
            // setFlags replaces all paint flags with these two. Because views are recycled, the
            // flags are set again on every bind.
            tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
            // The label is hidden when empty, so a recycled cell does not keep the previous
            // product's text.
            if (!TextUtils.isEmpty(product.getLimited_buy())) {
                holder.setText(R.id.tv_activity_desc, product.getLimited_buy());
                holder.show(R.id.tv_activity_desc);
            } else {
                holder.hide(R.id.tv_activity_desc);
            }
            // Odd positions (1, 3, ...) give (position + 1) % 2 == 0 and use 2.5dp on the left and
            // 5dp on the right. Even positions mirror this, so the gap between the two columns is
            // 5dp.
            if ((position + 1) % 2 == 0) {
                holder.getRootView().setPadding(DensityUtils.dip2px(2.5F), DensityUtils.dip2px(5.0F), DensityUtils.dip2px(5.0F), 0);
            } else {
                holder.getRootView().setPadding(DensityUtils.dip2px(5.0F), DensityUtils.dip2px(5.0F), DensityUtils.dip2px(2.5F), 0);
            }
            holder.findView(R.id.tv_fullcut_goodcart).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null) {
                    	// These defaults are sent if the query has no such keys. If parsing
                    	// throws, the error is printed and whatever values were already assigned
                    	// are used.
                    	String productId = "";
                    	int staticId = 8;
                    	String queryString = product.getQuery();
                    	try{
        	         		JSONObject jsonObj = JSON.parseObject(queryString);
        	         		productId = jsonObj.getString("productId");
        	         		staticId = jsonObj.getIntValue("static_id");
                    	}catch(Exception e){
                    		e.printStackTrace();
                    	}
            			presenter.loadProductDetail(productId, staticId);
                        UmengStat.trackEvent(mContext, "pc_manjiancompain_addcart");
                    }
                }
            });
            holder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null) {
                        presenter.onProductClick(position);
                        UmengStat.trackEvent(mContext, "pc_manjiancompain_click");
                    }
                }
            });
        }
    }

    public void setPresenter(FullCutPresenter presenter) {
        this.presenter = presenter;
    }
}
