/*
 * Wraps the order-confirmation response: base response fields come from BaseInfo and the payload
 * sits in the nested Data object. Data carries fee totals as text, the buyable and erroneous
 * items, the address, payment options and payment activity, coupon and points, shop flags, and
 * payment result fields such as pay serial, order numbers, pay URL and friend-pay info. Callers
 * reach everything through getData, and nothing here computes or validates values.
 */
package com.calravo.purchase.microshop.bean.response;

import com.calravo.purchase.app.model.Coupon;
import com.calravo.purchase.app.storage.db.autogen.CustomerAddress;
import com.calravo.purchase.microshop.bean.OrderDetailsBuyData;
import com.calravo.purchase.microshop.bean.OrderDetailsItem;
import com.calravo.purchase.microshop.bean.OrderResponseFriendPayInfosBean;
import com.calravo.purchase.microshop.bean.OrderResponseOrderInfoBean;
import com.calravo.purchase.microshop.bean.OrderResponsePayInfosBean;
import com.calravo.purchase.microshop.bean.PaymentType;
import com.calravo.purchase.microshop.bean.RequestDataBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 确认订单接口返回数据.
 */
public class OrderConfirm extends BaseInfo implements Serializable {
    /**
     * Fixed so earlier serialized confirmations still deserialize; changing it breaks that.
     */
    private static final long serialVersionUID = -3699566099724529174L;

    /**
     * Stays null until set; getData does not create it.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Non-static inner class: each Data holds a hidden reference to its OrderConfirm, so
     * serializing a Data also writes the enclosing object, and a Data can be built only through an
     * outer instance.
     */
    public class Data implements Serializable {
        /**
         * Versioned separately from the outer class; both must stay stable for old serialized data
         * to load.
         */
        private static final long serialVersionUID = -1158856133539446726L;

        /**
         * Fees stay strings as received; no parsing or arithmetic happens here, so allFee is never
         * checked against shippingFee plus productFee.
         */
        private String shippingFee;//购物车商品总运费
        private String productFee;//除运费之外的总支付金额
        private String allFee;//总支付金额
        private ArrayList<OrderDetailsBuyData> buyData;
        private ArrayList<OrderDetailsItem> errorProductDatas;
        private CustomerAddress address;//收货地址
        private ArrayList<PaymentType> payList;//支付方式数组
        private PayActivities payActivity;//支付活动
        private Coupon coupon;//优惠券
        private BonusPoint bonusPoint;
        /**
         * Int flags as in MsProduct, with no meaning given to their values here.
         */
        private int isValidatedShop;
        private int isFastDelivery;
        private int isNoReasonReturn;
        private int isTested;
        private RequestDataBean requestData;

        private String paySn;
        private boolean nopay;//免支付
        private ArrayList<OrderResponseOrderInfoBean> orderSnArray;
        private ArrayList<OrderResponsePayInfosBean> payInfo;//支付信息
        private String payUrl;//立即支付url
        private OrderPrompt unableAddress;//收货地址提示
        private OrderResponseFriendPayInfosBean friendpayInfo;//代付信息

        /**
         * Most accessors here use underscored names, while payActivity, bonusPoint and
         * unableAddress keep camelCase ones; renaming any of them changes the public accessor set.
         */
        public OrderResponseFriendPayInfosBean getFriendpay_info() {
            return friendpayInfo;
        }

        public void setFriendpay_info(OrderResponseFriendPayInfosBean friendpayInfo) {
            this.friendpayInfo = friendpayInfo;
        }

        public RequestDataBean getRequest_data() {
            return requestData;
        }

        public void setRequest_data(RequestDataBean requestData) {
            this.requestData = requestData;
        }

        public String getPay_url() {
            return payUrl;
        }

        public void setPay_url(String payUrl) {
            this.payUrl = payUrl;
        }

        public PayActivities getPayActivity() {
			return payActivity;
		}

		public void setPayActivity(PayActivities payActivity) {
			this.payActivity = payActivity;
		}

		public String getPay_sn() {
            return paySn;
        }

        public void setPay_sn(String paySn) {
            this.paySn = paySn;
        }

        public boolean isNopay() {
            return nopay;
        }

        public void setNopay(boolean nopay) {
            this.nopay = nopay;
        }

        public ArrayList<OrderResponsePayInfosBean> getPay_info() {
            return payInfo;
        }

        public void setPay_info(ArrayList<OrderResponsePayInfosBean> payInfo) {
            this.payInfo = payInfo;
        }

        public ArrayList<OrderResponseOrderInfoBean> getOrder_sn_array() {
            return orderSnArray;
        }

        public void setOrder_sn_array(ArrayList<OrderResponseOrderInfoBean> orderSnArray) {
            this.orderSnArray = orderSnArray;
        }

        public String getShipping_fee() {
            return shippingFee;
        }

        public void setShipping_fee(String shippingFee) {
            this.shippingFee = shippingFee;
        }

        public String getProduct_fee() {
            return productFee;
        }

        public void setProduct_fee(String productFee) {
            this.productFee = productFee;
        }

        public String getAll_fee() {
            return allFee;
        }

        public void setAll_fee(String allFee) {
            this.allFee = allFee;
        }

        public ArrayList<OrderDetailsBuyData> getBuy_data() {
            return buyData;
        }

        public void setBuy_data(ArrayList<OrderDetailsBuyData> buyData) {
            this.buyData = buyData;
        }

        public ArrayList<OrderDetailsItem> getError_product_datas() {
            return errorProductDatas;
        }

        public void setError_product_datas(ArrayList<OrderDetailsItem> errorProductDatas) {
            this.errorProductDatas = errorProductDatas;
        }

        public CustomerAddress getAddress() {
            return address;
        }

        public void setAddress(CustomerAddress address) {
            this.address = address;
        }

        public ArrayList<PaymentType> getPay_list() {
            return payList;
        }

        public void setPay_list(ArrayList<PaymentType> payList) {
            this.payList = payList;
        }

        public Coupon getCoupon() {
            return coupon;
        }

        public void setCoupon(Coupon coupon) {
            this.coupon = coupon;
        }

        public int getIs_validated_shop() {
			return isValidatedShop;
		}

		public void setIs_validated_shop(int isValidatedShop) {
			this.isValidatedShop = isValidatedShop;
		}

		public int getIs_fast_delivery() {
			return isFastDelivery;
		}

		public void setIs_fast_delivery(int isFastDelivery) {
			this.isFastDelivery = isFastDelivery;
		}

		public int getIs_no_reason_return() {
			return isNoReasonReturn;
		}

		public void setIs_no_reason_return(int isNoReasonReturn) {
			this.isNoReasonReturn = isNoReasonReturn;
		}

		public int getIs_tested() {
			return isTested;
		}

		public void setIs_tested(int isTested) {
			this.isTested = isTested;
		}

		public BonusPoint getBonusPoint() {
			return bonusPoint;
		}

		public void setBonusPoint(BonusPoint bonusPoint) {
			this.bonusPoint = bonusPoint;
		}

        public OrderPrompt getUnableAddress() {
            return unableAddress;
        }

        public void setUnableAddress(OrderPrompt unableAddress) {
            this.unableAddress = unableAddress;
        }
    }

}
