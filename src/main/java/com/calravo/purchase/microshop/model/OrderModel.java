/*
 * Serializable order record holding identifiers, times, amounts kept mostly as strings, delivery
 * and shop details, shipping and refund state, the product list, marketing activities, promotion
 * tag lists, a buy-give activity and a nested Contact for customer service. Most members are
 * get/set pairs with underscored names over camelCase fields. Behaviour sits in a few predicates
 * and one lookup. The has* checks test strings with TextUtils.isEmpty, isChargeOrder and isOversea
 * compare orderType with fixed words, and hasBuyGiveActivity tests only for null. findProduct
 * searches productList by product id and origin SKU id and flags the match.
 */
package com.calravo.purchase.microshop.model;

import android.text.TextUtils;

import com.calravo.purchase.app.model.MarketingActivity;
import com.calravo.purchase.microshop.bean.ShopDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderModel implements Serializable {

    /**
     * Kept fixed so that previously serialized OrderModel instances stay readable; the nested
     * Contact has its own separate value, and changing either one breaks deserialization of older
     * data.
     */
    private static final long serialVersionUID = -4843522903659544134L;

    /**
     * 联系方式
     */
    public static class Contact implements Serializable {
        /**
         * The Contact fields below have package-private access, so other classes in this package
         * can read and write them directly, bypassing the getters and setters.
         */
        private static final long serialVersionUID = 5043989974923838281L;

        /**
         * 是否有电话
         */
        int serviceFlag;
        /**
         * 电话栏目标题
         */
        String title;

        /**
         * 电话号码
         */
        String phone;
        /**
         * 开始时间
         */
        int startTime;
        /**
         * 结束时间
         */
        int endTime;
        /**
         * 服务时间
         */
        String serviceTime;

        /**
         * Exposes the int serviceFlag under the name isService, so callers compare it as a number
         * rather than test it as a boolean.
         */
        public int getIsService() {
            return serviceFlag;
        }

        public void setIsService(int isService) {
            this.serviceFlag = isService;
        }

        /**
         * startTime and endTime are ints kept apart from the serviceTime string; nothing here
         * keeps them consistent or checks that start comes before end.
         */
        public int getStartTime() {
            return startTime;
        }

        public void setStartTime(int startTime) {
            this.startTime = startTime;
        }

        public int getEndTime() {
            return endTime;
        }

        public void setEndTime(int endTime) {
            this.endTime = endTime;
        }

        public String getServiceTime() {
            return serviceTime;
        }

        public void setServiceTime(String serviceTime) {
            this.serviceTime = serviceTime;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }

    /**
     * 订单支持的活动
     */
    private List<MarketingActivity> marketingActivity;

    /**
     * 订单ID
     */
    private String orderSn;

    /**
     * 添加时间
     */
    private String addTime;

    /**
     * The only field declared in snake_case; its accessors getTotal_amount and setTotal_amount
     * follow the same underscored pattern as the rest.
     */
    private String total_amount;

    /**
     * 支付时间
     */
    private String payTime;

    /**
     * 店铺详情
     */
    private ShopDetail shopInfo;

    /**
     * 运费
     */
    private String shippingFee;

    /**
     * 收货地址
     */
    private String deliveryAddress;

    /**
     * 收货人
     */
    private String deliveryName;

    /**
     * 收货人电话
     */
    private String deliveryMobilephone;

    private String orderInfoUrl;

    /**
     * 订单总额
     */
    private String totalFee;

    /**
     * 订单实付金额
     */
    private String payFee;

    /**
     * 优惠券金额
     */
    private String couponFee;

    /**
     * 店铺优惠券抵扣金额
     */
    private String shopCouponFee;

    /**
     * 用户可以使用的优惠券列表
     */
    private String acceptableCoupon;

    /**
     * 我的乐币抵扣金额
     */
    private String bonusPointFee;

    /**
     * 商品总数量
     */
    private int orderProductTotalNum;

    /**
     * 订单商品总费用
     */
    private int orderProductTotalFee;

    /**
     * 确认收货时间
     */
    private String affirmDeliveryTime;

    /**
     * 是否已发货
     */
    private boolean shipStatus;

    /**
     * 发货时间
     */
    private String shippingTime;

    /**
     * 物流信息
     */
    private String shippingContext;

    /**
     * 订单状态
     */
    private int orderCurrentStatus;

    /**
     * Status text kept apart from the int orderCurrentStatus; the two are set independently, and
     * nothing here keeps them in step.
     */
    private String statusCn;

    /**
     * 留言
     */
    private String payNotice;

    /**
     * 物品列表
     */
    private ArrayList<ProductModel> productList;

    /**
     * 是否显示完全
     */
    private boolean showAll;

    /**
     * deletable, selected and showAll use camelCase accessors (isDeletable, isSelected, isShowAll)
     * unlike the underscored ones, and all three default to false.
     */
    private boolean deletable;

    private String refundSn;

    /**
     * 售后入口链接地址
     */
    private String refundUrl;

    /**
     * 售后文案
     */
    private String refundStatusCn;

    /**
     * 退款申请状态
     */
    private String statusRefund;

    private boolean selected;

    /**
     * 类型 oversea：海淘订单， charge：打赏订单
     */
    private String orderType;

    /**
     * A String rather than a flag; getFlash_sale returns it exactly as stored, and it is null
     * until set.
     */
    private String flashSale;

    /**
     * 是否可售后
     */
    private int isCanRefund;

    /**
     * 参与的促销活动信息
     */
    List<List<String>> tagList;

    /**
     * 买赠活动
     */
    private BuyGiveActivity buyGiveActivity;

    public String getShop_coupon_fee() {
        return shopCouponFee;
    }

    public void setShop_coupon_fee(String shopCouponFee) {
        this.shopCouponFee = shopCouponFee;
    }

    public String getRefund_status_cn() {
        return refundStatusCn;
    }

    public void setRefund_status_cn(String refundStatusCn) {
        this.refundStatusCn = refundStatusCn;
    }

    public int getIs_can_refund() {
        return isCanRefund;
    }

    public void setIs_can_refund(int isCanRefund) {
        this.isCanRefund = isCanRefund;
    }

    public String getRefund_url() {
        return refundUrl;
    }

    public void setRefund_url(String refundUrl) {
        this.refundUrl = refundUrl;
    }

    public String getStatus_refund() {
        return statusRefund;
    }

    public void setStatus_refund(String statusRefund) {
        this.statusRefund = statusRefund;
    }

    public String getShop_id() {
        return shopId;
    }

    public void setShop_id(String shopId) {
        this.shopId = shopId;
    }

    private String shopId;

    public String getOrder_sn() {
        return orderSn;
    }

    public void setOrder_sn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getShipping_fee() {
        return shippingFee;
    }

    public void setShipping_fee(String shippingFee) {
        this.shippingFee = shippingFee;
    }

    public String getDelivery_address() {
        return deliveryAddress;
    }

    public void setDelivery_address(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public String getDelivery_name() {
        return deliveryName;
    }

    public void setDelivery_name(String deliveryName) {
        this.deliveryName = deliveryName;
    }

    public String getDelivery_mobilephone() {
        return deliveryMobilephone;
    }

    public void setDelivery_mobilephone(String deliveryMobilephone) {
        this.deliveryMobilephone = deliveryMobilephone;
    }

    public int getOrder_current_status() {
        return orderCurrentStatus;
    }

    public void setOrder_current_status(int orderCurrentStatus) {
        this.orderCurrentStatus = orderCurrentStatus;
    }

    /**
     * Returns the stored ArrayList itself, the same list that findProduct searches and whose
     * matching item it modifies.
     */
    public ArrayList<ProductModel> getProduct_list() {
        return productList;
    }

    public void setProduct_list(ArrayList<ProductModel> productList) {
        this.productList = productList;
    }

    public ShopDetail getShop_info() {
        return shopInfo;
    }

    public void setShop_info(ShopDetail shopInfo) {
        this.shopInfo = shopInfo;
    }

    public boolean isShowAll() {
        return showAll;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getAdd_time() {
        return addTime;
    }

    public void setAdd_time(String addTime) {
        this.addTime = addTime;
    }

    public String getPay_time() {
        return payTime;
    }

    public void setPay_time(String payTime) {
        this.payTime = payTime;
    }

    public String getTotal_fee() {
        return totalFee;
    }

    public void setTotal_fee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getPay_fee() {
        return payFee;
    }

    public void setPay_fee(String payFee) {
        this.payFee = payFee;
    }

    public int getOrder_product_total_num() {
        return orderProductTotalNum;
    }

    public void setOrder_product_total_num(int orderProductTotalNum) {
        this.orderProductTotalNum = orderProductTotalNum;
    }

    /**
     * Unlike the other amounts, which are strings, the product total fee is an int, so it defaults
     * to 0 and cannot hold a fractional part.
     */
    public int getOrder_product_total_fee() {
        return orderProductTotalFee;
    }

    public void setOrder_product_total_fee(int orderProductTotalFee) {
        this.orderProductTotalFee = orderProductTotalFee;
    }

    public String getAffirm_delivery_time() {
        return affirmDeliveryTime;
    }

    public void setAffirm_delivery_time(String affirmDeliveryTime) {
        this.affirmDeliveryTime = affirmDeliveryTime;
    }

    public boolean isShip_status() {
        return shipStatus;
    }

    public void setShip_status(boolean shipStatus) {
        this.shipStatus = shipStatus;
    }

    public String getShipping_time() {
        return shippingTime;
    }

    public void setShipping_time(String shippingTime) {
        this.shippingTime = shippingTime;
    }

    public String getShipping_context() {
        return shippingContext;
    }

    public void setShipping_context(String shippingContext) {
        this.shippingContext = shippingContext;
    }

    /**
     * TextUtils.isEmpty is true only for null or a zero-length string, so any text counts as a
     * fee: a couponFee of "0.00" or "0" makes this return true. The same rule drives
     * hasBonusPointFee and hasAcceptableCoupon.
     */
    public boolean hasCouponFee() {
        return !TextUtils.isEmpty(couponFee);
    }

    public String getCoupon_fee() {
        return couponFee;
    }

    public void setCoupon_fee(String couponFee) {
        this.couponFee = couponFee;
    }

    public boolean hasBonusPointFee() {
        return !TextUtils.isEmpty(bonusPointFee);
    }

    public String getBonusPointFee() {
        return bonusPointFee;
    }

    public void setBonusPointFee(String bonusPointFee) {
        this.bonusPointFee = bonusPointFee;
    }

    /**
     * extraOrderTime and serverTime are longs returned exactly as set with no conversion, and both
     * are 0 until then.
     */
    public long getExtra_order_time() {
        return extraOrderTime;
    }

    public void setExtra_order_time(long extraOrderTime) {
        this.extraOrderTime = extraOrderTime;
    }

    public long getServer_time() {
        return serverTime;
    }

    public String getFlash_sale() {
        return flashSale;
    }

    public void setFlash_sale(String flashSale) {
        this.flashSale = flashSale;
    }

    public void setServer_time(long serverTime) {
        this.serverTime = serverTime;
    }

    private long extraOrderTime;

    private long serverTime;

    public String getRefund_sn() {
        return refundSn;
    }

    public void setRefund_sn(String refundSn) {
        this.refundSn = refundSn;
    }

    public String getUser_phone() {
        return userPhone;
    }

    public void setUser_phone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getStatus_cn() {
        return statusCn;
    }

    public void setStatus_cn(String statusCn) {
        this.statusCn = statusCn;
    }

    public String getOrder_info_url() {
        return orderInfoUrl;
    }

    public void setOrder_info_url(String orderInfoUrl) {
        this.orderInfoUrl = orderInfoUrl;
    }

    public String getPay_notice() {
        return payNotice;
    }

    public void setPay_notice(String payNotice) {
        this.payNotice = payNotice;
    }

    public boolean isDeletable() {
        return deletable;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    /**
     * 判断是否有可用优惠券
     */
    public boolean hasAcceptableCoupon() {
        return !TextUtils.isEmpty(acceptableCoupon);
    }

    /**
     * 判断是否有买赠活动
     */
    public boolean hasBuyGiveActivity() {
        // Only a null check, unlike BuyGiveActivity.isEmpty: an attached activity with a null
        // activityId still makes this return true, so callers that need a usable activity must
        // combine it with BuyGiveActivity.isEmpty(getBuy_give_activity()).
        return buyGiveActivity != null;
    }

    public String getAcceptable_coupon() {
        return acceptableCoupon;
    }

    public void setAcceptable_coupon(String acceptableCoupon) {
        this.acceptableCoupon = acceptableCoupon;
    }

    private String userPhone;

    /**
     * @Description: 打赏订单
     */
    public boolean isChargeOrder() {
        // Calling equals on the literal means a null orderType gives false instead of throwing;
        // the match is exact and case-sensitive, so "Charge" is not a charge order.
        return "charge".equals(orderType);
    }

    public String getOrder_type() {
        return orderType;
    }

    public void setOrder_type(String orderType) {
        this.orderType = orderType;
    }

    /**
     * 订单支持的活动
     */
    public List<MarketingActivity> getMarketing_activity() {
        return marketingActivity;
    }

    public void setMarketing_activity(List<MarketingActivity> marketingActivity) {
        this.marketingActivity = marketingActivity;
    }

    private int extraLimitActivityTtl;

    public int getExtra_limit_activity_ttl() {
        return extraLimitActivityTtl;
    }

    public void setExtra_limit_activity_ttl(int extraLimitActivityTtl) {
        this.extraLimitActivityTtl = extraLimitActivityTtl;
    }

    /**
     * When productList has items, productId must be non-null because equals is called on it;
     * originProductSkuId is only dereferenced after productId matches, thanks to the short-circuit
     * &&.
     */
    public List<ProductModel> findProduct(String productId, String originProductSkuId) {
        // Returns null only when productList is null; an empty list or one with no match yields an
        // empty list, so callers can tell no products apart from no match.
        if (this.productList != null) {

            List<ProductModel> result = new ArrayList<ProductModel>();
            for (ProductModel productModel : productList) {
                if (productId.equals(productModel.getProduct_id()) && originProductSkuId.equals(productModel.getOrigin_product_sku_id())) {
                    // The match is flagged in place, so the product inside this order changes, not
                    // a copy. For example, with A(p1,s1) and B(p1,s1) in the list,
                    // findProduct("p1","s1") returns [A] and flags only A.
                    productModel.setHas_activity(true);
                    result.add(productModel);

                    // only the first matching product is taken
                    break;
                }
            }

            return result;
        }
        return null;
    }

    /**
     * Returns the package-private list directly, so callers can read or change each inner list; it
     * is null until set.
     */
    public List<List<String>> getTagList() {
        return tagList;
    }

    public void setTagList(List<List<String>> tagList) {
        this.tagList = tagList;
    }

    public BuyGiveActivity getBuy_give_activity() {
        return buyGiveActivity;
    }

    public void setBuy_give_activity(BuyGiveActivity buyGiveActivity) {
        this.buyGiveActivity = buyGiveActivity;
    }

    /**
     * 客服电话
     */
    private Contact customerService;

    /**
     * Returned by reference and null until set, so a chained call such as
     * getCustomer_service().getPhone() throws NullPointerException when no contact was given.
     */
    public Contact getCustomer_service() {
        return customerService;
    }

    public void setCustomer_service(Contact customerService) {
        this.customerService = customerService;
    }

    /**
     * Same rule as isChargeOrder: an exact, case-sensitive match against "oversea" that is false
     * for null. Both checks test the one orderType value, so at most one of them is true.
     */
    public boolean isOversea() {

        return "oversea".equals(orderType);
    }

    private String wapPayUrl;

    /**
     * Returned exactly as set; null when no pay URL was given.
     */
    public String getWap_pay_url() {

        return wapPayUrl;
    }

    public void setWap_pay_url(String wapPayUrl) {

        this.wapPayUrl = wapPayUrl;
    }
}
