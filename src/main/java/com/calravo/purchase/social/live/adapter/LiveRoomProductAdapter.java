/*
 * Adapts the list of LiveRoomProduct items under LiveDetailPresenter; the constructor only
 * forwards the context and list to MultiTypeAdapter.
 */
package com.calravo.purchase.social.live.adapter;

import android.content.Context;

import com.calravo.core.recycler.MultiTypeAdapter;
import com.calravo.purchase.social.bean.LiveRoomProduct;
import com.calravo.purchase.social.live.detail.LiveDetailPresenter;

import java.util.List;

public class LiveRoomProductAdapter extends MultiTypeAdapter<LiveRoomProduct, LiveDetailPresenter> {

    public LiveRoomProductAdapter(Context context, List<LiveRoomProduct> dataSet) {
        super(context, dataSet);
    }

}
