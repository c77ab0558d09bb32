/*
 * Base class of every shopping-cart row bean, marking each with the cart scene, plus the builder
 * that turns the server's orders into one flat row list per shop. For each order, buildOrderList
 * adds the shop header, an optional shop tag, for each matched marketing activity its tag, its
 * product rows and a FullCutViewBean, then the products outside activities, an optional
 * buy-and-give row and finally the shop's TotalPriceViewBean. Product rows hold references to the
 * shared FullCutViewBean or TotalPriceViewBean, and the total bean holds every discount bean, so
 * recalculating those shared objects later changes what all linked rows show. After building,
 * products found in the locally stored cart are marked selected for display mode, and each shop's
 * flag records whether all of its rows were found.
 */
package com.calravo.purchase.microshop.goodscart.viewbean;

import android.text.TextUtils;

import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.model.MarketingActivity;
import com.calravo.purchase.microshop.bean.CartProductParam;
import com.calravo.purchase.microshop.bean.MessageTag;
import com.calravo.purchase.microshop.model.OrderModel;
import com.calravo.purchase.microshop.model.ProductModel;
import com.calravo.purchase.microshop.viewbean.base.BaseViewBean;
import com.calravo.purchase.microshop.viewbean.base.ViewBeanType;
import com.calravo.purchase.microshop.viewbean.base.ViewBeanType.Entity;
import com.calravo.purchase.microshop.viewbean.base.ViewBeanType.Scene;
import com.calravo.purchase.microshop.viewbean.common.DividerViewBean;
import com.calravo.purchase.microshop.viewbean.common.DividerViewBean.Factory.Option;
import com.calravo.purchase.microshop.viewbean.common.PromotionTagViewBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class GoodsCartViewBean extends BaseViewBean {
    /**
     * Header height in pixels, converted from 47dp when the class loads.
     */
    public static final int HEADER_HEIGHT = DensityUtils.dip2px(47.0F);

    /**
     * Runs before each subclass constructor, which then sets its own entity.
     */
    public GoodsCartViewBean() {
        getViewBeanType().setScene(ViewBeanType.Scene.GOODS_CART);
    }

    /**
     * 将协议返回的订单列表转换为展示需要的ViewBean列表
     * 
     * @param list
     *            协议单元
     * @return 展示单元
     */
    public static List<List<BaseViewBean>> buildOrderList(List<OrderModel> list) {
        final int productPadding = DensityUtils.dip2px(10.0F);
        final int promotionHPadding = DensityUtils.dip2px(12.0F);
        final int promotionVPadding = DensityUtils.dip2px(15.0F);
        
        // Each divider bean is created once and the same instance is added many times within and
        // across shops, so a divider must carry no per-row state.
        DividerViewBean line = DividerViewBean.Factory.create(Option.PLAIN_LINE);
        DividerViewBean orderHeaderLine = new DividerViewBean(DividerViewBean.DEFAULT_HEIGHT +  productPadding, new int[] {
                HEADER_HEIGHT, productPadding, productPadding, 0 }, getColor(R.color.color_eeeeee),
                getColor(R.color.color_white));
        DividerViewBean productGap = DividerViewBean.Factory.create(Option.GAP_10_DP);
        DividerViewBean productGap2 = DividerViewBean.Factory.create(Option.GAP_7_DP);
        DividerViewBean shopGap = DividerViewBean.Factory.create(Option.GAP_12_DP);
        DividerViewBean promotionGap = DividerViewBean.Factory.create(Option.LINE_WITH_PADDING_TOP_10_DP);
		
		 //商品订单列表
		 List<List<BaseViewBean>> orderLists = new ArrayList<List<BaseViewBean>>();
        // One row list per order, in input order; the order list must not be null.
        for (final OrderModel order : list) {	
        		
            // 初始化实例
		   List<BaseViewBean> orderItems = new ArrayList<BaseViewBean>();
		   
		   //添加店铺头
            final ShopHeadViewBean shopViewBean = new ShopHeadViewBean(order.getShop_info(), order.getProduct_list());
            // The header goes first in every list; the selection pass below takes the first
            // ShopHeadViewBean it finds as the shop.
            orderItems.add(shopViewBean);
			
            // Description可能为null，需要进行判断
            if (order.getShop_info().getShopTag() != null && order.getShop_info().getShopTag().getDescription() != null) {
                //添加促销标签
                PromotionTagViewBean promotionBean = new PromotionTagViewBean(Scene.GOODS_CART, null, order
                                .getShop_info().getShopTag().getDescription(), order.getShop_info().getShopTag()
                                .getTemplate(), order.getShop_info().getShopTag().getQuery(), true);
                // The tag text is compared with a string resource to decide between the red-packet
                // entity and a generic promotion tip.
                if (order.getShop_info().getShopTag().getTag() != null
                                && order.getShop_info().getShopTag().getTag()
                                        .equals(CalravoApplication.getAppContext().getString(R.string.cn_red_packet))) {
                        promotionBean.getViewBeanType().setEntity(Entity.RED_PACKET);
                } else {
                        promotionBean.getViewBeanType().setEntity(Entity.SALES_PROMOTION_TIP);
                }
                orderItems.add(productGap);
                orderItems.add(promotionBean);
                orderItems.add(productGap);
                addOrderFooter(order, orderItems, "");
            }
			
            // One total per shop, fed the order's whole product list; each activity's discount
            // bean is registered with it below.
            TotalPriceViewBean totalPriceViewBean = new TotalPriceViewBean();
            totalPriceViewBean.setProducts(order.getProduct_list());
	  
            // 各商品级活动
            List<MarketingActivity> activityList = order.getMarketing_activity();
            if (activityList == null) {
                activityList = new ArrayList<MarketingActivity>();
            }
            
            for (final MarketingActivity activity : activityList) {
				
                List<ProductModel> availableProducts = new ArrayList<ProductModel>();
                // Each key is split into two parts passed to order.findProduct; empty keys and
                // keys that do not yield exactly two parts are skipped.
                List<String> productKeyList = activity.getFullcut_info().getCurrent_match_product_id();
                for (String productKey : productKeyList) {
                    if (TextUtils.isEmpty(productKey)) {
                        continue;
                    }
                    final String[] productKeyArray = productKey.split("");
                    if (productKeyArray.length != 2) {
                        continue;
                    }
                    List<ProductModel> candidates = order.findProduct(productKeyArray[0], productKeyArray[1]);
                    if (candidates != null) {
                        availableProducts.addAll(candidates);
                    }
                }
                
                // An activity with no matching products gets no rows and no discount bean, so it
                // cannot lower the shop total.
                if (availableProducts == null || availableProducts.size() == 0) {
                    // 如果没有可用商品 就不显示这个活动
                    continue;
                }
                
                orderItems.add(line);

                // Marketing type 1 shows a full-cut tag and every other type a promotion tip, but
                // both still get a FullCutViewBean.
                Entity promotionEntity = (activity.getMarketing_type() == 1) ? Entity.FULL_CUT
                        : Entity.SALES_PROMOTION_TIP;
                PromotionTagViewBean tagBean = new PromotionTagViewBean(Scene.GOODS_CART, promotionEntity, activity
                                .getActivity_info().getTitle(), activity.getActivity_info().getTemplate(), activity
                        .getActivity_info().getQuery(), false);

                orderItems.add(tagBean);
                
                // Gets the tag bean so refreshPromotion can write its summary text into that row.
                FullCutViewBean moneyBean = new FullCutViewBean(activity.getFullcut_info(), availableProducts,
                                tagBean, orderItems);
                
                final int count = availableProducts.size();
                for (int i = 0; i < count; i++) {
                    ProductModel productModel = availableProducts.get(i);
                    
                    addProductTags(productModel, orderItems, productGap2, productGap);
                    
                    // Rows inside an activity link to its discount bean and carry no total bean.
                    orderItems.add(new ProductViewBean(productModel, shopViewBean, moneyBean, null));
                    
                }
               
                orderItems.add(moneyBean);
                // Registered so the shop total subtracts this activity's discount.
                totalPriceViewBean.addDiscount(moneyBean);
				
                 addOrderFooter(order, orderItems, "" + availableProducts.size());
            }			
				
		   // Collects only products whose has_activity() is false.
		   List<ProductModel> products = new ArrayList<ProductModel>();
		   for (ProductModel productModel : order.getProduct_list()) {
		   	   if (productModel.has_activity()) {
		   	   	   continue;
		   	   } else {
		   	   	   products.add(productModel);
		   	   }
		   }
	  
		   if (products.size() != 0) {
			   
	            orderItems.add(line);
               int count = products.size();
            	for (int i = 0; i < count; i++) {	
            		ProductModel productModel = products.get(i);
            		if (productModel.has_activity()) {
            			continue;
            		}

            		 addProductTags(productModel, orderItems, productGap2, productGap);
                    // Rows outside activities link to the shop total instead of a discount bean.
                    orderItems.add(new ProductViewBean(productModel, shopViewBean, null, totalPriceViewBean));
                    // A shop gap follows the last plain product; when every product belongs to an
                    // activity, the else branch adds it instead.
                    if (i == (count - 1)) {
                        orderItems.add(shopGap);
                    }
                }
            	addOrderFooter(order, orderItems, "" + products.size());
		   }else {
			// 商品都有活动时 需要底部加一个间距
			   orderItems.add(shopGap);
	      }
        	
			
            // The buy-and-give row appears only when the activity and its id are present, and it
            // reads its tier total from this shop's total bean.
            if (order.getBuy_give_activity() != null && order.getBuy_give_activity().getActivity_id() != null) {
                BuyGiveViewBean buyGiveViewBean = new BuyGiveViewBean(totalPriceViewBean, order.getBuy_give_activity(),
                                order.getShop_info().getShop_header());
                orderItems.add(buyGiveViewBean);
                addOrderFooter(order, orderItems, "");
            }
            
            // The total row always ends the shop's list.
            orderItems.add(totalPriceViewBean);
            orderLists.add(orderItems);
			
        }
		
        // Stored cart entries; a product counts as stored when ProductModel.equals matches one of
        // them.
        final List<CartProductParam> allProducts = AppManager.getInstance().getStorage().getGoodsCart().getGoodsList();

        if (allProducts != null && allProducts.size() != 0) {
            Set<String> keyList = new HashSet<String>();
            for (List<BaseViewBean> products : orderLists) {
                boolean all = true;
                ShopHeadViewBean shopBean = null;
                // Reset for each shop: within one shop an activity product is marked only the
                // first time its product id is seen, while non-activity products are marked
                // whenever they are stored.
                keyList.clear();
                for (BaseViewBean bean : products) {
                    if (shopBean == null && bean instanceof ShopHeadViewBean) {
                        shopBean = (ShopHeadViewBean) bean;
                    } else if (bean instanceof ProductViewBean) {
                        ProductModel product = ((ProductViewBean) bean).getProduct();
                        if (allProducts.contains(product)) {
                            if (!product.isActivityProduct() || keyList.add(product.getProduct_id())) {
                                // 非活动商品或者未重复的活动商品
                                product.setShowModelSelected(true);
                            }
                        } else if (all) {
                            all = false;
                        }
                    }
                }
                shopBean.getShop().setShowModelSelected(all);
            }
        }

        return orderLists;
    }

    private static void addOrderFooter(OrderModel order, List<BaseViewBean> orderItems, String string) {
    }

    /**
     * Adds a coupon tag (tag info 1) preceded by a gap and a red-packet tag (tag info 2), each
     * only when its description is non-empty; nothing is added without a message tag.
     */
    private static void addProductTags(ProductModel productModel, List<BaseViewBean> orderItems,
            DividerViewBean productGap2, DividerViewBean productGap) {

        if (productModel.getMessageTag() != null) {
            MessageTag messageTag = productModel.getMessageTag();
            
            MessageTag.ActivityTag tag = messageTag.getTagInfo(1);
            if (tag != null && !TextUtils.isEmpty(tag.getDescription())) {
                orderItems.add(productGap);
                orderItems.add(new PromotionTagViewBean(Scene.GOODS_CART, Entity.COUPON, tag.getDescription(), null, null, true));
            }
            
            tag = messageTag.getTagInfo(2);
            if (tag != null && !TextUtils.isEmpty(tag.getDescription())) {
                orderItems.add(new PromotionTagViewBean(Scene.GOODS_CART, Entity.RED_PACKET, tag.getDescription(), null, null, true));
            }
        }

    }
}
