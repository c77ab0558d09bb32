/*
 * Product message holding a product id, an integer product type, a deleted flag and the product
 * body as a raw JSON string. setContent stores the body unparsed, and each getContent call turns
 * it into a LiveRoomProduct through JsonUtils, so every call pays the parse cost and nothing is
 * cached.
 */
package com.calravo.purchase.social.live.core.message;

import com.calravo.core.utils.json.JsonUtils;
import com.calravo.purchase.social.bean.LiveRoomProduct;

public class ProductMessage extends BaseMessage {
    public static final int PRODUCT_NORMAL = 1;//普通商品
    public static final int PRODUCT_PINTUAN = 2;//拼团商品

    private static final long serialVersionUID = -8233285032216826485L;
    private int staticId;
    /**
     * Compared with PRODUCT_NORMAL (1) and PRODUCT_PINTUAN (2); 0 or any other code makes both
     * predicates false.
     */
    private int productType;
    private long productId;
    private boolean deleted;
    private String rawContent;

    public int getStaticId() {
        return staticId;
    }

    public void setStaticId(int staticId) {
        this.staticId = staticId;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public boolean isDelete() {
        return deleted;
    }

    public void setDelete(boolean deleted) {
        this.deleted = deleted;
    }

    public LiveRoomProduct getContent() {
        return JsonUtils.fromJson(rawContent,LiveRoomProduct.class);
    }

    public void setContent(String rawContent) {
        this.rawContent = rawContent;
    }

    public boolean isNormalProduct() {
        return getProductType() == PRODUCT_NORMAL;
    }

    public boolean isPinTuanProduct() {
        return getProductType() == PRODUCT_PINTUAN;
    }
}
