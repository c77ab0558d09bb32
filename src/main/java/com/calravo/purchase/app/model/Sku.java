/*
 * Serializable record for one stock-keeping unit: id, stock, price and original price as strings,
 * an attribute map, four picture links, points, a maximum purchasable count and a buy-limit value.
 * Accessors use snake_case names over camelCase fields; for example, getSku_pic reads skuPic and
 * getOriginal_price reads originalPrice.
 */
package com.calravo.purchase.app.model;

import com.calravo.core.utils.string.StringUtils;

import java.io.Serializable;
import java.util.Map;

public class Sku implements Serializable {

    private static final long serialVersionUID = 9027729318557847820L;
    private String skuId;
    /**
     * Stock and both prices are kept as strings, so callers must parse them before doing
     * arithmetic.
     */
    private String stock;
    private String price;
    private String originalPrice;
    /**
     * The getter returns this map itself; edits made through it change the sku.
     */
    private Map<String, String> attrs;
    /**
     * sku图片
     */
    private String skuPic;
    /**
     * sku图片
     */
    private String skuPicture;
    /**
     * sku图片等比缩小大小
     */
    private String skuPicTinysize;
    /**
     * sku图片超大尺寸
     */
    private String skuPicBigsize;
    /**
     * 积分
     */
    private String points;

    /**
     * 最大可购买数量
     */
    private int restrictionMaxNumber;

    /**
     * 是否限制购买
     */
    private int buyLimit;

    /**
     * Stored as an int rather than a boolean, and 0 when never set.
     */
    public int getBuy_limit() {
        return buyLimit;
    }

    public void setBuy_limit(int buy_limit) {
        this.buyLimit = buy_limit;
    }

    public String getSku_id() {
        return skuId;
    }

    public void setSku_id(String skuId) {
        this.skuId = skuId;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOriginal_price() {
        return originalPrice;
    }

    public void setOriginal_price(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public Map<String, String> getAttrs() {
        return attrs;
    }

    public void setAttrs(Map<String, String> attrs) {
        this.attrs = attrs;
    }

    /**
     * 返回是否有sku图片
     */
    public boolean hasSkuPic() {

        // Looks only at skuPic; skuPicture and the tiny and big variants are ignored, so a sku
        // with only skuPicture set returns false.
        return !StringUtils.isEmpty(skuPic);
    }

    public String getSku_pic() {
        return skuPic;
    }

    public void setSku_pic(String skuPic) {
        this.skuPic = skuPic;
    }

    /**
     * @return the skuPicTinysize
     */
    public String getSku_pic_tinysize() {
        return skuPicTinysize;
    }

    /**
     * @param skuPicTinysize the skuPicTinysize to set
     */
    public void setSku_pic_tinysize(String skuPicTinysize) {
        this.skuPicTinysize = skuPicTinysize;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    /**
     * @return the restrictionMaxNumber
     */
    public int getRestriction_max_number() {
        // Defaults to 0 when never set.
        return restrictionMaxNumber;
    }

    /**
     * @param restrictionMaxNumber the restrictionMaxNumber to set
     */
    public void setRestriction_max_number(int restrictionMaxNumber) {
        this.restrictionMaxNumber = restrictionMaxNumber;
    }

    /**
     * @return the skuPicture
     */
    public String getSku_picture() {
        return skuPicture;
    }

    /**
     * @param skuPicture the skuPicture to set
     */
    public void setSku_picture(String skuPicture) {
        this.skuPicture = skuPicture;
    }

    /*
     * sku图片超大尺寸
    */
    public String getSku_pic_bigsize() {
        return skuPicBigsize;
    }

    /**
     * sku图片超大尺寸
     *
     * @param skuPicBigSize
     */
    public void setSku_pic_bigsize(String skuPicBigSize) {
        this.skuPicBigsize = skuPicBigSize;
    }

}
