/*
 * Wraps a single AppraiseCount under the name faillist.
 */
package com.calravo.purchase.microshop.bean.response;

import java.io.Serializable;

public class AppraiseCountData implements Serializable{

	private static final long serialVersionUID = -1974903607584585093L;
	
	private AppraiseCount faillist;

	/**
	 * Never returns null. If nothing was set, the first read stores a new AppraiseCount with zero
	 * counts, and later reads return that same object.
	 */
	public AppraiseCount getFaillist() {
		if(faillist==null)
			faillist=new AppraiseCount();
		return faillist;
	}

	public void setFaillist(AppraiseCount faillist) {
		this.faillist = faillist;
	}

}
