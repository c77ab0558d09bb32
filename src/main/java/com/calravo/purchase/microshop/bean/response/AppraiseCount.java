/*
 * Holds review counts for a product: the total, how many reviews have images, and the great,
 * general and bad tallies, plus a positive-rate string and a comment tip. Accessors use underscore
 * names such as with_img_count, and toString prints those same names with their current values.
 */
package com.calravo.purchase.microshop.bean.response;

import java.io.Serializable;

public class AppraiseCount implements Serializable{

	private static final long serialVersionUID = 8540439309011517016L;
	
	private int total;
	//有图的评价数
	private int withImgCount;
	/**
	 * The counts are plain ints that default to 0. Nothing here checks that great, general and bad
	 * add up to total.
	 */
	private int greatCount;
	private int generalCount;
	private int badCount;
	/**
	 * Kept as a String, so any formatting of the rate comes from whoever sets it.
	 */
	private String positiveRate;
	private String commentTip;
	
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public int getWith_img_count() {
		return withImgCount;
	}
	public void setWith_img_count(int withImgCount) {
		this.withImgCount = withImgCount;
	}
	public int getGreat_count() {
		return greatCount;
	}
	public void setGreat_count(int greatCount) {
		this.greatCount = greatCount;
	}
	public int getGeneral_count() {
		return generalCount;
	}
	public void setGeneral_count(int generalCount) {
		this.generalCount = generalCount;
	}
	public int getBad_count() {
		return badCount;
	}
	public void setBad_count(int badCount) {
		this.badCount = badCount;
	}
	public String getPositive_rate() {
		return positiveRate;
	}
	public void setPositive_rate(String positiveRate) {
		this.positiveRate = positiveRate;
	}
			
	public String getComment_tip() {
		return commentTip;
	}
	public void setComment_tip(String commentTip) {
		this.commentTip = commentTip;
	}
	@Override
	public String toString() {
		return "AppraiseCount [total=" + total + ", with_img_count="
				+ withImgCount + ", great_count=" + greatCount
				+ ", general_count=" + generalCount + ", bad_count=" + badCount
				+ ", positive_rate=" + positiveRate + ", comment_tip=" + commentTip + "]";
	}

}
