/*
 * Describes one product as a shopper sees it: ids for the product, shop and chosen sku, display
 * text and image, prices and postage as strings, stock and state as ints, service flags, refund
 * details and a share address. Each method reads or writes a single field, so nothing ties values
 * together; for example, stock and purchase_count are never checked against each other.
 */
package com.calravo.purchase.microshop.bean.comm;

import java.io.Serializable;

public class Product implements Serializable {

	/**
	 * 商品
	 */
	private static final long serialVersionUID = 431489859039308368L;

	private String product_id;

	private String icon;

	/**
	 * fav reads false until set, as do the four is_ flags below.
	 */
	private boolean fav;

	private String title;

	private String desc;

	/**
	 * Prices and purchase_count are strings, so arithmetic needs parsing first, and an unset value
	 * is null rather than 0.
	 */
	private String selling_price;

	private String original_price;

	private String purchase_count;

	/**
	 * stock is an int that defaults to 0, while Sku keeps its stock as a string.
	 */
	private int stock;

	private String web_desc;

	/**
	 * version and max_version are separate ints, and neither setter compares them with the other.
	 */
	private int version;

	/**
	 * The boolean getters are named isIs_…, so under JavaBeans rules the property keeps its
	 * prefix: isIs_fast_delivery maps to the property is_fast_delivery.
	 */
	private boolean is_fast_delivery;

	private boolean is_guarantee_trade;

	private boolean is_editor_inspection;

	private boolean is_no_reason_return;
	
	
	private String shop_id;
	
	/**
	 * sku_value and sku_id are stored independently, and nothing here checks that the id matches a
	 * Sku or that the value matches a TypeValue.
	 */
	private String sku_value;
	
	private String sku_id;
	
	/**
	 * Postage is a string here but a float in Order.
	 */
	private String postage_price; //邮费
	
	private String changeInfo;
	
	/**
	 * These two refund fields match the fields of the same names and string types in Order.
	 */
	private String refund_status; //退款状态
	
	private String refund_url; //退款跳转地址

    private int max_version;

    /**
     * state is an int, the same type as Order's state, and reads 0 until set.
     */
    private int state;

    private String share_url;

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getMax_version() {
		return max_version;
	}

	public void setMax_version(int max_version) {
		this.max_version = max_version;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public boolean isFav() {
		return fav;
	}

	public void setFav(boolean fav) {
		this.fav = fav;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getSelling_price() {
		return selling_price;
	}

	public void setSelling_price(String selling_price) {
		this.selling_price = selling_price;
	}

	public String getOriginal_price() {
		return original_price;
	}

	public void setOriginal_price(String original_price) {
		this.original_price = original_price;
	}

	public String getPurchase_count() {
		return purchase_count;
	}

	public void setPurchase_count(String purchase_count) {
		this.purchase_count = purchase_count;
	}

	public int getStock() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public String getWeb_desc() {
		return web_desc;
	}

	public void setWeb_desc(String web_desc) {
		this.web_desc = web_desc;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public boolean isIs_fast_delivery() {
		return is_fast_delivery;
	}

	public void setIs_fast_delivery(boolean is_fast_delivery) {
		this.is_fast_delivery = is_fast_delivery;
	}

	public boolean isIs_guarantee_trade() {
		return is_guarantee_trade;
	}

	public void setIs_guarantee_trade(boolean is_guarantee_trade) {
		this.is_guarantee_trade = is_guarantee_trade;
	}

	public boolean isIs_editor_inspection() {
		return is_editor_inspection;
	}

	public void setIs_editor_inspection(boolean is_editor_inspection) {
		this.is_editor_inspection = is_editor_inspection;
	}

	public boolean isIs_no_reason_return() {
		return is_no_reason_return;
	}

	public void setIs_no_reason_return(boolean is_no_reason_return) {
		this.is_no_reason_return = is_no_reason_return;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getSku_value() {
		return sku_value;
	}

	public void setSku_value(String sku_value) {
		this.sku_value = sku_value;
	}

	public String getSku_id() {
		return sku_id;
	}

	public void setSku_id(String sku_id) {
		this.sku_id = sku_id;
	}

	public String getPostage_price() {
		return postage_price;
	}

	public void setPostage_price(String postage_price) {
		this.postage_price = postage_price;
	}

	public String getChangeInfo() {
		return changeInfo;
	}

	public void setChangeInfo(String changeInfo) {
		this.changeInfo = changeInfo;
	}

	public String getRefund_status() {
		return refund_status;
	}

	public void setRefund_status(String refund_status) {
		this.refund_status = refund_status;
	}

	public String getRefund_url() {
		return refund_url;
	}

	public void setRefund_url(String refund_url) {
		this.refund_url = refund_url;
	}

}
