package com.calravo.purchase.app.model;

import android.text.TextUtils;

import com.alibaba.baichuan.android.trade.model.OpenType;

import java.io.Serializable;

/**
 * 百川
 * 
 * @ClassName: AlibcData
 */
public class AlibcData implements Serializable {

	private static final long serialVersionUID = -5817239314972379594L;

	public static final String PAGE_DETAIL = "detail";
	public static final String PAGE_CART = "cart";
	public static final String PAGE_ORDER = "order";
	public static final String PAGE_SHOP = "shop";

	private String id;
	private String pid;
	private String adzoneid;
	private String platform;
	private String clientType;
	private OpenType openType = OpenType.Auto;
	private String taokeUrl;
	private int orderStatus;
	private boolean showAllOrder;
	private String page;

	public AlibcData() {

	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 获取平台标识
	 * 
	 * @return String 返回类型
	 * @Title: getPlatform
	 */
	public String getPlatform() {
		// Null or empty falls back to "auto", so the switch statements in getClientType and
		// getOpenType never switch on a null string, which would throw.
		return TextUtils.isEmpty(platform) ? "auto" : platform;
	}

	/**
	 * 设置平台标识
	 * 
	 * @param platform
	 * @return void
	 * @Title: setPlatform
	 */
	public void setPlatform(String platform) {
		this.platform = platform;
	}

	/**
	 * 获取taoke链接
	 * 
	 * @return String 返回类型
	 * @Title: getTaoke_url
	 */
	public String getTaoke_url() {
		return taokeUrl;
	}

	/**
	 * 设置taoke链接
	 * 
	 * @param taoke_url
	 * @return void
	 * @Title: setTaoke_url
	 */
	public void setTaoke_url(String taoke_url) {
		this.taokeUrl = taoke_url;
	}

	/**
	 * 获取订单状态
	 * 
	 * @return int 返回类型
	 * @Title: getOrder_status
	 */
	public int getOrder_status() {
		return orderStatus;
	}

	/**
	 * 设置订单状态
	 * 
	 * @param order_status
	 * @return void
	 * @Title: setOrder_status
	 */
	public void setOrder_status(int order_status) {
		this.orderStatus = order_status;
	}

	/**
	 * 是否显示所有tab
	 * 
	 * @return boolean 返回类型
	 * @Title: isShow_all_order
	 */
	public boolean isShow_all_order() {
		return showAllOrder;
	}

	/**
	 * 设置订单页面是否显示所有tab
	 * 
	 * @param show_all_order
	 * @return void
	 * @Title: setShow_all_order
	 */
	public void setShow_all_order(boolean show_all_order) {
		this.showAllOrder = show_all_order;
	}

	/**
	 * 获取页面信息
	 * 
	 * @return String 返回类型
	 * @Title: getPage
	 */
	public String getPage() {
		return page;
	}

	/**
	 * 设置页面信息
	 * 
	 * @param page
	 * @return void
	 * @Title: setPage
	 */
	public void setPage(String page) {
		this.page = page;
	}

	/**
	 * 设置打开方式
	 * 
	 * @param openType
	 * @return void
	 * @Title: setOpenType
	 */
	public void setOpenType(OpenType openType) {
		this.openType = openType;
	}

	/**
	 * 获取用来做taoke的pid
	 * 
	 * @return String 返回类型
	 * @Title: getPid
	 */
	public String getPid() {
		return pid;
	}

	/**
	 * 设置用来做taoke的pid
	 * 
	 * @param pid
	 * @return void
	 * @Title: setPid
	 */
	public void setPid(String pid) {
		this.pid = pid;
	}

	/**
	 * 获取adzoneid
	 * 
	 * @return String 返回类型
	 * @Title: getAdzoneid
	 */
	public String getAdzoneid() {
		// The adzoneid is taken from the pid: the last "_"-separated part, stored over any value
		// from setAdzoneid. Example: "a_b_c" gives "c"; a pid with no underscore gives the whole
		// pid.
		if (!TextUtils.isEmpty(getPid())) {
			String[] pidArray = getPid().split("_");
			// A pid made only of underscores splits into an empty array, so the stored adzoneid is
			// kept unchanged.
			if (pidArray.length > 0) {
				setAdzoneid(pidArray[pidArray.length - 1]);
			}
		}
		return adzoneid;
	}

	/**
	 * 设置adzoneid
	 * 
	 * @param adzoneid
	 * @return void
	 * @Title: setAdzoneid
	 */
	public void setAdzoneid(String adzoneid) {
		this.adzoneid = adzoneid;
	}

	/**
	 * 获取此次操作的平台标识
	 * 
	 * @return String 返回类型
	 * @Title: getClientType
	 */
	public String getClientType() {
		// Only the two native platforms overwrite clientType; every other platform returns
		// whatever setClientType last stored, possibly null.
		switch (getPlatform()) {
		case "native_taobao":
			setClientType("taobao_scheme");
			break;
		case "native_tmall":
			setClientType("tmall_scheme");
			break;
		case "auto":
		case "h5":
		default:
			break;
		}
		return clientType;
	}

	/**
	 * 此次操作的平台标识
	 * 
	 * @param clientType
	 * @return void
	 * @Title: setClientType
	 */
	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	/**
	 * 获取打开方式
	 * 
	 * @return OpenType 返回类型
	 * @Title: getOpenType
	 */
	public OpenType getOpenType() {
		// openType is rewritten from the platform on every call, so a value passed to setOpenType
		// lasts only until the next read. Unknown platforms map to Auto.
		switch (getPlatform()) {
		case "native_taobao":
		case "native_tmall":
			setOpenType(OpenType.Native);
			break;
		case "h5":
			setOpenType(OpenType.H5);
			break;
		case "auto":
			setOpenType(OpenType.Auto);
			break;
		default:
			setOpenType(OpenType.Auto);
			break;
		}
		return openType;
	}

}
