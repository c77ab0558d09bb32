/*
 * Holds one product entry: Chinese title, market and discount prices, product, category, shop and
 * version ids, head image, bought count, tags, a styled title prefix and an optional purchase
 * limit. Prices and counts are kept as Strings, so any arithmetic needs parsing by the caller.
 */
package com.calravo.purchase.app.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class Love implements Serializable {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 7966482949470973105L;
	/**
	 * cn_title 商品名称
	 */
	private String cn_title;
	/**
	 * original_price 市场价
	 */
	private String original_price;
	/**
	 * sales_price 折扣价
	 */
	private String sales_price;
	/**
	 * product_id
	 */
	private String product_id;
	/**
	 * cid
	 */
	private String cid;
	/**
	 * version
	 */
	private String version;
	/**
	 * shop_id
	 */
	private String shop_id;
	/**
	 * image_url_head
	 */
	private String image_url_head;
	/**
	 * 已购买数量
	 */
	private String buy_num;
	/**
	 * 标签数组对象
	 */
	private ArrayList<String> tags;
	/**
	 * 商品名称中包含的带样式前缀
	 */
	private String title_prefix;
	
	public String getBuy_num() {
		return buy_num;
	}

	public void setBuy_num(String buy_num) {
		this.buy_num = buy_num;
	}

	/**
	 * No empty list is created when tags is unset, so callers get null.
	 */
	public ArrayList<String> getTags() {
		return tags;
	}

	public void setTags(ArrayList<String> tags) {
		this.tags = tags;
	}

	public String getCn_title() {
		return cn_title;
	}

	public void setCn_title(String cn_title) {
		this.cn_title = cn_title;
	}

	public String getOriginal_price() {
		return original_price;
	}

	public void setOriginal_price(String original_price) {
		this.original_price = original_price;
	}

	public String getSales_price() {
		return sales_price;
	}

	public void setSales_price(String sales_price) {
		this.sales_price = sales_price;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getImage_url_head() {
		return image_url_head;
	}

	public void setImage_url_head(String image_url_head) {
		this.image_url_head = image_url_head;
	}
	
	public String getTitle_prefix() {
        return title_prefix;
    }

    public void setTitle_prefix(String title_prefix) {
        this.title_prefix = title_prefix;
    }
    
    /**
     * 是否有商品限购量
     */
    public boolean hasLimited_buy() {
        // TextUtils.isEmpty treats both null and a zero-length string as no limit, so an unset
        // limited_buy gives false while any text, even "0", gives true.
        return !TextUtils.isEmpty(limited_buy);
    }
    
    public String getLimited_buy() {
        return limited_buy;
    }
    
    public void setLimited_buy(String limited_buy) {
        this.limited_buy = limited_buy;
    }
    
    /**
     * Declared after its accessors, it is still a regular instance field included in Java
     * serialization, but toString does not print it.
     */
    private String limited_buy;

	@Override
	public String toString() {
		// Prints only the identity, price and image fields; buy_num, tags, title_prefix and
		// limited_buy are omitted.
		return "Love [cn_title=" + cn_title + ", original_price="
				+ original_price + ", sales_price=" + sales_price
				+ ", product_id=" + product_id + ", cid=" + cid + ", version="
				+ version + ", shop_id=" + shop_id + ", image_url_head="
				+ image_url_head + "]";
	}

}
