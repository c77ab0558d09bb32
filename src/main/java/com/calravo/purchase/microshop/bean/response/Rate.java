/*
 * Holds a shop's rating figures: overall credit plus scores for accuracy, matching description,
 * service attitude and shipping speed. Every value is kept as a string exactly as set, with no
 * parsing or range check. The accessors use underscore property names such as shop_rate and
 * desc_scale.
 */
package com.calravo.purchase.microshop.bean.response;

import java.io.Serializable;

public class Rate implements Serializable {
	
	private static final long serialVersionUID = -7488877022468815076L;
	
	// 商铺信誉
	private String shopRate;
	
	// 正确率
	private String perfactScale;
	
	// 描述相符
	private String descScale;

	// 服务态度
	private String servScale;

	// 发货速度
	private String shipScale;

	public String getShop_rate() {
		return shopRate;
	}

	public void setShop_rate(String shop_rate) {
		this.shopRate = shop_rate;
	}

	public String getPerfact_scale() {
		return perfactScale;
	}

	public void setPerfact_scale(String perfact_scale) {
		this.perfactScale = perfact_scale;
	}

	public String getDesc_scale() {
		return descScale;
	}

	public void setDesc_scale(String desc_scale) {
		this.descScale = desc_scale;
	}
	
	public String getServ_scale() {
		return servScale;
	}

	public void setServ_scale(String serv_scale) {
		this.servScale = serv_scale;
	}
	
	public String getShip_scale() {
		return shipScale;
	}

	public void setShip_scale(String ship_scale) {
		this.shipScale = ship_scale;
	}
}
