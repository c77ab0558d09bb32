/*
 * Holds an inspection record: who checked and their image, the checker's words, image URLs in full
 * and tiny sizes, and a verification type exposed as verify_type through its accessors.
 */
package com.calravo.purchase.app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Inspection implements Serializable {

	private static final long serialVersionUID = -3619406825652295919L;

	private String checker;

	private String checker_img_url;

	private String check_words;

	private int verifyType;

	/**
	 * check_img_url and check_img_tinysize are separate lists; nothing here keeps their lengths or
	 * order in step.
	 */
	private ArrayList<String> check_img_url;

	private ArrayList<String> check_img_tinysize;

	public int getVerify_type() {
		return verifyType;
	}

	public void setVerify_type(int verify_type) {
		this.verifyType = verify_type;
	}
	/**
	 * Any value other than 3, including the default 0 when the type was never set, gives false.
	 */
	public boolean isFitting(){
	   // verify_type 3 marks a fitting check
	   return (3 == verifyType);
	}
	
	public String getChecker() {
		return checker;
	}

	public void setChecker(String checker) {
		this.checker = checker;
	}

	public String getChecker_img_url() {
		return checker_img_url;
	}

	public void setChecker_img_url(String checker_img_url) {
		this.checker_img_url = checker_img_url;
	}

	public String getCheck_words() {
		return check_words;
	}

	public void setCheck_words(String check_words) {
		this.check_words = check_words;
	}

	public ArrayList<String> getCheck_img_url() {
		return check_img_url;
	}

	public void setCheck_img_url(ArrayList<String> check_img_url) {
		this.check_img_url = check_img_url;
	}

	public ArrayList<String> getCheck_img_tinysize() {
		return check_img_tinysize;
	}

	public void setCheck_img_tinysize(ArrayList<String> check_img_tinysize) {
		this.check_img_tinysize = check_img_tinysize;
	}

	@Override
	public String toString() {
		// verifyType is not printed.
		return "Inspection [checker=" + checker + ", checker_img_url="
				+ checker_img_url + ", check_words=" + check_words
				+ ", check_img_url=" + check_img_url + ", check_img_tinysize="
				+ check_img_tinysize + "]";

	}

}
