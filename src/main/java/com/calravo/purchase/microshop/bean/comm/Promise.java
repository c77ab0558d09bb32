/*
 * Records five yes/no commitments, each a primitive boolean with an is-getter and a setter. All
 * five read false until set.
 */
package com.calravo.purchase.microshop.bean.comm;

import java.io.Serializable;

public class Promise implements Serializable {

	/**
	 * 承诺
	 */
	private static final long serialVersionUID = -8899708087494349487L;

	/**
	 * Four of these flags share their wording with Product's is_ fields, minus the prefix.
	 * all_free_postage has no counterpart there, and neither class copies values from the other.
	 */
	private boolean guarantee_trade;

	private boolean fast_delivery;

	private boolean editor_inspection;

	/**
	 * Because the field is primitive, a value that was never set and an explicit false read the
	 * same.
	 */
	private boolean all_free_postage;

	private boolean no_reason_return;

	public boolean isGuarantee_trade() {
		return guarantee_trade;
	}

	public void setGuarantee_trade(boolean guarantee_trade) {
		this.guarantee_trade = guarantee_trade;
	}

	public boolean isFast_delivery() {
		return fast_delivery;
	}

	public void setFast_delivery(boolean fast_delivery) {
		this.fast_delivery = fast_delivery;
	}

	public boolean isEditor_inspection() {
		return editor_inspection;
	}

	public void setEditor_inspection(boolean editor_inspection) {
		this.editor_inspection = editor_inspection;
	}

	public boolean isAll_free_postage() {
		return all_free_postage;
	}

	public void setAll_free_postage(boolean all_free_postage) {
		this.all_free_postage = all_free_postage;
	}

	public boolean isNo_reason_return() {
		return no_reason_return;
	}

	public void setNo_reason_return(boolean no_reason_return) {
		this.no_reason_return = no_reason_return;
	}
}
