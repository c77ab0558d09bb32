/*
 * Holds the list of platform keys the server reports as bound. The settings screen matches QQ,
 * WEIXIN, WEIXIN_UNION and TAOBAO and ignores other entries.
 */
package com.calravo.purchase.account.bind;

import java.io.Serializable;
import java.util.List;

public class BindStatusData implements Serializable {
	private static final long serialVersionUID = -8256230992489741375L;

	private List<String> bindStatus;

	public List<String> getBind_status() {
		return bindStatus;
	}

	public void setBind_status(List<String> bindStatus) {
		this.bindStatus = bindStatus;
	}
	
}
