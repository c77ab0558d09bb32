/*
 * Header row model of the my-comment list: a view type plus the items shown as thumbnails in the
 * horizontal strip. CommentHeaderBinder hands the list to CommentHeaderAdapter. Each
 * CommentingItemListBean supplies the image for its thumbnail and the order_sn for the tap that
 * opens OrderCommentActivity.
 */
package com.calravo.purchase.personal.mycomment;

import com.calravo.core.recycler.ViewTypeProvider;

import java.io.Serializable;
import java.util.List;

public class CommentingHeaderEntity implements ViewTypeProvider, Serializable {

    private static final long serialVersionUID = 5145232827135346029L;

    private String viewType;

    @Override
    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    /**
     * A null or empty list gives an empty strip, since CommentHeaderAdapter counts null as zero
     * items.
     */
    private List<CommentingItemListBean> list;

    public List<CommentingItemListBean> getList() {
        return list;
    }

    public void setList(List<CommentingItemListBean> list) {
        this.list = list;
    }

    public static class CommentingItemListBean implements Serializable {

        private static final long serialVersionUID = 4797698313614630673L;

        /**
         * Kept as a long, unlike the String product_id of CommentedItemEntity.ProductBean.
         */
        private long product_id;
        private String product_img;
        /**
         * An empty order_sn makes the thumbnail ignore taps.
         */
        private String order_sn;

        public long getProduct_id() {
            return product_id;
        }

        public void setProduct_id(long product_id) {
            this.product_id = product_id;
        }

        public String getProduct_img() {
            return product_img;
        }

        public void setProduct_img(String product_img) {
            this.product_img = product_img;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public void setOrder_sn(String order_sn) {
            this.order_sn = order_sn;
        }
    }
}
