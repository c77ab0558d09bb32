/*
 * Serializable tag tile holding the tag text and its border, background and font colour strings,
 * each null until set. Unlike StyleTag, it has no style type and names its background field
 * backColor.
 */
package com.calravo.purchase.app.model;

import java.io.Serializable;

public class TagTile implements Serializable{
	
	private static final long serialVersionUID = -1631642103644857101L;
	
	private String borderColor;
	private String tag;
	private String backColor;
	private String fontColor;
	
	
	
	public String getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(String borderColor) {
		this.borderColor = borderColor;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getBackColor() {
		return backColor;
	}

	public void setBackColor(String backColor) {
		this.backColor = backColor;
	}

	public String getFontColor() {
		return fontColor;
	}

	public void setFontColor(String fontColor) {
		this.fontColor = fontColor;
	}



	
	

}
