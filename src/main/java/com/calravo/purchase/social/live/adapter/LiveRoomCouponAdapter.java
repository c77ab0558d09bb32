/*
 * Adapts the list of LiveRoomCoupon items under LiveDetailPresenter; the constructor only forwards
 * the context and list to MultiTypeAdapter.
 */
package com.calravo.purchase.social.live.adapter;

import android.content.Context;

import com.calravo.core.recycler.MultiTypeAdapter;
import com.calravo.purchase.social.bean.LiveRoomCoupon;
import com.calravo.purchase.social.live.detail.LiveDetailPresenter;

import java.util.List;

public class LiveRoomCouponAdapter extends MultiTypeAdapter<LiveRoomCoupon, LiveDetailPresenter> {
	

	public LiveRoomCouponAdapter(Context context, List<LiveRoomCoupon> dataSet) {
		super(context, dataSet);
	}

}
