/*
 * Response wrapper that binds BaseInfo's payload type to LiveRoomProductListData and adds no
 * fields.
 */
package com.calravo.purchase.social.bean;

import com.calravo.purchase.app.model.BaseInfo;

public class LiveRoomProductListResponse extends BaseInfo<LiveRoomProductListData> {
	private static final long serialVersionUID = 671463870897897223L;


}
