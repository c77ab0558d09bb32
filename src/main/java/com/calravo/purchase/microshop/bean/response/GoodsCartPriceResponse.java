/*
 * Models a cart price reply: status and info wrap a GoodsCartPriceTips payload. That payload holds
 * timeout, interval and timestamp ints, an explanatory text, a template and query pair, and a
 * ProductInfoBean that carries a product image URL. Both nested classes are static, so they can be
 * created and serialized without an enclosing reply object.
 */
package com.calravo.purchase.microshop.bean.response;

import java.io.Serializable;

public class GoodsCartPriceResponse implements Serializable {

    private static final long serialVersionUID = -4901244032389778982L;
    private int status;
    private String info;
    /**
     * Null until set. This class does not implement ApiResponse and declares getStatus and getInfo
     * on its own.
     */
    private GoodsCartPriceTips data;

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

    public GoodsCartPriceTips getData() {
        return data;
    }

    public void setData(GoodsCartPriceTips data) {
        this.data = data;
    }

    public static class GoodsCartPriceTips implements Serializable {

        private static final long serialVersionUID = 1013320118846910221L;
        /**
         * This class does not fix units for timeout, interval or timestamp, and all three default
         * to 0.
         */
        private int timeout;
        private ProductInfoBean productInfo;
        private String illustrate;
        private int interval;
        /**
         * An int, so values above 2147483647 cannot be held here.
         */
        private int timestamp;
        /**
         * The same template and query pair that MarketingItem documents as the jump template and
         * jump parameters.
         */
        private String template;
        private String query;

        public int getTimeout() {
            return timeout;
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }

        public ProductInfoBean getProductInfo() {
            return productInfo;
        }

        public void setProductInfo(ProductInfoBean productInfo) {
            this.productInfo = productInfo;
        }

        public String getIllustrate() {
            return illustrate;
        }

        public void setIllustrate(String illustrate) {
            this.illustrate = illustrate;
        }

        public int getInterval() {
            return interval;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        public int getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(int timestamp) {
            this.timestamp = timestamp;
        }

        public String getTemplate() {
            return template;
        }

        public void setTemplate(String template) {
            this.template = template;
        }

        public String getQuery() {
            return query;
        }

        public void setQuery(String query) {
            this.query = query;
        }

        /**
         * Wraps only the product image URL, which is null when never set.
         */
        public static class ProductInfoBean implements Serializable {

            private static final long serialVersionUID = 4747589524498123795L;
            private String productImgUrl;

            public String getProductImgUrl() {
                return productImgUrl;
            }

            public void setProductImgUrl(String productImgUrl) {
                this.productImgUrl = productImgUrl;
            }
        }
    }
}
