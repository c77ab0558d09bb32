package com.calravo.purchase.app.model;

import com.calravo.core.utils.log.Logger;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable brand model. getLogUrl and getClickUrl override members of BaseBean.
 */
public class Brand extends BaseBean implements Serializable {

	private static final long serialVersionUID = -2086561881565180909L;

	private String brandId;
	private int status;
	private String discount;
	// 在售商品数量
	private int joinCount;
	private int showType;
	// 品牌方形图
	private String bannerImgUrl;
	private int bannerWidth;
	private int bannerHeight;
	private ArrayList<Product> productList;
	// 主打款数量
	private String saleCount;
	private Banner announcement;

	// 品牌风格分类数组
	private ArrayList<StyleTag> styleTagList;

	private String concernNotice;

	/**
	 * 起售时间
	 */
	private int startTime;
	/**
	 * 复选框是否被选
	 */
	private boolean checked;
	// 品牌logo图片
	private String logoUrl;
	// pvc链接地址
	private String pvcUrl;

	private String clickUrl;

	/**
	 * Starts at -1 instead of the int default 0, so an unset position differs from position 0.
	 */
	private int positionStatus = -1;

	public String getSaleCount() {
		return saleCount;
	}

	public void setSaleCount(String saleCount) {
		this.saleCount = saleCount;
	}

	/**
	 * @return the serialversionuid
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public int getPositionStatus() {
		return positionStatus;
	}

	public void setPositionStatus(int positionStatus) {
		this.positionStatus = positionStatus;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * @return the startTime
	 */
	public int getStartTime() {
		return startTime;
	}

	/**
	 * @param startTime
	 *            the startTime to set
	 */
	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	/**
	 * @return the concernNotice
	 */
	public String getConcernNotice() {
		return concernNotice;
	}

	/**
	 * @param concernNotice
	 *            the concernNotice to set
	 */
	public void setConcernNotice(String concernNotice) {
		this.concernNotice = concernNotice;
	}

	/**
	 * @return the brandId
	 */
	public String getBrandId() {
		return brandId;
	}

	/**
	 * @param brandId
	 *            the brandId to set
	 */
	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @return the discount, or "10" if it is not a number
	 */
	public String getDiscount() {
		// Fallback returned whenever discount cannot be parsed as a float.
		String dis = "10";
		try {
			// The string is parsed only to check it, and the original string is returned, not the
			// parsed value. Float.parseFloat trims surrounding whitespace and accepts forms like
			// "NaN", "Infinity" and "8.5f". So " 8.5 " and "8.5f" come back unchanged, while "abc"
			// gives "10".
			Float.parseFloat(discount);
			dis = discount;
		} catch (Exception e) {
			// A null discount throws NullPointerException and also lands here. Appending "" turns
			// a null message into the text "null".
			Logger.log(e.getMessage() + "");
		}
		return dis;
	}

	/**
	 * @param discount
	 *            the discount to set
	 */
	public void setDiscount(String discount) {
		this.discount = discount;
	}

	/**
	 * @return the joinCount
	 */
	public int getJoinCount() {
		return joinCount;
	}

	/**
	 * @param joinCount
	 *            the joinCount to set
	 */
	public void setJoinCount(int joinCount) {
		this.joinCount = joinCount;
	}

	/**
	 * @return the showType
	 */
	public int getShowType() {
		return showType;
	}

	/**
	 * @param showType
	 *            the showType to set
	 */
	public void setShowType(int showType) {
		this.showType = showType;
	}

	/**
	 * @return the productList
	 */
	public ArrayList<Product> getProductList() {
		return productList;
	}

	/**
	 * @return the bannerImgUrl
	 */
	public String getBannerImgUrl() {
		return bannerImgUrl;
	}

	/**
	 * @param bannerImgUrl
	 *            the bannerImgUrl to set
	 */
	public void setBannerImgUrl(String bannerImgUrl) {
		this.bannerImgUrl = bannerImgUrl;
	}

	/**
	 * @return the bannerWidth
	 */
	public int getBannerWidth() {
		return bannerWidth;
	}

	/**
	 * @param bannerWidth
	 *            the bannerWidth to set
	 */
	public void setBannerWidth(int bannerWidth) {
		this.bannerWidth = bannerWidth;
	}

	/**
	 * @return the bannerHeight
	 */
	public int getBannerHeight() {
		return bannerHeight;
	}

	/**
	 * @param bannerHeight
	 *            the bannerHeight to set
	 */
	public void setBannerHeight(int bannerHeight) {
		this.bannerHeight = bannerHeight;
	}

	/**
	 * @param productList
	 *            the productList to set
	 */
	public void setProductList(ArrayList<Product> productList) {
		this.productList = productList;
	}

	/**
	 * @return the logoUrl
	 */
	public String getLogoUrl() {
		return logoUrl;
	}

	/**
	 * @param logoUrl
	 *            the logoUrl to set
	 */
	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	@Override
	public String getLogUrl() {
		// Reports the logo URL under the base type's getLogUrl name. It reads the same field as
		// getLogoUrl.
		return logoUrl;
	}

	/**
	 * @return the announcement
	 */
	public Banner getAnnouncement() {
		return announcement;
	}

	/**
	 * @param announcement
	 *            the announcement to set
	 */
	public void setAnnouncement(Banner announcement) {
		this.announcement = announcement;
	}

	/**
	 * @return the styleTagList
	 */
	public ArrayList<StyleTag> getStyleTagList() {
		return styleTagList;
	}

	/**
	 * @param styleTagList
	 *            the styleTagList to set
	 */
	public void setStyleTagList(ArrayList<StyleTag> styleTagList) {
		this.styleTagList = styleTagList;
	}

	/**
	 * @return the pvcUrl
	 */
	public String getPvcUrl() {
		return pvcUrl;
	}

	/**
	 * @param pvcUrl
	 *            the pvcUrl to set
	 */
	public void setPvcUrl(String pvcUrl) {
		this.pvcUrl = pvcUrl;
	}

	@Override
	public String getClickUrl() {
		return clickUrl;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

}
