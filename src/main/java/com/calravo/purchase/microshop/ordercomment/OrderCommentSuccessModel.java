/*
 * Holds the data returned after a review is submitted: a points supplement text, an untyped fail
 * list and a nested holder for a lottery template. The accessors use underscore names such as
 * getSkip_url, while the fields behind them are camel case.
 */
package com.calravo.purchase.microshop.ordercomment;

import com.calravo.purchase.app.model.TemplateBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单评论成功model
 * 
 *
 */
public class OrderCommentSuccessModel implements Serializable {
	private String pointsDescSupplement;
	/**
	 * Raw ArrayList, so the element type is not fixed by this class.
	 */
	private ArrayList faillist;
	private SkipUrlBean skipUrl;

	public String getPoints_desc_supplement() {
		return pointsDescSupplement;
	}

	public void setPoints_desc_supplement(String points_desc_supplement) {
		this.pointsDescSupplement = points_desc_supplement;
	}
	
	public ArrayList getFaillist() {
		return faillist;
	}

	public void setFaillist(ArrayList faillist) {
		this.faillist = faillist;
	}

	public SkipUrlBean getSkip_url() {
		return skipUrl;
	}

	public void setSkip_url(SkipUrlBean skip_url) {
		this.skipUrl = skip_url;
	}

	public static class SkipUrlBean implements Serializable {
		private TemplateBean pointLotteryDraw;

		public TemplateBean getPoint_lottery_draw() {
			return pointLotteryDraw;
		}

		public void setPoint_lottery_draw(TemplateBean point_lottery_draw) {
			this.pointLotteryDraw = point_lottery_draw;
		}
	}
}
