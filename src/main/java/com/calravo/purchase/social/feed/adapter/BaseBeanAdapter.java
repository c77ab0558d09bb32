/*
 * Multi-type list adapter typed for BaseBean items and FeedActionListener callbacks; it only
 * forwards context and data to MultiTypeAdapter.
 */
package com.calravo.purchase.social.feed.adapter;

import android.content.Context;

import com.calravo.core.recycler.MultiTypeAdapter;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.social.feed.presenter.FeedActionListener;

import java.util.List;

public class BaseBeanAdapter extends MultiTypeAdapter<BaseBean,FeedActionListener> {
    public BaseBeanAdapter(Context context, List<BaseBean> data){
        super(context,data);
    }
}
