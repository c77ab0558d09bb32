/*
 * One already-commented entry of the my-comment list, split into the product it belongs to and the
 * comment left on it. viewType is exposed through ViewTypeProvider. CommentItemBinder reads both
 * parts and checks each for null before use. The nested beans are plain serializable holders with
 * underscore-style names.
 */
package com.calravo.purchase.personal.mycomment;

import com.calravo.core.recycler.ViewTypeProvider;

import java.io.Serializable;

public class CommentedItemEntity implements ViewTypeProvider, Serializable {

    private static final long serialVersionUID = 6510915853807641535L;
    private String viewType;

    private ProductBean product;

    private CommentBean comment;

    @Override
    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public ProductBean getProduct() {
        return product;
    }

    public void setProduct(ProductBean product) {
        this.product = product;
    }

    public CommentBean getComment() {
        return comment;
    }

    public void setComment(CommentBean comment) {
        this.comment = comment;
    }

    /**
     * Product side of the entry. CommentItemBinder shows its title, SKU values and image, and uses
     * product_id to open product detail.
     */
    public static class ProductBean implements Serializable {
        private static final long serialVersionUID = 2635725199766272663L;
        /**
         * Kept as a String here, while CommentingItemListBean keeps its product_id as a long.
         */
        private String product_id;
        private String product_img;
        private String order_sn;
        private String sku_values;
        private String product_title;

        public String getProduct_id() {
            return product_id;
        }

        public void setProduct_id(String product_id) {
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

        public String getSku_values() {
            return sku_values;
        }

        public void setSku_values(String sku_values) {
            this.sku_values = sku_values;
        }

        public String getProduct_title() {
            return product_title;
        }

        public void setProduct_title(String product_title) {
            this.product_title = product_title;
        }
    }

    /**
     * Comment side of the entry: the text, the star count and the date as a ready-made string.
     */
    public static class CommentBean implements Serializable {

        private static final long serialVersionUID = 8210986442337088812L;
        private String rate_content;
        /**
         * Drives the rating band in CommentItemBinder: 4 or more is good, 2 or 3 is middle, and
         * anything lower is negative.
         */
        private int star_num;
        /**
         * Shown as-is; the binder does no date parsing.
         */
        private String comment_date;

        public String getRate_content() {
            return rate_content;
        }

        public void setRate_content(String rate_content) {
            this.rate_content = rate_content;
        }

        public int getStar_num() {
            return star_num;
        }

        public void setStar_num(int star_num) {
            this.star_num = star_num;
        }

        public String getComment_date() {
            return comment_date;
        }

        public void setComment_date(String comment_date) {
            this.comment_date = comment_date;
        }
    }
}
