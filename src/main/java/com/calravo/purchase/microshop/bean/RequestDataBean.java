/*
 * Result of the request made before paying. It says whether payment may go ahead, with an
 * explanatory text, and gives an optional delay in seconds with its own text, plus a url. Both
 * nested types are static, so each can be created and serialized without an outer RequestDataBean.
 */
package com.calravo.purchase.microshop.bean;

import java.io.Serializable;

/**
 * 支付前请求 实体类
 */

public class RequestDataBean implements Serializable {


    private static final long serialVersionUID = 4427245450657509166L;

    private IsCanPayBean isCanPay;

    private DelayBean delay;

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public DelayBean getDelay() {
        return delay;
    }

    public void setDelay(DelayBean delay) {
        this.delay = delay;
    }

    public IsCanPayBean getIs_can_pay() {
        return isCanPay;
    }

    public void setIs_can_pay(IsCanPayBean is_can_pay) {
        this.isCanPay = is_can_pay;
    }



    // 判断支付前请求是否可用
    public static class IsCanPayBean implements Serializable {

        private static final long serialVersionUID = 2370079656362520508L;
        /**
         * The answer is a plain boolean, so a bean whose status was never set reads as false.
         */
        private boolean status;
        private String desc;

        public boolean isStatus() {
            return status;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

    }

    public static class DelayBean implements Serializable{

        private static final long serialVersionUID = 3204673640785384523L;

        /**
         * 延迟加载的秒数
         */
        private int second;

        /**
         * Delay in whole seconds. 0, the int default, is what an unset delay reads as.
         */
        public int getSecond() {
            return second;
        }

        public void setSecond(int second) {
            this.second = second;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        /**
         * 文字描述
         */
        private String desc;
    }
}
