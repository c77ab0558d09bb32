/*
 * Request parameters for placing an order on one product SKU. Every field except statics_id is
 * kept as a String, so count and price are passed as text. OrderBuyGiveRequest extends this class
 * and adds a shop id.
 */
package com.calravo.purchase.app.model;

import java.io.Serializable;

public class OrderRequest implements Serializable {

	private static final long serialVersionUID = 6069216686775109338L;
	private String product_id;
	/**
	 * Quantity held as text, for example "2", and not checked here.
	 */
	private String count;
	private String sku_id;
	/**
	 * Price held as text exactly as set; nothing here parses or validates it.
	 */
	private String currentPrice;
	private String version;
	private String sku_value;
	private String activity_id;
	private String track_id;
    /**
     * An int, unlike the other fields, so it reads 0 until set.
     */
    private int statics_id;

    public String getCurrentPrice() {
		return currentPrice;
	}
	public void setCurrentPrice(String currentPrice) {
		this.currentPrice = currentPrice;
	}
	public String getSku_value() {
		return sku_value;
	}
	public void setSku_value(String sku_value) {
		this.sku_value = sku_value;
	}
	public String getProduct_id() {
		return product_id;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getSku_id() {
		return sku_id;
	}
	public void setSku_id(String sku_id) {
		this.sku_id = sku_id;
	}

	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    /**
     * @return the track_id
     */
    public String getTrack_id() {
        return track_id;
    }

    /**
     * @param track_id
     *            the track_id to set
     */
    public void setTrack_id(String track_id) {
        this.track_id = track_id;
    }

    public int getStatics_id() {
        return statics_id;
    }

    public void setStatics_id(int statics_id) {
        this.statics_id = statics_id;
    }

    @Override
	public String toString() {
		// Builds a one-line dump with each string value in single quotes; a null field prints as
		// null. track_id and statics_id are not part of the string.
		return "OrderRequest{" +
				"product_id='" + product_id + '\'' +
				", count='" + count + '\'' +
				", sku_id='" + sku_id + '\'' +
				", currentPrice='" + currentPrice + '\'' +
				", version='" + version + '\'' +
				", sku_value='" + sku_value + '\'' +
				", activity_version='" + activity_id + '\'' +
				'}';
	}
}
