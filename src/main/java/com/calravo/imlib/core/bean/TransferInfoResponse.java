/*
 * Response wrapper for the result of transferring a conversation to customer service. Its payload
 * holds a waiter, made of a session id plus a BasicUserInfo, and a shop model with a name and
 * header image URL. isDataLegal requires the data, the waiter and the waiter's BasicUserInfo to be
 * present. It does not require the session id or the shop model, so either may still be null on a
 * legal response.
 */
package com.calravo.imlib.core.bean;

import com.calravo.core.utils.log.Logger;

import java.io.Serializable;

/**
 * 转接客服后,返回第一个用户的基本数据
 */
public class TransferInfoResponse extends BaseResponse<TransferInfoResponse.TransferInfoData> {

    private static final long serialVersionUID = 3405312733049877950L;

    @Override
    public boolean isDataLegal() {
        if (this == null) {
            Logger.debug("IM_CHAT", "\u83b7\u53d6\u5ba2\u670d\u8f6c\u63a5\u6570\u636e\u5931\u8d25...");
            return false;
        }

        // Traced: null data, a null waiter or a null sessionRecent each gives false, and only the
        // full chain present gives true.
        return getData() != null && getData().getWaiter() != null && getData().getWaiter().getSessionRecent() != null;
    }

    /**
     * 转接时的会话基本信息
     */
    public class TransferInfoData implements Serializable {
        /**
         * Pins the payload's serialization identity apart from the enclosing response's.
         */
        private static final long serialVersionUID = -7388500115467593776L;

        /**
         * 用户信息
         */
        private TransferInfoWaiter waiter;

        /**
         * 店铺信息
         */
        private ShopModel shopModel;

        /**
         * Non-null whenever isDataLegal returned true.
         */
        public TransferInfoWaiter getWaiter() {
            return waiter;
        }

        public void setWaiter(TransferInfoWaiter waiter) {
            this.waiter = waiter;
        }

        /**
         * Not covered by isDataLegal, so callers must null-check it.
         */
        public ShopModel getShopModel() {
            return shopModel;
        }

        public void setShopModel(ShopModel shopModel) {
            this.shopModel = shopModel;
        }

        @Override
        public String toString() {
            // Prints only the waiter; the shop model is left out of logs.
            return "TransferInfoData{" +
                    "waiter=" + waiter +
                    '}';
        }

        /**
         * 用户信息
         */
        public class TransferInfoWaiter implements Serializable {
            /**
             * Pins the nested waiter type's serialization identity.
             */
            private static final long serialVersionUID = -5022012790801701870L;

            /**
             * 会话ID
             */
            private String sessionId;

            /**
             * 缓存用户信息
             */
            private BasicUserInfo sessionRecent;

            /**
             * May be null even on a legal response, because isDataLegal checks only sessionRecent.
             */
            public String getSessionId() {
                return sessionId;
            }

            public void setSessionId(String sessionId) {
                this.sessionId = sessionId;
            }

            /**
             * Guaranteed non-null when isDataLegal returned true.
             */
            public BasicUserInfo getSessionRecent() {
                return sessionRecent;
            }

            public void setSessionRecent(BasicUserInfo sessionRecent) {
                this.sessionRecent = sessionRecent;
            }

            @Override
            public String toString() {
                return "TransferInfoWaiter{" +
                        "sessionRecent=" + sessionRecent +
                        ", sessionId='" + sessionId + '\'' +
                        '}';
            }
        }

        /**
         * 店铺信息
         */
        public class ShopModel implements Serializable {
            /**
             * Pins the nested shop type's serialization identity.
             */
            private static final long serialVersionUID = -834954201050352620L;

            /**
             * 店铺名称
             */
            private String cnName;

            /**
             * 店铺头像
             */
            private String shopHeaderImageUrl;

            public String getShopHeaderImageUrl() {
                return shopHeaderImageUrl;
            }

            public void setShopHeaderImageUrl(String shopHeaderImageUrl) {
                this.shopHeaderImageUrl = shopHeaderImageUrl;
            }

            public String getCnName() {
                return cnName;
            }

            public void setCnName(String cnName) {
                this.cnName = cnName;
            }
        }
    }
}
