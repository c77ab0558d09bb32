/*
 * Serializable event pairing a refresh flag with the page options it concerns. TYPE_REFRESH and
 * TYPE_COMPLETE are the named flag values, but the constructor and setter accept any int.
 */
package com.calravo.purchase.snow;

import com.calravo.purchase.frontpage.FrontPageBase;

import java.io.Serializable;

public class SnowEvent implements Serializable {

	private static final long serialVersionUID = -1399504506833948322L;
	private int refreshFlag;
	/**
	 * Serializing the event also serializes this object, so it needs to be Serializable at
	 * runtime.
	 */
	private FrontPageBase viewOptions;
	public static final int TYPE_REFRESH = 0;
	public static final int TYPE_COMPLETE = 1;

	public SnowEvent(int refreshFlag, FrontPageBase viewOptions) {
		super();
		this.refreshFlag = refreshFlag;
		this.viewOptions = viewOptions;
	}

	public int getRefreshFlag() {
		return refreshFlag;
	}

	public void setRefreshFlag(int refreshFlag) {
		this.refreshFlag = refreshFlag;
	}

	public FrontPageBase getViewOptions() {
		return viewOptions;
	}

	public void setViewOptions(FrontPageBase viewOptions) {
		this.viewOptions = viewOptions;
	}

}
