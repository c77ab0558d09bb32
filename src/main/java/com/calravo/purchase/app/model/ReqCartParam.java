/*
 * Request parameters for adding one product SKU to the cart. The fields are the product and SKU
 * ids, the quantity as text, a version, the owning shop id and two tracking values. toString dumps
 * every field, for logging.
 */
package com.calravo.purchase.app.model;

import java.io.Serializable;

public class ReqCartParam implements Serializable {

	private static final long serialVersionUID = 7391858078866123239L;
	private String product_id;
	private String product_sku_id;
	/**
	 * Quantity held as text, for example "1", and not validated here.
	 */
	private String buy_num;
	private String version;
	private String shop_id;//所属门店
	private String track_id;
    /**
     * Int field that reads 0 until set; it is printed without quotes in toString.
     */
    private int statics_id;

    public String getTrack_id() {
		return track_id;
	}
	public void setTrack_id(String track_id) {
		this.track_id = track_id;
	}
	public String getProduct_id() {
		return product_id;
	}
	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}
	public String getProduct_sku_id() {
		return product_sku_id;
	}
	public void setProduct_sku_id(String product_sku_id) {
		this.product_sku_id = product_sku_id;
	}
	public String getBuy_num() {
		return buy_num;
	}
	public void setBuy_num(String buy_num) {
		this.buy_num = buy_num;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}

	// 商品所在店铺的id
	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

    public int getStatics_id() {
        return statics_id;
    }

    public void setStatics_id(int statics_id) {
        this.statics_id = statics_id;
    }

    @Override
    public String toString() {
        // Includes all seven fields; string values appear in single quotes, and a null field
        // prints as null.
        return "ReqCartParam{" +
                "product_id='" + product_id + '\'' +
                ", product_sku_id='" + product_sku_id + '\'' +
                ", buy_num='" + buy_num + '\'' +
                ", version='" + version + '\'' +
                ", shop_id='" + shop_id + '\'' +
                ", track_id='" + track_id + '\'' +
                ", statics_id=" + statics_id +
                '}';
    }
}
