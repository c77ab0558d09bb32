/*
 * Serializable tag label holding its text, its background, font and border colour strings, and a
 * style type. The type defaults to 0; the value BRAND_INFO_MANJIAN_STYLE (1) marks the
 * full-reduction style, and other values are only stored.
 */
package com.calravo.purchase.app.model;

import java.io.Serializable;

public class StyleTag implements Serializable {

	private static final long serialVersionUID = -6898470646340784088L;
	
	/*标签内容*/
	private String tag;
	/*背景*/
	private String backgroundColor;
	/*文字颜色*/
	private String fontColor;
	
	/**
	 * The default 0 matches no named constant in this class.
	 */
	private int type = 0;
	
	public String getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(String bordColor) {
		this.borderColor = bordColor;
	}

	private String borderColor;
	
	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public String getFontColor() {
		return fontColor;
	}

	public void setFontColor(String fontColor) {
		this.fontColor = fontColor;
	}
	
	/**
	 * 满减样式对应的type值
	 */
	public static final int BRAND_INFO_MANJIAN_STYLE = 1;

	/**
	 * 标签样式类型
	 * @see #BRAND_INFO_MANJIAN_STYLE
	 * @return 标签样式类型
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
