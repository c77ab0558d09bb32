/*
 * Binds product cards for a two-column promotion list and turns a tap on a card into either a
 * detail page or a spec choice. Each card shows a square image of half the screen width, the
 * chosen spec text, a tick icon driven by hook_status, the price and the title. On a tap,
 * hook_status 0 goes to the presenter's detail page. Products without attribute keys get a default
 * sku and go straight to the select listener. All other products go to the presenter's spec
 * selector. The presenter, listener and source tag come from setters; a missing one makes its
 * branch do nothing.
 */
package com.calravo.purchase.microshop.shop.fullcut;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.adapter.base.ItemLoadingHelper;
import com.calravo.core.adapter.base.ViewHolder;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.account.bind.ClickThrottle;
import com.calravo.purchase.app.model.AttKey;
import com.calravo.purchase.app.model.Sku;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.microshop.model.ProductModel;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.List;

/**
 * 全场送列表页adapter
 */
public class FullCutAdapter extends ItemLoadingHelper<ProductModel> {

    /**
     * Told only about products that have no attribute keys; when it is null, the default sku is
     * also not written into the product.
     */
    private OnProductSelectListener selectListener;

    /**
     * 用于在选中颜色尺码后，判断来自哪个页面
     */
    private String sourceTag;

    /**
     * Used for both the detail jump and the spec selector; when it is null, those taps are
     * dropped.
     */
    private FullCutPresenter presenter;

    public FullCutAdapter(@NonNull Context context,@NonNull List<ProductModel> items,int[] viewTypes,int loadingResId) {
        super(context, items, viewTypes,loadingResId);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position uses the first layout id passed in viewTypes, so the list has a single
        // item type.
        return layoutIds[0];
    }

    @Override
    public void bindView(ViewHolder holder, int position, ViewGroup parent) {

        final ProductModel product = getData(position);
        if (null != product) {
            //产品图片
            final CustomImageView iv_product_image = holder.findView(R.id.iv_product_image);
            RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) iv_product_image.getLayoutParams();
            // The side is half the screen width minus 5dp. For example, a 1080px screen where 5dp
            // is 15px gives 540 - 15 = 525px square.
            imageParams.width = imageParams.height = CommonUtils.getScreenWidth() / 2 - DensityUtils.dip2px(5f);
            iv_product_image.setLayoutParams(imageParams);
            ImageLoader.getInstance().displayImage(iv_product_image, product.getProduct_img_url(), R.drawable.loading_product);
            // Odd positions (1, 3, …) fall in the right column, because (1+1)%2 == 0. They get
            // 2.5dp on the left and 5dp on the right, which mirrors the left column so the gap
            // between columns adds up to 5dp.
            if ((position + 1) % 2 == 0) {
                holder.getRootView().setPadding(DensityUtils.dip2px(2.5f), DensityUtils.dip2px(5f), DensityUtils.dip2px(5f), 0);
            } else {
                holder.getRootView().setPadding(DensityUtils.dip2px(5f), DensityUtils.dip2px(5f), DensityUtils.dip2px(2.5f), 0);
            }
            //显示选择的颜色尺码
            String skuValues = product.getSku_values();
            TextView ctv_sku_value = holder.findView(R.id.ctv_sku_value);
            // Both branches set visibility because holders are reused; a card with null or empty
            // sku values must not keep an older card's text.
            if (TextUtils.isEmpty(skuValues)) {
                ctv_sku_value.setVisibility(View.GONE);
            } else {
                ctv_sku_value.setVisibility(View.VISIBLE);
                ctv_sku_value.setText(skuValues);
            }

            //勾选按钮
            ImageView iv_select = holder.findView(R.id.iv_select);
            // 0 means not selectable, 1 unselected and 2 selected; any other value hides the tick
            // the same way 0 does.
            switch (product.getHook_status()) {
                case 0:
                    // 不可选
                    iv_select.setVisibility(View.GONE);
                    break;
                case 1:
                    //没有选中状态
                    iv_select.setVisibility(View.VISIBLE);
                    iv_select.setImageResource(R.drawable.hook_unselected);
                    break;
                case 2:
                    //有选中状态
                    iv_select.setVisibility(View.VISIBLE);
                    iv_select.setImageResource(R.drawable.hook_selected);
                    break;
                default:
                    iv_select.setVisibility(View.GONE);
                    break;
            }

            //商品价格
            TextView ctv_product_price = holder.findView(R.id.ctv_product_price);
            ctv_product_price.setText(context.getResources().getString(R.string.rmb_symbol) + CommonUtils.nullToEmpty(product.getProduct_price()));
            //商品名称
            TextView ctv_product_name = holder.findView(R.id.ctv_product_name);
            ctv_product_name.setText(CommonUtils.nullToEmpty(product.getProduct_title()));

            // A new listener is set on every bind and captures this position's final product, so a
            // reused view always acts on the item it currently shows.
            holder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeated taps that ClickThrottle reports as a double click are ignored.
                    if (ClickThrottle.isDoubleClick()) {
                        return;
                    }
                    // Only exactly 0 opens the detail page; every other status, including unknown
                    // ones, goes through selection.
                    if(product.getHook_status() == 0) {
                        //不可选的商品，跳转详情
                        if(presenter != null) {
                            presenter.onBuyGiveProductClick(product);
                        }
                    } else {
                        // 打点：埋点
                        UmengStat.onEvent("pc_manzengdetail_xuanzhong");

                        List<AttKey> attKeys = product.getAttr_keys();
                        // A null or empty attribute list means there is nothing to choose, so the
                        // product is selected right away.
                        if (attKeys == null || attKeys.size() == 0) {
                            // 没有属性时，默认将其选中
                            if (null != selectListener) {
                                // 设置规格为默认规格
                                // 取sku列表第一个规格，默认使用其sku_id
                                List<Sku> skuList = product.getSku_array();
                                // Uses the first sku's id; when the list is missing or empty, or
                                // its first entry is null, the sku id becomes "". In every case
                                // the sku values are cleared, so the spec line is hidden on the
                                // next bind.
                                if (null != skuList && skuList.size() > 0) {
                                    Sku firstSku = skuList.get(0);
                                    if (null != firstSku) {
                                        product.setProduct_sku_id(firstSku.getSku_id());
                                        // 设置规格名称
                                        product.setSku_values("");
                                    } else {
                                        // 默认规格为空
                                        product.setProduct_sku_id("");
                                        // 设置规格名称
                                        product.setSku_values("");
                                    }
                                } else {
                                    // 默认规格为空
                                    product.setProduct_sku_id("");
                                    // 设置规格名称
                                    product.setSku_values("");
                                }
                                // The listener receives the same product object, already updated
                                // in place, together with the current source tag.
                                selectListener.onProductSelected(product, sourceTag);
                            }
                        } else {
                            // 如果有属性，则弹出规格选择界面
                            if (null != presenter) {
                                // The source tag goes along so the selector's result can be
                                // matched to this page.
                                presenter.openSkuSelector(product, sourceTag);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Needed before any tap that opens detail or the spec selector.
     */
    public void setPresenter(FullCutPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Passed unchanged to both the listener and the spec selector; it is not checked for null.
     */
    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public void setOnSelectListener(OnProductSelectListener l) {
        this.selectListener = l;
    }


    /**
     * 商品属性选择完成后，执行的回调接口
     */
    public interface OnProductSelectListener {
        /**
         * 当选择完sku后的回调
         * @param product 设置完sku的商品
         * @param sourceTag 选择商品sku时的来源，以tag来区分
         */
        void onProductSelected(ProductModel product, String sourceTag);
    }

}
