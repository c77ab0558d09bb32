/*
 * Models the shop home-page response as a status code, an info text and a ShopData payload. The
 * payload groups a coupon template, shop info, tags, activity banners, a mobile-shop link, a share
 * link and a marketing activity. Most accessors use snake_case names such as getShop_wap while the
 * fields are camelCase, so under JavaBeans naming the property names follow the accessors, for
 * example shop_wap rather than shopWap. ShopData and ShopActivityInfo are non-static inner
 * classes, so each instance is bound to an enclosing instance.
 */
package com.calravo.purchase.microshop.bean.response;

import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.microshop.bean.TempleCoupon;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <li>类说明: 店铺搭建首页数据返回
 */
public class ShopModular implements Serializable {

	/**
	 * Fixed stream id; changing it makes instances serialized under the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 229538540261504487L;

    private int status;
    private String info;
    private ShopData data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public ShopData getData() {
        return data;
    }

    public void setData(ShopData data) {
        this.data = data;
    }

    /**
     * Inner class: creating one needs an enclosing ShopModular, and Java serialization writes that
     * enclosing instance too, through its hidden outer reference.
     */
    public class ShopData implements Serializable {
		private static final long serialVersionUID = 7244874497912892264L;

        private TempleCoupon couponTmpl;
        private ShopInfo shop;
        private ArrayList<String> tags;
        private ShopActivityInfo shopActivityInfo;
        private String shopWap;
        private String shareUrl;

        /**
         * Exposed only through getMarketing_activity and setMarketing_activity, so no
         * marketingActivity bean property exists.
         */
        private MarketingActivity marketingActivity;

        public MarketingActivity getMarketing_activity() {
            return marketingActivity;
        }

        public void setMarketing_activity(MarketingActivity marketingActivity) {
            this.marketingActivity = marketingActivity;
        }

        public String getShop_wap() {
            return shopWap;
        }

        public void setShop_wap(String shopWap) {
            this.shopWap = shopWap;
        }

        public String getShare_url() {
            return shareUrl;
        }

        public void setShare_url(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public TempleCoupon getCoupon_tmpl() {
            return couponTmpl;
        }

        public void setCoupon_tmpl(TempleCoupon couponTmpl) {
            this.couponTmpl = couponTmpl;
        }

        public ShopInfo getShop() {
            return shop;
        }

        public void setShop(ShopInfo shop) {
            this.shop = shop;
        }

        public ArrayList<String> getTags() {
            return tags;
        }

        public void setTags(ArrayList<String> tags) {
            this.tags = tags;
        }

        public ShopActivityInfo getShop_activity_info() {
            return shopActivityInfo;
        }

        public void setShop_activity_info(ShopActivityInfo shopActivityInfo) {
            this.shopActivityInfo = shopActivityInfo;
        }

        /**
         * Nested inside ShopData, so each instance refers to a ShopData, which in turn refers to a
         * ShopModular.
         */
        public class ShopActivityInfo implements Serializable {
			private static final long serialVersionUID = -3245358279354005473L;

            /**
             * Package-private, unlike the other fields; code outside the package reaches it only
             * through the snake_case accessors below.
             */
            ArrayList<Banner> activityInfoArray;

            public ArrayList<Banner> getActivity_info_array() {
                return activityInfoArray;
            }

            public void setActivity_info_array(ArrayList<Banner> activityInfoArray) {
                this.activityInfoArray = activityInfoArray;
            }
        }

    }
}
