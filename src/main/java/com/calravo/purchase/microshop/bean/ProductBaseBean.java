/*
 * Holds a product's base data for a purchase: product and SKU ids, the first SKU id it was given,
 * buy count, version, shop, price, stock and SKU values, plus attribute keys and SKU lists. init
 * copies seven fields from a ProductModel. setProduct_sku_id also remembers the first non-empty
 * SKU id as the origin. Identity is the product id plus the SKU id: equals compares that pair
 * against another ProductBaseBean or a CartProductParam, and hashCode is built from the same pair.
 */
package com.calravo.purchase.microshop.bean;

import android.text.TextUtils;

import com.calravo.purchase.app.model.AttKey;
import com.calravo.purchase.app.model.Sku;
import com.calravo.purchase.microshop.model.ProductModel;

import java.io.Serializable;
import java.util.List;

/**
 * 商品基础信息
 *
 */
public class ProductBaseBean implements Serializable {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 2045691509595247L;

    private String productId; // 商品标识

    private String productSkuId; // 商品sku标识

    /**
     * Set only inside setProduct_sku_id and has no setter of its own. It keeps the SKU id the bean
     * started with while productSkuId may change later.
     */
    private String originProductSkuId;//原始的sku id

    private String buyNum; // 购买数量

    private String version; // 商品版本号

    private String shopId; // 店铺标识

    private String salesPrice; // 售价

    private String stocks; // 库存

    private String skuValues; // sku的具体值

    private String skuImage;

    private List<AttKey> attrKeys; // 属性key

    private List<Sku> skuArray; // sku数组

    public ProductBaseBean() {
    }

    /**
     * A null product leaves every field unchanged. productSkuId is assigned directly rather than
     * through setProduct_sku_id, so init does not set originProductSkuId. skuValues, skuImage,
     * attrKeys and skuArray are not touched.
     */
    public void init(ProductModel product) {
        if (product != null) {
            productId = product.getProduct_id();
            productSkuId = product.getProduct_sku_id();
            version = product.getVersion();
            buyNum = product.getBuy_num();
            shopId = product.getShop_id();
            salesPrice = product.getSales_price();
            stocks = product.getStocks();
        }
    }

    @Override
    public int hashCode() {
        // Concatenates the two ids before hashing, so product "12" with SKU "34" and product "1"
        // with SKU "234" hash alike, which is allowed. A null id becomes the text "null" rather
        // than failing. Beans that equals treats as equal share both ids and so share a hash.
        String str = getProduct_id() + getProduct_sku_id();
        return str.toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Routes to the typed overloads by runtime class. Null and any other type fall through to
        // Object's identity check, which is false for null.
        if (obj != null) {
            if (obj instanceof CartProductParam) {
                return equals((CartProductParam)obj);
            } else if (obj instanceof ProductBaseBean) {
                return equals((ProductBaseBean)obj);
            }
        }
        return super.equals(obj);
    }

    public boolean equals(CartProductParam cartProduct) {
        // False whenever this bean's productId or productSkuId is null, even if the cart product's
        // ids are null too. The cart product's ids are passed to equals, so a null there also
        // gives false.
        return cartProduct != null && productId != null && productSkuId != null &&
                productId.equals(cartProduct.getProductId()) && productSkuId.equals(cartProduct.getProductSkuId());
    }

    public boolean equals(ProductBaseBean productModel) {
        // Same rule as the cart overload: a null productId or productSkuId on this bean makes the
        // result false, even when compared with itself.
        return productModel != null && productId != null && productSkuId != null &&
                this.getProduct_id().equals(productModel.getProduct_id()) && this.getProduct_sku_id().equals(productModel.getProduct_sku_id());
    }

    public String getProduct_id() {
        return productId;
    }

    public void setProduct_id(String product_id) {
        this.productId = product_id;
    }

    public String getProduct_sku_id() {
        return productSkuId;
    }

    public void setProduct_sku_id(String product_sku_id) {
        this.productSkuId = product_sku_id;
        // TextUtils.isEmpty treats null and "" alike, so the origin becomes the first non-empty id
        // passed. Setting "" then "A" then "B" leaves origin "A" and productSkuId "B".
        if(TextUtils.isEmpty(originProductSkuId)){
            originProductSkuId = product_sku_id;//原始的sku id
        }
    }

    public String getOrigin_product_sku_id() {
        return originProductSkuId;
    }

    public String getBuy_num() {
        return buyNum;
    }

    public void setBuy_num(String buy_num) {
        this.buyNum = buy_num;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getShop_id() {
        return shopId;
    }

    public void setShop_id(String shopId) {
        this.shopId = shopId;
    }

    public String getSales_price() {
        return salesPrice;
    }

    public void setSales_price(String salesPrice) {
        this.salesPrice = salesPrice;
    }

    public String getStocks() {
        return stocks;
    }

    public void setStocks(String stocks) {
        this.stocks = stocks;
    }

    public String getSku_values() {
        return skuValues;
    }

    public void setSku_values(String skuValues) {
        this.skuValues = skuValues;
    }

    public List<AttKey> getAttr_keys() {
        return attrKeys;
    }

    public void setAttr_keys(List<AttKey> attrKeys) {
        this.attrKeys = attrKeys;
    }

    public List<Sku> getSku_array() {
        return skuArray;
    }

    public void setSku_array(List<Sku> skuArray) {
        this.skuArray = skuArray;
    }

    public void setSkuImage(String skuImage) {
        this.skuImage = skuImage;
    }

    public String getSkuImage() {
        return skuImage;
    }
}
