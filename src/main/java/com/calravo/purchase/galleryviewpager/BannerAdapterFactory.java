/*
 * Maps a banner type code to a new adapter: SHOP (1) gives a ShopBannerAdapter, and every other
 * code gives null.
 */
package com.calravo.purchase.galleryviewpager;

/**
 * 根据广告类型创建对应的Adapter
 * 
 */
public class BannerAdapterFactory {
	
    public static final int SHOP = 1;		//商城

	/**
	 * 创建BannerAdapter
	 */
	public static BannerPagerAdapter create(int bannerType) {
		BannerPagerAdapter adapter = null;
		switch (bannerType){
			case SHOP:
				adapter = new ShopBannerAdapter();
				break;
		}
		return adapter;
	}
	
}
