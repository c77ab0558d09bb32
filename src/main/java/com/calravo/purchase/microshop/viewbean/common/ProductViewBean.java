/*
 * Holds what one product cell displays, filled by ProductConverter from either a Product or a
 * Love, plus two grid-edge values set by whoever lays out the grid. The converters copy the
 * source's getters straight into the private fields, and fields a source lacks keep their defaults
 * (null, stock -1, edges NONE). toProductList turns grouped beans into Products, which the list
 * overload of convert can then map to cells.
 */
package com.calravo.purchase.microshop.viewbean.common;

import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.app.model.Group;
import com.calravo.purchase.app.model.Love;
import com.calravo.purchase.microshop.bean.response.MsProduct;
import com.calravo.purchase.microshop.bean.response.Product;
import com.calravo.purchase.microshop.viewbean.base.BaseViewBean;
import com.calravo.purchase.microshop.viewbean.base.Edge;

import java.util.ArrayList;
import java.util.List;

/**
 * A product cell of a two-column grid (ProductInTwoColumnsView): what it shows, and which grid
 * edges it touches, for its margins.
 */
public class ProductViewBean extends BaseViewBean {

    private String imageUrl;
    private String activityText;
    private String titlePrefix;
    private String title;
    private String currentPrice;
    private String originalPrice;
    private String buyNum;
    /**
     * Stays -1 when the bean comes from a Love, since that converter reads no stock.
     */
    private int stock = -1;
    /**
     * setEdge, setColumnEdge and setHorizontalEdge all write this field, and getEdge reads it.
     */
    private Edge horizontalEdge = Edge.NONE;
    /**
     * setRowEdge, setBorderEdge and setVerticalEdge all write this field, and getVerticalEdge
     * reads it.
     */
    private Edge verticalEdge = Edge.NONE;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getActivityText() {
        return activityText;
    }

    public String getTitlePrefix() {
        return titlePrefix;
    }

    public String getTitle() {
        return title;
    }

    public String getCurrentPrice() {
        return currentPrice;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getBuyNum() {
        return buyNum;
    }

    /** The stock count; -1 when the source does not tell. */
    public int getStock() {
        return stock;
    }

    /** The column edge (LEFT, RIGHT or NONE). */
    public Edge getEdge() {
        return horizontalEdge;
    }

    public void setEdge(Edge edge) {
        this.horizontalEdge = edge;
    }

    public void setColumnEdge(Edge edge) {
        this.horizontalEdge = edge;
    }

    public void setHorizontalEdge(Edge edge) {
        this.horizontalEdge = edge;
    }

    public void setRowEdge(Edge edge) {
        this.verticalEdge = edge;
    }

    public void setBorderEdge(Edge edge) {
        this.verticalEdge = edge;
    }

    public void setVerticalEdge(Edge edge) {
        this.verticalEdge = edge;
    }

    public Edge getVerticalEdge() {
        return verticalEdge;
    }

    private static String firstTag(List<String> tags) {
        // A null or empty tag list gives no activity text; otherwise only the first tag is used.
        return tags == null || tags.isEmpty() ? null : tags.get(0);
    }

    public static class ProductConverter {

        public static ProductViewBean convert(Product product) {
            if (product == null) {
                return null;
            }
            ProductViewBean bean = new ProductViewBean();
            bean.imageUrl = product.getImage_urls_head();
            bean.activityText = firstTag(product.getTags());
            // Only the Love overload sets titlePrefix, so product cells keep it null.
            bean.title = product.getCn_title();
            bean.currentPrice = product.getSales_price();
            bean.originalPrice = product.getOriginal_price();
            bean.buyNum = product.getSales_num();
            bean.stock = product.getStock();
            return bean;
        }

        public static ProductViewBean convert(Love love) {
            if (love == null) {
                return null;
            }
            ProductViewBean bean = new ProductViewBean();
            bean.imageUrl = love.getImage_url_head();
            bean.activityText = firstTag(love.getTags());
            bean.titlePrefix = love.getTitle_prefix();
            bean.title = love.getCn_title();
            bean.currentPrice = love.getSales_price();
            bean.originalPrice = love.getOriginal_price();
            bean.buyNum = love.getBuy_num();
            return bean;
        }

        /**
         * Never returns null: a null list gives an empty list, and null entries are dropped
         * because convert(Product) maps them to null, so [p1, null, p2] gives two beans.
         */
        public static List<ProductViewBean> convert(List<Product> products) {
            List<ProductViewBean> beans = new ArrayList<ProductViewBean>();
            if (products != null) {
                for (Product product : products) {
                    ProductViewBean bean = convert(product);
                    if (bean != null) {
                        beans.add(bean);
                    }
                }
            }
            return beans;
        }

        /** The products of the groups' bean lists, in order. */
        public static List<Product> toProductList(List<Group> groups) {
            List<Product> products = new ArrayList<Product>();
            if (groups != null) {
                for (Group group : groups) {
                    // Null groups and groups without a bean list are skipped instead of failing.
                    if (group == null || group.getBaseBeanList() == null) {
                        continue;
                    }
                    for (BaseBean bean : group.getBaseBeanList()) {
                        // Only MsProduct beans become products; any other bean type in a group is
                        // ignored.
                        if (bean instanceof MsProduct) {
                            Product product = Product.parse((MsProduct) bean);
                            // The id is set from the MsProduct after parsing, so each Product
                            // carries its source bean's id.
                            product.setProduct_id(((MsProduct) bean).getProduct_id());
                            products.add(product);
                        }
                    }
                }
            }
            return products;
        }
    }
}
