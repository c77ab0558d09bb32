/*
 * Describes one product shown in a live room and serves as a recycler list item whose getViewType
 * always names ProductItemDelegate. Identity is the productId alone: equals accepts another
 * LiveRoomProduct or a ProductMessage with the same productId, and hashCode folds the same 64-bit
 * id, so products behave consistently as keys in hash sets and maps. The other members hold price,
 * cover, SKU and attribute lists, seeding link, room id, counts and shop data without validation.
 */
package com.calravo.purchase.social.bean;

import com.calravo.core.recycler.ViewTypeProvider;
import com.calravo.purchase.app.model.AttKey;
import com.calravo.purchase.microshop.bean.comm.Sku;
import com.calravo.purchase.social.live.adapter.ProductItemDelegate;
import com.calravo.purchase.social.live.core.message.ProductMessage;

import java.io.Serializable;
import java.util.List;

/**
 * 商品详情
 */
public class LiveRoomProduct implements ViewTypeProvider,Serializable{

    private static final long serialVersionUID = -8636302797016234078L;

    private long id;
    private long productId;
    private int productType;//商品类型 0:普通商品   1:拼团商品

    /**
     * The productType value for a group-buy product, matching 1 in the field's note; the ordinary
     * type 0 has no constant.
     */
    public static final int GROUPTYPE = 1;
    private String name;
    private String price;
    private String cover;
    private List<Sku> skuArray;
    private List<AttKey> attrKeys;
    private String seedingHref;
    private String roomId;
    private long createTime;
    private String version;
    private String teamNum;
    private String salesNum;
    private int staticId;   // 微店文章id

    public int getStaticId() {
        return staticId;
    }

    public void setStaticId(int staticId) {
        this.staticId = staticId;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    /**
     * Declared after its accessors; like staticId it is left out of toString, so logged output
     * shows neither.
     */
    private String shopId;  // 商铺id

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getProductType() { return productType;}

    public void setProductType(int newType) {productType = newType;}

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * The SKU list is stored and returned as the same reference, so changes a caller makes to that
     * list show up here.
     */
    public List<Sku> getSku_array() {
        return skuArray;
    }

    public void setSku_array(List<Sku> sku_array) {
        this.skuArray = sku_array;
    }

    public List<AttKey> getAttr_keys() {
        return attrKeys;
    }

    public void setAttr_keys(List<AttKey> attr_keys) {
        this.attrKeys = attr_keys;
    }

    public String getSeedingHref() {
        return seedingHref;
    }

    public void setSeedingHref(String seedingHref) {
        this.seedingHref = seedingHref;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getTeamNum() {
        return teamNum;
    }

    public void setTeamNum(String teamNum) {
        this.teamNum = teamNum;
    }

    public String getSalesNum() {
        return salesNum;
    }

    public void setSalesNum(String salesNum) {
        this.salesNum = salesNum;
    }

    @Override
    public String toString() {
        return "LiveRoomProduct{" +
                "id=" + id +
                ", productType=" + productType +
                ", productId=" + productId +
                ", name='" + name + '\'' +
                ", price='" + price + '\'' +
                ", cover='" + cover + '\'' +
                ", sku_array=" + skuArray +
                ", attr_keys=" + attrKeys +
                ", seedingHref='" + seedingHref + '\'' +
                ", roomId='" + roomId + '\'' +
                ", createTime=" + createTime +
                ", version='" + version + '\'' +
                ", teamNum='" + teamNum + '\'' +
                ", salesNum='" + salesNum + '\'' +
                '}';
    }

    @Override
    public String getViewType() {
        // Returns the fully qualified name of ProductItemDelegate for every product, whatever its
        // productType, so all items map to one view type.
        return ProductItemDelegate.class.getName();
    }

    @Override
    public boolean equals(Object o) {
        // A ProductMessage with the same productId also compares equal, so a message can be
        // matched against listed products through this method; any other type, including null,
        // gives false.
        if(o instanceof LiveRoomProduct){
            return getProductId() == ((LiveRoomProduct) o).getProductId();
        }else if(o instanceof ProductMessage){
            return getProductId() == ((ProductMessage) o).getProductId();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // XORs the high 32 bits of productId into the low 32 and truncates, as Long.hashCode does;
        // for productId 4294967297 both halves are 1, so the hash is 0. Equal productIds always
        // give equal hashes.
        return (int) (productId ^ (productId >>> 32));
    }

    /**
     * Discards its argument; the view type comes only from getViewType.
     */
    public void setViewType(String viewType) {

    }
}
