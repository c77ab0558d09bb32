/*
 * Callback pair that SnowView invokes when snowing starts and when it stops.
 */
package com.calravo.purchase.snow;

public interface SnowListener {
	public void onSnowStart(SnowView snowView);
	public void onSnowStop(SnowView snowView);
}
