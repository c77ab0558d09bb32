/*
 * Holds the title, image link, target link, description and type of one share action. It is built
 * from the app's string resources with type 0, from explicit values, or by copying a ShareData
 * object; afterwards only the image link can be changed.
 */
package com.calravo.purchase.app.model;

import android.content.Context;

import com.calravo.core.utils.lang.Preconditions;
import com.calravo.purchase.R;
import com.calravo.purchase.thirdparty.ShareData;

public class ShareInfo {

	private String title;//分享标题
	private String imgUrl;//分享图片链接
	private String url;//分享目标链接
	private String des;//分享内容描述
	private int type;//分享类型

	/**
	 * 分享信息实体，使用默认数据构造
	 */
	public ShareInfo(Context context) {
		// Reads four string resources through the context, so the context must be non-null; the
		// share type is fixed at 0.
		this(context.getResources().getString(
				R.string.share_app_title), context.getResources().getString(
				R.string.share_img_url), context.getResources().getString(
				R.string.share_target_url), context.getResources().getString(
				R.string.share_summary), 0);
	}

	/**
	 * @param title
	 *            标题
	 * @param imgUrl
	 *            图片链接
	 * @param url
	 *            目标链接
	 * @param summary
	 *            内容
	 * @param type
	 *            分享类型
	 */
	public ShareInfo(String title, String imgUrl, String url, String summary, int type) {
		this.title = title;
		this.imgUrl = imgUrl;
		this.url = url;
		// The summary argument is stored as the description that getDes returns.
		this.des = summary;
		this.type = type;
	}
	
	public ShareInfo(ShareData data) {
		// Rejects a null ShareData before any of its getters is called.
		Preconditions.checkNotNull(data, "shareData cant't be null...");
		this.title = data.getTitle();
		this.imgUrl = data.getImgUrl();
		this.url = data.getUrl();
		this.des = data.getDes();
		this.type = data.getType();
	}

	public String getTitle() {
		return title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	/**
	 * The only setter, so the image link is the one field that can be replaced after construction.
	 */
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getUrl() {
		return url;
	}

	public String getDes() {
		return des;
	}

	public int getType() {
		return type;
	}

}
