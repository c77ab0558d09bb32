/*
 * The values a TopbarGifEvent type can hold, with INVALID as its own member.
 */
package com.calravo.purchase.frontpage.event;

import java.io.Serializable;

public enum GifType implements Serializable {
	
	INVALID, JKJ, SECKILL, BRAND_INNERLIST;

}
