package com.calravo.purchase.app.view;

/**
 * 倒计时类型获取类
 *
 */
public class CountDownTypeMapper {

	/**
	 * Maps a view type to its countdown type; unknown types are returned unchanged.
	 * @param viewType
	 * @return
	 */
	public static int mapType(int viewType) {
		// Both 0 and 1 yield 0, while 2 and 3 become 100002 and 100003.
		switch (viewType) {
		case 1:
			viewType = 0;
			break;
		case 2:
			viewType = 100002;
			break;
		case 3:
			viewType = 100003;
			break;
		default:
			break;
		}
		return viewType;
	}
}
