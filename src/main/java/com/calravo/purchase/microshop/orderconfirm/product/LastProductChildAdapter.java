/*
 * Renders the last product row of each shop group on the order-confirmation list. It adds the
 * shop-level sections below the product: gift, coupon, shipping fee, subsidy, leave message,
 * totals and discount. render first calls the parent's createChildView to inflate and bind the
 * product part, then runs each bind step against the same ViewHolder using the group's
 * OrderDetailsBuyData. Two maps keyed by shop id keep state across rebinds of recycled views: the
 * chosen gift, which is passed to the gift template as a preselection, and the typed leave
 * message, which is restored into the input. Clicks on the coupon row and the "show more" row come
 * back to this adapter's onClick, which reads the group from the view's item_data tag.
 */
package com.calravo.purchase.microshop.orderconfirm.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calravo.core.adapter.base.ViewHolder;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.common.InputValidator;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Coupon;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.microshop.bean.OrderDetailsBuyData;
import com.calravo.purchase.microshop.bean.OrderDetailsItem;
import com.calravo.purchase.microshop.bean.OrderProductRequestBean;
import com.calravo.purchase.microshop.bean.SubsidiesInfo;
import com.calravo.purchase.microshop.coupon.CouponActivity;
import com.calravo.purchase.microshop.model.BuyGiveActivity;
import com.calravo.purchase.microshop.model.ProductModel;
import com.calravo.purchase.microshop.orderconfirm.adapter.OrderListAdapter;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.ArrayList;
import java.util.List;

public class LastProductChildAdapter extends ProductChildAdapter implements View.OnClickListener {

    /**
     * Gift per shop id, written by bindGift when the group's selected list is non-empty and read
     * by openGiftTemplate as the preselected product; the stored value is null when the first list
     * entry is null.
     */
    private ArrayMap<String, ProductModel> giftProductMap = new ArrayMap<>();

    /**
     * Leave message per shop id, filled by the TextWatcher on every change and written back into
     * the EditText on each bind, so a recycled row shows this shop's text rather than the previous
     * shop's.
     */
    private ArrayMap<String, String> leaveMessageMap = new ArrayMap<>();

    public LastProductChildAdapter(OrderListAdapter orderList) {
        super(orderList);
    }

    /**
     * 最后一个item的布局
     *
     * @param groupPosition
     * @param childPosition
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public ViewHolder render(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
        //创建产品的布局
        ViewHolder viewHolder = super.createChildView(groupPosition, childPosition, convertView, parent, R.layout.order_commit_product_child_last_product);
        // The product part above was bound from the child item; every step below reads the
        // shop-level group instead.
        OrderDetailsBuyData group = orderList.getGroupData(groupPosition);

        bindMoreButton(group, viewHolder);
        bindGift(viewHolder, group.getBuy_give_activity(), group);
        // 优惠券
        bindCoupon(viewHolder, group);
        // 运费
        bindShippingFee(viewHolder, group);
        // 商家补贴
        bindSubsidy(group, viewHolder);

        // leave message input
        bindLeaveMessage(viewHolder, group);
        // total fee and product count bind
        bindTotals(viewHolder, group);
        // discount fee bind
        bindDiscount(group, viewHolder);
        return viewHolder;
    }

    /**
     * A shipping fee that does not parse as a number leaves fee at 0, so it shows the free-postage
     * text; for example "0.00" shows free postage and "8" shows "运费8元" using the raw string, not
     * the parsed value.
     */
    private void bindShippingFee(ViewHolder viewHolder, OrderDetailsBuyData group) {
        String shipping_fee = group.getShipping_fee();
        double fee = 0;
        try {
            fee = Double.parseDouble(shipping_fee);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (fee <= 0) {
            viewHolder.setText(R.id.deliver_description, CalravoApplication.getInstance().getResources().getString(R.string.postage_free));
        } else {
            viewHolder.setText(R.id.deliver_description, "运费" + shipping_fee + "元");
        }
    }

    /**
     * The subsidy row appears only when the shop has a subsidies card and is hidden otherwise, so
     * a recycled row never keeps another shop's subsidy text.
     */
    private void bindSubsidy(OrderDetailsBuyData group, ViewHolder viewHolder) {
        if (group != null && group.getShop_info() != null && group.getShop_info().getSubsidies_card() != null) {
            viewHolder.findView(R.id.subsidy_layout).setVisibility(View.VISIBLE);
            SubsidiesInfo subsidiesInfo = group.getShop_info().getSubsidies_card();
            viewHolder.setText(R.id.subsidy_title, subsidiesInfo.getTitle());
            viewHolder.setText(R.id.subsidy_description, subsidiesInfo.getDescription());
        } else {
            viewHolder.findView(R.id.subsidy_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Chooses between three states: no buy-give activity hides the whole gift section; an empty
     * selection shows the chooser prompt and marks the shop not expanded; a selection shows its
     * first product, stores it in giftProductMap and marks the shop expanded. The arrow next to
     * the prompt is shown only when the activity has a template. Both click listeners are attached
     * in every state and both open the gift template.
     */
    private void bindGift(ViewHolder viewHolder, final BuyGiveActivity buyGiveActivity, final OrderDetailsBuyData group) {
        final String shopId = group.getShop_info().getId();
        // 判断buy_give_activity是否为空
        if (buyGiveActivity == null) {
            // 隐藏整个赠品栏目
            viewHolder.findView(R.id.cll_gift_container).setVisibility(View.GONE);
        } else {
            // 显示整个赠品栏目
            viewHolder.findView(R.id.cll_gift_container).setVisibility(View.VISIBLE);
            // 判断列表select_product_list是否为空
            List<ProductModel> select_product_list = buyGiveActivity.getSelect_product_list();
            if (CommonUtils.isListEmpty(select_product_list)) {
                // 列表为空，选择赠品
                ((TextView) viewHolder.findView(R.id.ctv_gift_choose_title)).setText(buyGiveActivity.getTitle_choice());
                // 当template为空的时候，右侧的向右的箭头隐藏
                if (TextUtils.isEmpty(buyGiveActivity.getTemplate())) {
                    // 右侧向右箭头隐藏
                    viewHolder.findView(R.id.iv_gift_choose_arrow).setVisibility(View.GONE);
                } else {
                    // 右侧向右箭头显示
                    viewHolder.findView(R.id.iv_gift_choose_arrow).setVisibility(View.VISIBLE);
                }
                // 显示选择赠品
                viewHolder.findView(R.id.rl_gift_choose_container).setVisibility(View.VISIBLE);
                // 隐藏赠品显示对象
                viewHolder.findView(R.id.rl_gift_container).setVisibility(View.GONE);
                // getExpandedState is the order list's map keyed by shop id, so this write is seen
                // by OrderListAdapter and not only by this row.
                orderList.getExpandedState().put(shopId, false);
            } else {
                // 列表不为空，说明有赠品
                // 隐藏选择赠品
                viewHolder.findView(R.id.rl_gift_choose_container).setVisibility(View.GONE);
                // 显示赠品显示对象
                viewHolder.findView(R.id.rl_gift_container).setVisibility(View.VISIBLE);
                // 显示item
                ProductModel model = select_product_list.get(0);
                // A null first entry hides the gift display row, but the code below still stores
                // null for the shop and marks it expanded.
                if (model != null) {
                    bindGiftProduct(viewHolder, model);
                } else {
                    viewHolder.findView(R.id.rl_gift_container).setVisibility(View.GONE);
                }
                // 默认选第一个赠品
                giftProductMap.put(shopId, model);
                orderList.getExpandedState().put(shopId, true);
            }
        }
        // 点击右侧选择赠品
        viewHolder.findView(R.id.rl_gift_choose_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGiftTemplate(buyGiveActivity, shopId);
            }
        });
        // 点击赠品item
        viewHolder.findView(R.id.rl_gift_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 统计　订单确认页　满赠　点击状况
                UmengStat.trackEvent(CalravoApplication.getAppContext(), "pc_order_confirm_manzeng");
                // 点击赠品橱窗
                openGiftTemplate(buyGiveActivity, shopId);
            }
        });
    }

    /**
     * 打开赠品橱窗
     *
     * @param buyGiveActivity
     * @param shopId
     */
    private void openGiftTemplate(BuyGiveActivity buyGiveActivity, String shopId) {
        // Passes the activity's template and query, the gift currently stored for this shop as the
        // preselection (null when none was stored), and isNeedTitle false, then starts the
        // template from whichever activity is current.
        if (buyGiveActivity != null) {
            Bundle extras = new Bundle();
            extras.putString("template", buyGiveActivity.getTemplate());
            extras.putString("query", buyGiveActivity.getQuery());
            // 预选赠品
            extras.putSerializable("product_selected_in_buy_give_in_goods_cart", giftProductMap.get(shopId));
            // 专区标题
            extras.putBoolean("isNeedTitle", false);
            // 跳转
            TemplateUtils.startTemplate(AppManager.getInstance().getCurrentActivity(), 17, extras);
        }
    }

    // 绑定单个赠品
    private void bindGiftProduct(ViewHolder viewHolder, ProductModel model) {
        // Fills the gift row with the product image, title and SKU values of the single model
        // passed in.
        ImageLoader.getInstance().displayImageWithStyle((CustomImageView) viewHolder.findView(R.id.iv_gift_image), model.getProduct_img_url(),
                R.drawable.loading_product, 0, 5, 1);
        ((TextView) viewHolder.findView(R.id.ctv_gift_name)).setText(model.getProduct_title());
        ((TextView) viewHolder.findView(R.id.ctv_gift_sku)).setText(model.getSku_values());
    }

    private void bindMoreButton(OrderDetailsBuyData group, ViewHolder viewHolder) {
        // Counts products beyond those always shown: item count minus the full-cut count minus 3.
        // For example, 7 items with a full-cut count of 1 gives 3, so the button reads "显示剩余3件商品";
        // 4 items with a full-cut count of 1 gives 0, so the button is hidden.
        final int surplusProductsAmount = group.getItem().size() - group.getFullCutCount() - 3;
        View productMore = viewHolder.findView(R.id.order_list_product_more);
        if (surplusProductsAmount > 0) {
            productMore.setVisibility(View.VISIBLE);
            // The group is stored on the view so the shared onClick knows which group to toggle.
            productMore.setTag(R.id.item_data, group);
            // The listener and text are set only in the visible branch; the hidden branch leaves
            // any earlier listener on a view that cannot be clicked.
            productMore.setOnClickListener(this);
            bindMoreText(viewHolder, group, surplusProductsAmount);
        } else {
            productMore.setVisibility(View.GONE);
        }
    }

    private void bindMoreText(ViewHolder viewHolder, OrderDetailsBuyData group, int surplusProductsAmount) {
        try {
            // When the group is expanded, the button offers to collapse; otherwise it offers the
            // remaining count. Any exception while setting text or icon hides the button.
            if (group.isShowAll()) {
                viewHolder.setTextRes(R.id.productMoreText, R.string.back_item);
                viewHolder.setImageRes(R.id.iv_indictor_icon, R.drawable.collect_more_icon);
            } else {
                viewHolder.setText(R.id.productMoreText, "显示剩余" + surplusProductsAmount + "件商品");
                viewHolder.setImageRes(R.id.iv_indictor_icon, R.drawable.add_more_icon);
            }
        } catch (Exception e) {
            viewHolder.findView(R.id.order_list_product_more).setVisibility(View.GONE);
        }
    }

    private void bindLeaveMessage(ViewHolder viewHolder, final OrderDetailsBuyData group) {
        // The EditText is recycled between shops, so the watcher from the previous bind, kept in
        // the view's tag, must be removed before setText. Otherwise restoring this shop's text
        // would fire the old watcher and write it into the other shop's map entry and shop info.
        EditText view = (EditText) viewHolder.findView(R.id.leaveMessageET);
        final String shopId = group.getShop_info().getId();
        TextWatcher oldWatcher = (TextWatcher) view.getTag(R.id.leaveMessageET);
        if (oldWatcher != null) {
            view.removeTextChangedListener(oldWatcher);
        }
        // The text is restored before the new watcher is attached, so restoring a saved message
        // does not run validation or rewrite the map.
        view.setText(leaveMessageMap.get(shopId));
        if (group != null && group.getShop_info() != null && group.getShop_info() != null && group
                .getShop_info().getOverseasShopping() != null) {
            // The hint is replaced only by a non-empty overseas-shopping message; otherwise the
            // hint already on the view is kept.
            String hintText = group.getShop_info().getOverseasShopping().getMessage();
            if (!TextUtils.isEmpty(hintText)) {
                view.setHint(hintText);
            }
        }
        TextWatcher watcher = new TextWatcher() {
            // start and count come from beforeTextChanged and onTextChanged, so afterTextChanged
            // knows which range was just inserted.
            int  start;
            int  count;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.count = count;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                this.start = start;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    // Checks only the inserted characters. For "ab" plus a typed "1", start is 2
                    // and c is "1".
                    CharSequence c = s.toString().substring(start, start + count);
                    Logger.debug("s " + s.toString() + "  length   "+s.length() + "  c  "+c.toString());
                    if (!InputValidator.isChineseOrEnglish(c.toString()) && !TextUtils.isEmpty(c)) {
                        // Removes the inserted text. This deletion calls afterTextChanged again,
                        // where the inserted count is 0, so it does not loop.
                        s.delete(start, start + count);
                        Activity activity = AppManager.getInstance().getCurrentActivity();
                        if(activity != null){
                            ToastUtils.show(activity,"只支持中英文输入!");
                        }
                    }
                } 
                // Every change is written to both the group's shop info and the map, including
                // deleting down to an empty string and the text left after a rejected insert. The
                // order data and later rebinds therefore see the same text.
                group.getShop_info().setLeverMessage(s.toString());
                leaveMessageMap.put(shopId, s.toString());
            }
        };
        view.addTextChangedListener(watcher);
        // The watcher is kept under the same tag key that the next bind reads, which is how the
        // removal step above finds it.
        view.setTag(R.id.leaveMessageET, watcher);
    }

    /**
     * The discount row appears only when the coupon fee is non-empty and parses to a value above
     * 0. A fee that does not parse counts as 0 and hides the row, as does an empty fee.
     */
    private void bindDiscount(OrderDetailsBuyData group, ViewHolder viewHolder) {
        String discount    = group.getCoupon_fee();
        // With no coupon fee, the discount row is hidden.
        if(!StringUtils.isEmpty(group.getCoupon_fee())){
            double discountPrice =0.0;
            try {
                discountPrice = Double.parseDouble(discount);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(discountPrice>0) {
                viewHolder.findView(R.id.discount_amount).setVisibility(View.VISIBLE);
                String tempStr = String.format(CalravoApplication.getInstance().getResources().getString(R.string.discount_amount), group.getCoupon_fee());
                // The highlighted range runs from character 6 to the one before the last of the
                // formatted string, so it depends on the layout of the discount_amount string
                // resource.
                viewHolder.setText(R.id.discount_amount, StringUtils.highlight(tempStr, CalravoApplication.getInstance().getResources().getColor(R.color.color_fa2b5c), 6, tempStr.length() - 1));
            }else{
                viewHolder.findView(R.id.discount_amount).setVisibility(View.GONE);
            }
        } else {
            viewHolder.findView(R.id.discount_amount).setVisibility(View.GONE);
        }
    }


    /**
     * With no coupon object the row is hidden. A coupon with a non-empty coupon_sn shows its
     * description, and one with an empty coupon_sn shows the prompt to choose. The usable-count
     * badge appears only when the shop reports more than 0 usable coupons. A row click reaches
     * onClick with the group in the item_data tag.
     */
    private void bindCoupon(ViewHolder viewHolder, OrderDetailsBuyData orderDetail) {
        Coupon coupon = orderDetail.getCoupon();
        if (coupon != null) {
            if (!TextUtils.isEmpty(coupon.getCoupon_sn())) {
                viewHolder.setText(R.id.tv_coupon, "享受满" + coupon.getCoupon_description());
            } else {
                viewHolder.setText(R.id.tv_coupon, "请选择优惠券");
            }
            viewHolder.findView(R.id.rl_coupon).setVisibility(View.VISIBLE);
            if (orderDetail.getShop_info() != null && orderDetail.getShop_info().getUsableCoupon() > 0) {
                viewHolder.findView(R.id.available_coupon_counts).setVisibility(View.VISIBLE);
                viewHolder.setText(R.id.available_coupon_counts, orderDetail.getShop_info().getUsableCoupon() + "张可用");
            } else {
                viewHolder.findView(R.id.available_coupon_counts).setVisibility(View.GONE);
            }
            final View couponLayout = viewHolder.findView(R.id.rl_coupon);
            couponLayout.setTag(R.id.item_data, orderDetail);
            couponLayout.setOnClickListener(this);
        } else {
            viewHolder.findView(R.id.rl_coupon).setVisibility(View.GONE);
        }
    }

    private void bindTotals(ViewHolder viewHolder, OrderDetailsBuyData orderDetail) {
        String product_total_str = orderDetail.getTotal_fee();
        viewHolder.setText(R.id.tv_product_total, CalravoApplication.getInstance().getResources().getString(R.string.rmb_symbol) + product_total_str);
        // Every "%" in the product_counts string is replaced by the group's getCurrent() value as
        // plain text.
        viewHolder.setText(R.id.tv_product_count, CalravoApplication.getInstance().getResources().getString(R.string.product_counts).replace("%", orderDetail.getCurrent()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_coupon:
                // Opens CouponActivity for this shop with couponType "2", the coupon_sn now in use
                // (an empty string when there is no coupon), and one request bean per item. It
                // uses request code 3 and does nothing when there is no current activity.
                OrderDetailsBuyData orderDetail = (OrderDetailsBuyData)v.getTag(R.id.item_data);
                Bundle extras = new Bundle();
                extras.putString("shopId", orderDetail.getShop_info().getId());
                extras.putString("couponType", "2");
                Coupon currentCoupon = orderDetail.getCoupon();
                extras.putSerializable("coupon_sn", (currentCoupon != null ? currentCoupon.getCoupon_sn() : "")); // 当前使用的优惠券
                ArrayList<OrderProductRequestBean> orderListData = new ArrayList<>();
               // getItem is the group's full item list, so products hidden by the show-more toggle
               // are still sent to the coupon screen.
               for(OrderDetailsItem productData : orderDetail.getItem()){
                   OrderProductRequestBean orderProduct = new OrderProductRequestBean();
                   orderProduct.setCount(productData.getCount());
                   orderProduct.setProduct_id(productData.getProduct_id());
                   orderProduct.setCurrentPrice(productData.getSales_price());
                   orderProduct.setSku_id(productData.getSku_id());
                   orderProduct.setVersion(productData.getVersion());
                   orderListData.add(orderProduct);
               }
               extras.putSerializable("orderListData", orderListData);
               Activity activity = AppManager.getInstance().getCurrentActivity();
               if(activity !=null){
                   Intent couponIntent = new Intent(activity,CouponActivity.class);
                   couponIntent.putExtras(extras);
                   activity.startActivityForResult(couponIntent, 3);
               }
                break;
            case R.id.order_list_product_more:
                OrderDetailsBuyData item = (OrderDetailsBuyData)v.getTag(R.id.item_data);
                // Flips the group's show-all flag and refreshes the whole list, so the parent
                // adapter re-renders and bindMoreText then shows the collapse text or the
                // remaining count.
                item.setShowAll(!item.isShowAll());
                orderList.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }


}
