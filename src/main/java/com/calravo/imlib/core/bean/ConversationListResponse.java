/*
 * Response wrapper for a conversation list. Each entry carries a shop id, a ShopInfo with the
 * shop's name and header image URL, an unread count and the last message text. isDataLegal
 * overrides the base check and accepts only a present, non-empty list. An empty list is therefore
 * treated the same as missing data. All nested types are inner classes that implement
 * Serializable.
 */
package com.calravo.imlib.core.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的会话列表
 */
public class ConversationListResponse extends BaseResponse<ConversationListResponse.ConversationListData> {

    private static final long serialVersionUID = -8734036810253552369L;

    @Override
    public boolean isDataLegal() {
        // Traced case by case: null data gives false, a null list gives false, a list of size 0
        // gives false, and a list with one entry gives true. The entries themselves are not
        // checked, so a null element or an entry without a shopModel still passes.
        return getData() != null && getData().getList() != null && getData().getList().size() > 0;
    }

    /**
     * 接口返回的客户列表数据
     */
    public class ConversationListData implements Serializable {
        private static final long serialVersionUID = -3127021212124847105L;
        /**
         * One element per conversation; the order is whatever the server returns.
         */
        private List<ConversationList> list;

        public List<ConversationList> getList() {
            return list;
        }

        public void setList(List<ConversationList> list) {
            this.list = list;
        }

        /**
         * 接口返回的会话列表
         */
        public class ConversationList implements Serializable {
            private static final long serialVersionUID = -8634065915079586662L;

            /**
             * Identifies the shop on the other side of the conversation; its display data lives
             * separately in shopModel.
             */
            private String shopId;

            /**
             * 最近的会话信息
             */
            private ShopInfo shopModel;

            /**
             * 未读消息个数
             */
            private int count;

            /**
             * 最后一条消息
             */
            private String msg;

            /**
             * Not validated by isDataLegal, so callers should expect null here.
             */
            public String getShopId() {
                return shopId;
            }

            public void setShopId(String shopId) {
                this.shopId = shopId;
            }

            /**
             * May be null even when isDataLegal is true, because only the list itself is checked.
             */
            public ShopInfo getShopModel() {
                return shopModel;
            }

            public void setShopModel(ShopInfo shopModel) {
                this.shopModel = shopModel;
            }

            /**
             * An int, so an absent value reads as 0 unread messages.
             */
            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            /**
             * The raw last-message text as received; no decoding happens here.
             */
            public String getMsg() {
                return msg;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }

            /**
             * 店铺Shop信息
             */
            public class ShopInfo implements Serializable {
                /**
                 * Pins the serialization identity of the nested shop type separately from its
                 * enclosing classes.
                 */
                private static final long serialVersionUID = -3546793190313196172L;

                /**
                 * 店铺中文名称
                 */
                private String cnName;

                /**
                 * 店铺头像URL
                 */
                private String shopHeaderImageUrl;

                public String getCnName() {
                    return cnName;
                }

                public void setCnName(String cnName) {
                    this.cnName = cnName;
                }

                public String getShopHeaderImageUrl() {
                    return shopHeaderImageUrl;
                }

                public void setShopHeaderImageUrl(String shopHeaderImageUrl) {
                    this.shopHeaderImageUrl = shopHeaderImageUrl;
                }
            }
        }
    }
}
