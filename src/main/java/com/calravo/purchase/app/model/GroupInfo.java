/*
 * Describes a text or image block held as a Group's startInfo or endInfo: style selects one of the
 * TEXT_* layouts, infoList carries the lines of text, imgUrl an image and classType the item kind.
 */
package com.calravo.purchase.app.model;

import java.io.Serializable;
import java.util.Arrays;

public class GroupInfo implements Serializable{
	
	/**
	 * The values do not follow screen order: MID is 2, RIGHT 3 and SECOND_MID 6, so compare
	 * against the constants rather than ranges.
	 */
	public static final int TEXT_DEFAULT_STYLE = 0;
	public static final int TEXT_LEFT_STYLE = 1;
    public static final int TEXT_RIGHT_STYLE = 3;
    public static final int TEXT_MID_STYLE = 2;
    public static final int TEXT_SECOND_MID_STYLE = 6;
    public static final int TEXT_IMAGE_STYLE = 4;
    public static final int TEXT_COLOR_STYLE = 5;
    public static final int TEXT_GUESS_YOU_LIKE_STYLE = 7;

	private String[] infoList;

	private int style;

	private String imgUrl;
	
	private String classType;

	public String[] getInfoList() {
		return infoList;
	}

	public void setInfoList(String[] infoList) {
		this.infoList = infoList;
	}

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	/**
     * @return the classType
     */
    public String getClassType() {
        return classType;
    }

    /**
     * @param classType the classType to set
     */
    public void setClassType(String classType) {
        this.classType = classType;
    }

    @Override
	public String toString() {
		// Arrays.toString prints the array's elements rather than its identity hash.
		return "GroupInfo{" +
				"infoList=" + Arrays.toString(infoList) +
				", style=" + style +
				", imgUrl='" + imgUrl + '\'' +
				", classType='" + classType + '\'' +
				'}';
	}
}
