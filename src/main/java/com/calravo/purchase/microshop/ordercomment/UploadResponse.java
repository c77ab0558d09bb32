/*
 * Models the server reply to a media upload: a status code, a message and a data part holding
 * image and MP4 URLs.
 */
package com.calravo.purchase.microshop.ordercomment;

import java.io.Serializable;

/**
 * 图片上传返回model
 *
 *
 */
public class UploadResponse implements Serializable {
	private static final long serialVersionUID = 5727784358415092151L;

	private int status;

	private String msg;

	private Data data;

	public int getStatus() {
		return status;
	}

	/**
	 * Only a status of 0 counts as success; any other code, such as 1, returns false.
	 */
	public boolean isRequestSuccess() {
		return status == 0;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	@Override
	public String toString() {

		return "UploadResponse [status=" + status + ", msg=" + msg + ", data="
				+ data + "]";
	}

	public static class Data  implements Serializable{
		private static final long serialVersionUID = -6965837984250870271L;
		/**
		 * Camel-case fields are exposed through underscore accessors such as getImg_url and
		 * getMp4_url.
		 */
		private String imgUrl;
		
		private String mp4Url;

		public String getImg_url() {
			return imgUrl;
		}

		public void setImg_url(String img_url) {
			this.imgUrl = img_url;
		}

		public String getMp4_url() {
			return mp4Url;
		}

		public void setMp4_url(String mp4_url) {
			this.mp4Url = mp4_url;
		}

		@Override
		public String toString() {
			return "Data [img_url=" + imgUrl + "\nmp4_url" + mp4Url + "]";
		}
	}

}
