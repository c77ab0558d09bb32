/*
 * Carries one product review: the reviewer's id, avatar and nickname; the reviewed item and its
 * size and colour values; the text, date, star count and audit status; image lists in two sizes;
 * attached videos; and the seller's reply with its date. The fields are camelCase, but most
 * accessors use underscore names such as getRate_content, so property-based tools see
 * rate_content. The platform field is exposed under the property name platfrom.
 */
package com.calravo.purchase.microshop.bean.response;

import com.calravo.purchase.microshop.ordercomment.OrderCommentVideoPostBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 单条评论
 *
 */
public class Appraise implements Serializable {
	
	private static final long serialVersionUID = -5322674468041551487L;
	
	private String id;
	private String avatar;
	//商品id
	private String itemId;
	//尺码和颜色
	private String skuValues;
	//评论id
	private String rateId;
	//昵称
	private String nick;
	//内容
	private String rateContent;
	//评论的日期
	private String rateDate;
	//平台
	private String platform;
	/**
	 * Review image strings, read through getRate_imgs. The smaller set lives in rateImgsTinysize.
	 */
	private ArrayList<String> rateImgs;
	//审核状态
	private String status;
	/**
	 * A separate int from starNum; nothing in this class derives one from the other.
	 */
	private int rate;
	//星级
	private int starNum;
	//卖家回复内容
	private String shopContent;
	//卖家回复日期
	private String shopRateDate;
    /**
     * Read through getRate_imgs_tinysize. The big-size value next to it is a single String, not a
     * list.
     */
    private ArrayList<String> rateImgsTinysize;
    private String rateImgsBigsize;
    
    /**
     * Videos attached to the review, each an OrderCommentVideoPostBean. The list is null when none
     * were set.
     */
    private ArrayList<OrderCommentVideoPostBean> videos;
    
    public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getItem_id() {
		return itemId;
	}

	public void setItem_id(String itemId) {
		this.itemId = itemId;
	}

	public String getSku_values() {
		return skuValues;
	}

	public void setSku_values(String skuValues) {
		this.skuValues = skuValues;
	}

	public String getRate_id() {
		return rateId;
	}

	public void setRate_id(String rateId) {
		this.rateId = rateId;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getRate_content() {
		return rateContent;
	}

	public void setRate_content(String rateContent) {
		this.rateContent = rateContent;
	}

	public String getRate_date() {
		return rateDate;
	}

	public void setRate_date(String rateDate) {
		this.rateDate = rateDate;
	}

	/**
	 * The bean property is platfrom while the field is platform, so property-based mapping reaches
	 * this field only through the key platfrom.
	 */
	public String getPlatfrom() {
		return platform;
	}

	public void setPlatfrom(String platform) {
		this.platform = platform;
	}

	/**
	 * Audit status here is a String, unlike the int status codes on the reply classes in this
	 * package.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public ArrayList<String> getRate_imgs() {
		return rateImgs;
	}

	public void setRate_imgs(ArrayList<String> rateImgs) {
		this.rateImgs = rateImgs;
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public int getStar_num() {
		return starNum;
	}

	public void setStar_num(int starNum) {
		this.starNum = starNum;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getShop_content() {
		return shopContent;
	}

	public void setShop_content(String shopContent) {
		this.shopContent = shopContent;
	}

	public String getShop_rate_date() {
		return shopRateDate;
	}

	public void setShop_rate_date(String shopRateDate) {
		this.shopRateDate = shopRateDate;
	}

    public ArrayList<String> getRate_imgs_tinysize() {
        return rateImgsTinysize;
    }

    public void setRate_imgs_tinysize(ArrayList<String> rateImgsTinysize) {
        this.rateImgsTinysize = rateImgsTinysize;
    }

    public String getRate_imgs_bigsize() {
        return rateImgsBigsize;
    }

    public void setRate_imgs_bigsize(String rateImgsBigsize) {
        this.rateImgsBigsize = rateImgsBigsize;
    }

    public ArrayList<OrderCommentVideoPostBean> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<OrderCommentVideoPostBean> videos) {
        this.videos = videos;
    }
}
