package com.calravo.purchase.frontpage.event;

import com.calravo.purchase.app.model.Banner;

import java.io.Serializable;

/**
 * Serializable pair of a GifType and a Banner. Both fields are null until set. The explicit
 * serialVersionUID fixes the serialized class version instead of letting Java compute one.
 */
public class TopbarGifEvent implements Serializable{
	private static final long serialVersionUID = 2995265756787936012L;
	private GifType type;
	private Banner banner;
	public GifType getType() {
		return type;
	}
	public void setType(GifType type) {
		this.type = type;
	}
	public Banner getBanner() {
		return banner;
	}
	public void setBanner(Banner banner) {
		this.banner = banner;
	}
	
}
