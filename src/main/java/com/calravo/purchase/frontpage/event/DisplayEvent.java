/*
 * Mutable, serializable record of a header offset, a page-visibility flag and an untyped view
 * option. Each is set in the constructor and can be replaced through setters.
 */
package com.calravo.purchase.frontpage.event;

import java.io.Serializable;

public class DisplayEvent implements Serializable {

    /**
     * A static field that is not final, so any code can reassign it.
     */
    public static int INVALIDATE_VALUE = -1;
	
	private int headerOffset;
	
	private boolean pageVisible;
	
	/**
	 * Untyped Object; it is exposed through the m-prefixed accessors getmViewOption and
	 * setmViewOption.
	 */
	private Object viewOption;

	public DisplayEvent(int headerOffset, boolean pageVisible, Object viewOption) {
		super();
		this.headerOffset = headerOffset;
		this.pageVisible = pageVisible;
		this.viewOption = viewOption;
	}

	public int getHeaderOffset() {
		return headerOffset;
	}

	public void setHeaderOffset(int headerOffset) {
		this.headerOffset = headerOffset;
	}

	public boolean isPageVisible() {
		return pageVisible;
	}

	public void setPageVisible(boolean pageVisible) {
		this.pageVisible = pageVisible;
	}

	public Object getmViewOption() {
		return viewOption;
	}

	public void setmViewOption(Object mViewOption) {
		this.viewOption = mViewOption;
	}
	
	
	
}
