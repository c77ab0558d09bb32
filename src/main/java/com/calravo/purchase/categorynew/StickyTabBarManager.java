/*
 * Holds only a nested enum listing five tab identifiers.
 */
package com.calravo.purchase.categorynew;

public class StickyTabBarManager {
	
	public static enum TabSelectedID {		
		FAVCOUNT_TAB, SOLDQUANTITY_TAB, ADDTIME_TAB, PRICEASC_TAB, PRICEDESC_TAB;
	}
}
