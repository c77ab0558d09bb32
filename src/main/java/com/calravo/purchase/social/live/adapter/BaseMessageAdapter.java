/*
 * Adapts a list of BaseMessage items under LiveDetailPresenter; its only member, the constructor,
 * hands the context and list unchanged to MultiTypeAdapter.
 */
package com.calravo.purchase.social.live.adapter;

import android.content.Context;

import com.calravo.core.recycler.MultiTypeAdapter;
import com.calravo.purchase.social.live.core.message.BaseMessage;
import com.calravo.purchase.social.live.detail.LiveDetailPresenter;

import java.util.List;

public class BaseMessageAdapter extends MultiTypeAdapter<BaseMessage, LiveDetailPresenter> {


    public BaseMessageAdapter(Context context, List<BaseMessage> dataSet) {
        super(context, dataSet);
    }
}
