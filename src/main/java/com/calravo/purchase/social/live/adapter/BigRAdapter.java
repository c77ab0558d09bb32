/*
 * Adapts a list of BigRModel entries under LiveDetailPresenter; the constructor only forwards the
 * context and list to MultiTypeAdapter.
 */
package com.calravo.purchase.social.live.adapter;

import android.content.Context;

import com.calravo.core.recycler.MultiTypeAdapter;
import com.calravo.purchase.social.bean.BigRModel;
import com.calravo.purchase.social.live.detail.LiveDetailPresenter;

import java.util.List;

public class BigRAdapter extends MultiTypeAdapter<BigRModel, LiveDetailPresenter> {

    public BigRAdapter(Context context, List<BigRModel> dataSet) {
        super(context, dataSet);
    }
}
