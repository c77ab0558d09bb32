package com.calravo.purchase.app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Quality-check record that holds a check type code, the checker's name and image, a description,
 * and two image string lists. The boolean helpers classify the check by its verifyType code.
 */
public class QualityCheck implements Serializable {

	private static final long serialVersionUID = -5182091305481261954L;

	/**
	 * Code tested by the helpers: 1 is a goods check, and 3 answers both isBrandCheck and
	 * isFitting. Any other value, such as 2, makes all three return false.
	 */
	private int verifyType;
	private String checker;
	private String checkerImg;
	private String description;
	private ArrayList<String> imgList;
	/**
	 * Separate from imgList; this class does not link entries of the two lists by position.
	 */
	private ArrayList<String> imgParamList;
    
	public boolean isGoodsCheck() {
		return 1 == verifyType;
	}

	public boolean isBrandCheck() {
		return 3 == verifyType;
	}
    public boolean isFitting(){
        // Tests the same code as isBrandCheck, so the two always return the same result for a
        // given instance.
        return 3 == verifyType ;
    }
	public int getVerifyType() {
		return verifyType;
	}
	public void setVerifyType(int verifyType) {
		this.verifyType = verifyType;
	}
	public String getChecker() {
		return checker;
	}
	public void setChecker(String checker) {
		this.checker = checker;
	}
	public String getCheckerImg() {
		return checkerImg;
	}
	public void setCheckerImg(String checkerImg) {
		this.checkerImg = checkerImg;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public ArrayList<String> getImgList() {
		return imgList;
	}
	public void setImgList(ArrayList<String> imgList) {
		this.imgList = imgList;
	}
	public ArrayList<String> getImgParamList() {
		return imgParamList;
	}
	public void setImgParamList(ArrayList<String> imgParamList) {
		this.imgParamList = imgParamList;
	}
}
