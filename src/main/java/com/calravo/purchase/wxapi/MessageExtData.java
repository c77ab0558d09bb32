/*
 * Holds the JSON object carried in a shared card message's extension field: a template and query
 * to open, plus a back template and back query. WechatCallUpHelper parses the extension string
 * into this class and copies all four values into the launch bundle.
 */
package com.calravo.purchase.wxapi;

import java.io.Serializable;

/**
 * 微信分享卡片消息的扩展字段
 */
public class MessageExtData implements Serializable {

	private static final long serialVersionUID = 910061483253485749L;
	private String template;
	private String query;
	private String backTemplate;
	private String backQuery;

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public String getBackTemplate() {
		return backTemplate;
	}

	public void setBackTemplate(String backTemplate) {
		this.backTemplate = backTemplate;
	}

	public String getBackQuery() {
		return backQuery;
	}

	public void setBackQuery(String backQuery) {
		this.backQuery = backQuery;
	}
}
