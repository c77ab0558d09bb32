/*
 * Holds a shop's profile: identity, names, images, description, chat and customer-service
 * settings, rating, counts, favourite state, search keywords and sales figures. Every value is
 * stored as set, and no field is derived from another. Some fields can be reached under two
 * property names: shopId through getShopId and getShop_id, and isFav through isFav/setFav
 * (property fav) and isIsFav/setIsFav (property isFav). isFavNum and favNum are separate fields,
 * one an int and the other a string.
 */
package com.calravo.purchase.microshop.bean.response;

import com.calravo.purchase.app.model.NewProduct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 店铺信息
 */
public class ShopInfo implements Serializable {

	private static final long serialVersionUID = 7258415856472115819L;

	private String shopId;

    /**
     * 中文名称
     */
	private String cnName;

	private ArrayList<String> tags;

	/**
	 * 店铺图片的头部
	 */
	private String shopHeaderImageUrl;

	/**
	 * 店铺的头部
	 */
	private String shopHeader;

	/**
	 * 店铺的描述
	 */
	private String shopDescription;

	/**
	 * 店支持及时通讯的ID
	 */
	private String serviceImId;

	/**
	 * chatUrl, serviceImId, chatNative and serviceType are stored independently, and nothing here
	 * checks that they agree.
	 */
	private String chatUrl;

	private String notice;

	private ArrayList<String> serviceQq;

	private Rate rate;
	/**
	 * Count is a non-static inner class, so a Count instance can only be created through an
	 * enclosing ShopInfo.
	 */
	private Count count;
	private boolean checked;// 是否看过

	private int level;// 等级
	
	private String shopInfoUrl;//店铺更多信息的链接
	
	/**
	 * chatNative is a string rather than a boolean, and this class does not interpret its text.
	 */
	private String chatNative;//是否支持及时通信
	private int serviceType;// 客服类型
	
	private String shopTopUrl;//店铺主页链接

    /**
     * 新商品数量信息
     */
	private NewProduct newProductInfo;
	private boolean isFav;
	private int isFavNum;
	private String favNum;
	
	/**
	 * 店铺顶部背景图
	 */
	private String backImage;
	/**
	 * 店铺搜索关键字
	 */
    private List<ShopSearchKeyItem> searchKeywords;

	/**
	 * monthSale is an int exposed as monthSale, while shopSaleCount is a separate string exposed
	 * as shop_sale_count; neither is derived from the other.
	 */
	private int monthSale;

	private String shopSaleCount;

	// 店铺收藏总数
	public String getFavNum() {
		return favNum;
	}

	public void setFavNum(String favNum) {
		this.favNum = favNum;
	}

	public String getBack_image() {
		return backImage;
	}

	public void setBack_image(String backImage) {
		this.backImage = backImage;
	}

    public List<ShopSearchKeyItem> getSearch_keywords() {
        return searchKeywords;
    }

    public void setSearch_keywords(List<ShopSearchKeyItem> searchKeywords) {
        this.searchKeywords = searchKeywords;
    }

	/**
	 * isFav() and isIsFav() return the same field, and setFav and setIsFav both write it, so a
	 * change made through either name shows through both.
	 */
	public boolean isFav() {
		return isFav;
	}

	public void setFav(boolean isFav) {
		this.isFav = isFav;
	}

	public NewProduct getNew_product_info() {
		return newProductInfo;
	}

	public void setNew_product_info(NewProduct newProductInfo) {
		this.newProductInfo = newProductInfo;
	}

	public boolean isIsFav() {
		return isFav;
	}

	/**
	 * isFavNum is an int kept apart from the string favNum, so setting one leaves the other
	 * unchanged.
	 */
	public int getIsFavNum() {
		return isFavNum;
	}

	public String getShop_top_url() {
		return shopTopUrl;
	}

	public void setShop_top_url(String shop_top_url) {
		this.shopTopUrl = shop_top_url;
	}

	/**
	 * Returns the same field as getShop_id, so shopId appears under both the shopId and shop_id
	 * property names; only setShop_id writes it.
	 */
	public String getShopId() {
		return shopId;
	}

	public void setIsFavNum(int isFavNum) {
		this.isFavNum = isFavNum;
	}

	public void setIsFav(boolean isFav) {
		this.isFav = isFav;
	}

	public String getShop_id() {
		return shopId;
	}

	public void setShop_id(String shop_id) {
		this.shopId = shop_id;
	}

	public ArrayList<String> getTags() {
		return tags;
	}

	public void setTags(ArrayList<String> tags) {
		this.tags = tags;
	}

	public String getCn_name() {
		return cnName;
	}

	public void setCn_name(String cn_name) {
		this.cnName = cn_name;
	}

	public String getShop_header_image_url() {
		return shopHeaderImageUrl;
	}

	public void setShop_header_image_url(String shop_header_image_url) {
		this.shopHeaderImageUrl = shop_header_image_url;
	}

	public String getShop_header() {
		return shopHeader;
	}

	public void setShop_header(String shop_header) {
		this.shopHeader = shop_header;
	}

	public String getShop_description() {
		return shopDescription;
	}

	public void setShop_description(String shop_description) {
		this.shopDescription = shop_description;
	}
	
	public String getService_im_id() {
        return serviceImId;
    }

    public void setService_im_id(String service_im_id) {
        this.serviceImId = service_im_id;
    }

	public String getChat_url() {
		return chatUrl;
	}

	public void setChat_url(String chat_url) {
		this.chatUrl = chat_url;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public ArrayList<String> getService_qq() {
		return serviceQq;
	}

	public void setService_qq(ArrayList<String> service_qq) {
		this.serviceQq = service_qq;
	}

	public Rate getRate() {
		return rate;
	}

	public void setRate(Rate rate) {
		this.rate = rate;
	}

	public Count getCount() {
		return count;
	}

	public void setCount(Count count) {
		this.count = count;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getShop_info_url() {
		return shopInfoUrl;
	}

	public void setShop_info_url(String shop_info_url) {
		this.shopInfoUrl = shop_info_url;
	}

	public String getChat_native() {
		return chatNative;
	}

	public void setChat_native(String chat_native) {
		this.chatNative = chat_native;
	}

	public int getService_type() {
		return serviceType;
	}

	public void setService_type(int service_type) {
		this.serviceType = service_type;
	}

	public int getMonthSale() {
		return monthSale;
	}

	public void setMonthSale(int monthSale) {
		this.monthSale = monthSale;
	}

	public String getShop_sale_count() {
		return shopSaleCount;
	}

	public void setShop_sale_count(String shopSaleCount) {
		this.shopSaleCount = shopSaleCount;
	}

	/**
	 * Holds the shop's item counts as four ints (all, perfect, fresh and category), each reading 0
	 * until it is set.
	 */
	public class Count implements Serializable {
		
		private static final long serialVersionUID = 1538710743649477305L;
		
		private int all;
		private int perfect;
		private int fresh;
		private int category;
		
		public int getAll() {
			return all;
		}
		public void setAll(int all) {
			this.all = all;
		}
		public int getPerfect() {
			return perfect;
		}
		public void setPerfect(int perfect) {
			this.perfect = perfect;
		}
		public int getFresh() {
			return fresh;
		}
		public void setFresh(int fresh) {
			this.fresh = fresh;
		}
		public int getCategory() {
			return category;
		}
		public void setCategory(int category) {
			this.category = category;
		}
	}
}
