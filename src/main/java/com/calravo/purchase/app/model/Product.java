/*
 * Product record whose getters guard its numeric text fields. The sale count, prices and discount
 * are stored as raw strings, and each getter checks that its value parses, falling back to "0" (or
 * "10" for the discount) if it does not. The display helpers build on these getters, so bad server
 * data never reaches a caller as an exception. innerModel picks which kind of entry this is,
 * defaulting to product when it is empty.
 */
package com.calravo.purchase.app.model;

import android.text.TextUtils;

import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.microshop.bean.Commission;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Product extends BaseBean implements Serializable {

	private static final long serialVersionUID = 4053009205440216008L;

	private String chuchuId; // 初初Id
	private String taobaoId; // 淘宝ID
	private String saleCount;
	private String oldPrice;
	private String newPrice;
	private String discount;
	private String shopUrl;
	/**
	 * isSellOut subtracts the parsed sale count from this value.
	 */
	private int stock; // 商品SKU库存
	private String sale; //商品的销售量 多渠道
	/**
	 * Coded value: 1 marks a new product and 3 a new-user offer, per isNew and isNewUserPrivilege.
	 */
	private int status;
	private List<String> tagList; //商品标签多渠道
	private String tag;// 商品标签字符串
	/**
	 * Read by isBannerModel, isProductModel and isAbroadModel; null or empty means a plain
	 * product.
	 */
	private String innerModel;

	private ArrayList<StyleTag> styleTagList;// 商品标签
	private ArrayList<String> markList; //商品标签
	// 佣金
	private Commission commission;
	//利息说明
	private String interest;
    private String collection; //商品的收藏量
	private int styleId;// 版式id
	// 是否选中
	private boolean checked;
	// 商品标记标签
	private List<TagTile> titleTagList;

    public String getSale() {
        return sale;
    }

    public void setSale(String sale) {
        this.sale = sale;
    }
    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public String getInnerModel() {
		return innerModel;
	}

	public void setInnerModel(String innerModel) {
		this.innerModel = innerModel;
	}

	public boolean isBannerModel() {
		// False when innerModel is null or empty; otherwise an exact, case-sensitive match against
		// "banner".
		return !TextUtils.isEmpty(getInnerModel()) ? "banner".equals(getInnerModel()) : false;
	}

	public boolean isProductModel() {
		// Unlike the other two checks, a null or empty innerModel gives true here; for example,
		// null gives true while "Product" gives false.
		return !TextUtils.isEmpty(getInnerModel()) ? "product".equals(getInnerModel()) : true;
	}

	public boolean isAbroadModel() {
		return !TextUtils.isEmpty(getInnerModel()) ? "abroad".equals(getInnerModel()) : false;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public boolean isShc() {
		// Ignores case, so "shc" also matches; throws NullPointerException if getSys returns null.
		return getSys().equalsIgnoreCase("SHC");
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public List<String> getTagList() {
		return tagList;
	}

	public void setTagList(List<String> tagList) {
		this.tagList = tagList;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTaobaoId() {
		return taobaoId;
	}

	public void setTaobaoId(String taobaoId) {
		this.taobaoId = taobaoId;
	}

	public String getChuchuId() {
		return chuchuId;
	}

	public void setChuchuId(String chuchuId) {
		this.chuchuId = chuchuId;
	}
	/**
	 * Returns the stored text unchanged when it parses as an int, so "0012" comes back as "0012".
	 * Null, "12.5", "abc" or a value beyond int range all log the error and give "0".
	 */
	public String getSaleCount() {
		try {
			// The parsed value is discarded; the call only tests that the text is a valid int.
			Integer.parseInt(saleCount);// 用于判断是否为数字
		} catch (Exception e) {
			Logger.log(String.valueOf(e.getMessage()));
			return "0";
		}
		return saleCount;
	}

	/**
	 * 判断是否显示"已销售"字样
	 * @param baseString 基本格式与String.format()相同,例如"已售%s件"
	 * @return 原样返回baseString(%s被saleCount填充)或显示"新品"
	 */
	public String getSaleCount(String baseString) {
		// Only the first controller with id 1 decides; any later one with the same id is never
		// reached.
		List<Controler> list = getSwitchList();
		if (CommonUtils.isListEmpty(list)) {
			// With no switch list, the count is always formatted in; for example, baseString "sold
			// %s" and saleCount "abc" give "sold 0".
			return String.format(baseString, getSaleCount());
		}
		for (Controler c : list) {
			if (c.getId() == 1) {
				switch (c.getControl()) {
				// Control 0 swaps the count for the app's new-product string resource, whatever
				// the count is.
				case 0:
					return CalravoApplication.getAppContext().getResources().getString(R.string.sale_count_new_product);
				default:
					return String.format(baseString, getSaleCount());
				}
			}
		}
		// Reached when the list has entries but none has id 1.
		return String.format(baseString, getSaleCount());
	}

	/**
	 * 判断销量是否低于10,作为显示"新品"之用
	 */
	public boolean isSaleCountNewProduct() {
		// Stays 0 when the text does not parse, so unparseable counts are treated as new.
		int saleCountTemp = 0;
		try {
			saleCountTemp = Integer.parseInt(saleCount);
		} catch (Exception e) {
			Logger.log(String.valueOf(e.getMessage()));
		}

		// Inclusive: a count of exactly 10 returns true, and 11 returns false.
		return saleCountTemp <= 10;
	}

	/*
	* status为3代表新人专享
	* */
	public boolean isNewUserPrivilege() {
		return status == 3;
	}


	public void setSaleCount(String saleCount) {
		this.saleCount = saleCount;
	}
	/**
	 * Checks with Float.parseFloat, which also accepts forms such as "1e3" or "NaN" and trims
	 * surrounding spaces. The original text is returned, not the parsed float.
	 */
	public String getOldPrice() {
		try {
			float price = Float.parseFloat(oldPrice);
		} catch (Exception e) {
			Logger.log(String.valueOf(e.getMessage()));
			return "0";
		}
		return oldPrice;
	}
	public void setOldPrice(String oldPrice) {
		this.oldPrice = oldPrice;
	}
	/**
	 * Same check as getOldPrice: the original text when it parses as a float, otherwise "0".
	 */
	public String getNewPrice() {
		try {
			float price = Float.parseFloat(newPrice);
		} catch (Exception e) {
			Logger.log(String.valueOf(e.getMessage()));
			return "0";
		}
		return newPrice;
	}
	public void setNewPrice(String newPrice) {
		this.newPrice = newPrice;
	}
	/**
	 * Falls back to "10" rather than "0" when the text does not parse as a float.
	 */
	public String getDiscount() {
		try {
			float price = Float.parseFloat(discount);
		} catch (Exception e) {
			Logger.log(String.valueOf(e.getMessage()));
			return "10";
		}
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public String getShopUrl() {
		return shopUrl;
	}
	public void setShopUrl(String shopUrl) {
		this.shopUrl = shopUrl;
	}

	/**
	 *
	 * 是否新品
	 *
	 * @return boolean
	 */
	public boolean isNew() {
		// Tests status 1 only; this is separate from isSaleCountNewProduct, which looks at the
		// sale count.
		return 1 == status;
	}

	/**
	 * 是否卖完
	 */
	public boolean isSellOut() {
		// Sold out when stock minus the sale count is zero or less; for example stock 5 and 5 sold
		// gives 0, so sold out. This reads getSaleCount, so a count that does not parse counts
		// as "0".
		return stock - Integer.parseInt(getSaleCount()) > 0 ? false : true;
	}

	public ArrayList<StyleTag> getStyleTagList() {
		return styleTagList;
	}

	public void setStyleTagList(ArrayList<StyleTag> styleTagList) {
		this.styleTagList = styleTagList;
	}

	public ArrayList<String> getMarkList() {
		return markList;
	}

	public void setMarkList(ArrayList<String> markList) {
		this.markList = markList;
	}

	public Commission getCommission() {
		return commission;
	}

	public void setCommission(Commission commission) {
		this.commission = commission;
	}

	public String getInterest() {
		return interest;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}

	public int getStyleId() {
		return styleId;
	}

	public void setStyleId(int styleId) {
		this.styleId = styleId;
	}

	public List<TagTile> getTitleTagList() {
		return titleTagList;
	}

	public void setTitleTagList(List<TagTile> titleTagList) {
		this.titleTagList = titleTagList;
	}
}
