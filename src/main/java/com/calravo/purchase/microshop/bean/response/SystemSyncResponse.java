/*
 * Models the system sync response, extending BaseInfo and adding a SyncData payload of client
 * configuration blocks. These blocks are address library data with a version, update URL, MD5
 * string and Wi-Fi-only flag, a complaint URI, a payment activity, anonymous-cart limits, a
 * placeholder, a cart balance tab, a cart price reminder switch, an automatic coupon switch and a
 * coupon exchange code URL. Every nested type is a non-static inner class, so it keeps a reference
 * to its enclosing object and is serialized together with it. Several accessor names differ from
 * their field names, and those accessor names are the ones that fix the bean property names.
 */
package com.calravo.purchase.microshop.bean.response;

import java.io.Serializable;

/**
 * <li>类说明: 系统同步信息
 */
public class SystemSyncResponse extends BaseInfo implements Serializable {
    /**
     * Fixed stream id; changing it breaks deserialization of instances written with the old value.
     */
    private static final long serialVersionUID = 6737311716947478765L;

    private SyncData data;

    public SyncData getData() {
        return data;
    }

    public void setData(SyncData data) {
        this.data = data;
    }

    /**
     * Inner class of the response: each instance needs an enclosing SystemSyncResponse, and
     * serializing it also writes that response.
     */
    public class SyncData implements Serializable {
        private static final long serialVersionUID = -5354083059627570925L;

        private AddressLibData addressLib;
        /**
         * Accessed as getComplainURI and setComplainURI, so the bean property is complainURI, not
         * complainUri.
         */
        private String complainUri;
        /**
         * Typed PayEvent but named payActivity; its accessors and toString labels use the
         * payActivity name.
         */
        private PayEvent payActivity;
        private CartAnonymous cartAnonymous;
        private PlaceHolder placeholder;
        private GoodsCartCouponInfo cart;
        private CartPriceReminder cartPriceReminder;
        private AutoCouponOnOff autoCouponOnOff;
        //网页优惠券兑换码接口地址
        private String apiCouponExchangeCodeUrl;

        /**
         * The snake_case accessor pair makes the bean property api_coupon_exchange_code_url.
         */
        public String getApi_coupon_exchange_code_url() {
            return apiCouponExchangeCodeUrl;
        }

        public void setApi_coupon_exchange_code_url(String apiCouponExchangeCodeUrl) {
            this.apiCouponExchangeCodeUrl = apiCouponExchangeCodeUrl;
        }

        public CartPriceReminder getCartPriceReminder() {
            return cartPriceReminder;
        }

        public void setCartPriceReminder(CartPriceReminder cartPriceReminder) {
            this.cartPriceReminder = cartPriceReminder;
        }

        public CartAnonymous getCartAnonymous() {
            return cartAnonymous;
        }

        public void setCartAnonymous(CartAnonymous cartAnonymous) {
            this.cartAnonymous = cartAnonymous;
        }

        public AddressLibData getAddressLib() {
            return addressLib;
        }

        public void setAddressLib(AddressLibData addressLib) {
            this.addressLib = addressLib;
        }

        public String getComplainURI() {
            return complainUri;
        }

        public void setComplainURI(String complainUri) {
            this.complainUri = complainUri;
        }

        public PayEvent getPayActivity() {
            return payActivity;
        }

        public void setPayActivity(PayEvent payActivity) {
            this.payActivity = payActivity;
        }

        public PlaceHolder getPlaceholder() {
            return placeholder;
        }

        public void setPlaceholder(PlaceHolder placeholder) {
            this.placeholder = placeholder;
        }

        public GoodsCartCouponInfo getCart() {
            return cart;
        }

        public void setCart(GoodsCartCouponInfo cart) {
            this.cart = cart;
        }

        public AutoCouponOnOff getAutoCouponOnOff() {
            return autoCouponOnOff;
        }

        public void setAutoCouponOnOff(AutoCouponOnOff autoCouponOnOff) {
            this.autoCouponOnOff = autoCouponOnOff;
        }

        @Override
        public String toString() {
            // Prints only the address library, complaint URI and payment activity; the cart,
            // placeholder, reminder, auto-coupon and exchange-URL values are left out of this
            // text.
            return "SyncData [addressLib=" + addressLib + ", complainURI=" + complainUri
                    + ", payActivity=" + payActivity + "]";
        }

        /**
         * Holds a single int switch value; when the value is never set it stays at the int default
         * of 0.
         */
        public class AutoCouponOnOff implements Serializable {
            private static final long serialVersionUID = 8178577913877398362L;

            private int status;

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            @Override
            public String toString() {
                return "AutoCouponOnOff{" +
                        "status=" + status +
                        '}';
            }
        }

        /**
         * Holds a single int status; no value is interpreted here, and an unset status reads as 0.
         */
        public class CartPriceReminder implements Serializable {

            private static final long serialVersionUID = -5467398923871860856L;
            private int status;

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            @Override
            public String toString() {
                return "CartPriceReminder{" +
                        "status=" + status +
                        '}';
            }
        }

        /**
         * <li>类说明: 支付活动
         */
        public class PayEvent implements Serializable {

            private static final long serialVersionUID = 2695278523304330416L;
            private String payType;
            private String actTitle;
            private String actDesc;

            public String getPayType() {
                return payType;
            }

            public void setPayType(String payType) {
                this.payType = payType;
            }

            public String getActTitle() {
                return actTitle;
            }

            public void setActTitle(String actTitle) {
                this.actTitle = actTitle;
            }

            public String getActDesc() {
                return actDesc;
            }

            public void setActDesc(String actDesc) {
                this.actDesc = actDesc;
            }

            @Override
            public String toString() {
                // Labels itself PayActivity, after the SyncData field that holds it, rather than
                // after the class name.
                return "PayActivity [payType=" + payType + ", actTitle=" + actTitle
                        + ", actDesc=" + actDesc + "]";
            }

        }

        /**
         * Groups an int version, an update URL, an MD5 string and a Wi-Fi-only flag; unset values
         * read as 0, null, null and false.
         */
        public class AddressLibData implements Serializable {
            private static final long serialVersionUID = 451793347974621241L;
            private int version;
            private String updateUrl;
            private String md5;
            private boolean onlyWifi;

            public int getVersion() {
                return version;
            }

            public void setVersion(int version) {
                this.version = version;
            }

            public String getUpdateUrl() {
                return updateUrl;
            }

            public void setUpdateUrl(String updateUrl) {
                this.updateUrl = updateUrl;
            }

            public String getMd5() {
                return md5;
            }

            public void setMd5(String md5) {
                this.md5 = md5;
            }

            /**
             * The boolean getter uses the is prefix, so the bean property is onlyWifi.
             */
            public boolean isOnlyWifi() {
                return onlyWifi;
            }

            public void setOnlyWifi(boolean onlyWifi) {
                this.onlyWifi = onlyWifi;
            }

            @Override
            public String toString() {
                // The onlyWifi flag is not part of this text.
                return "AddressLibData [version=" + version + ", updateUrl="
                        + updateUrl + ", md5=" + md5 + "]";
            }

        }

        /**
         * Pairs an alert title with an int maximum count; an unset count reads as 0.
         */
        public class CartAnonymous implements Serializable {
            private static final long serialVersionUID = 1948428633275621933L;

            private String alertTitle;
            private int maxCount;

            public String getAlertTitle() {
                return alertTitle;
            }

            public void setAlertTitle(String alertTitle) {
                this.alertTitle = alertTitle;
            }

            public int getMaxCount() {
                return maxCount;
            }

            public void setMaxCount(int maxCount) {
                this.maxCount = maxCount;
            }

            @Override
            public String toString() {
                // Both fields are printed, in declaration order.
                return "CartAnonymous[alertTitle=" + alertTitle + ",maxCount=" + maxCount + " ]";
            }
        }

        /**
         * 购物车和优惠券配置信息
         */
        public class GoodsCartCouponInfo implements Serializable {

            private static final long serialVersionUID = 3034686471414251350L;
            /**
             * Plain string with no parsing or checks here.
             */
            private String balanceTab;

            public String getBalanceTab() {
                return balanceTab;
            }

            public void setBalanceTab(String balanceTab) {
                this.balanceTab = balanceTab;
            }

            @Override
            public String toString() {
                return "GoodsCartCouponInfo[balanceTab=" + balanceTab + "]";
            }
        }

    }

}
