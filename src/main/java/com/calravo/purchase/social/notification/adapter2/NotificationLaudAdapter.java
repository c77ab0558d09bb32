/*
 * Recycler adapter for like notifications. The list, header and footer go to
 * HeaderFooterRecyclerAdapter, and a single item delegate, LaudNoticeItemAdapter, is registered
 * for the rows.
 */
package com.calravo.purchase.social.notification.adapter2;

import android.content.Context;

import com.calravo.core.adapter.recyclerview.delegate.HeaderFooterDelegate;
import com.calravo.core.adapter.recyclerview.delegate.HeaderFooterRecyclerAdapter;
import com.calravo.purchase.social.bean.NewLaudListModel;
import com.calravo.purchase.social.notification.adapter.LaudNoticeItemAdapter;
import com.calravo.purchase.social.notification.view.LikePresenter;

import java.util.List;

/**
 * 点赞通知adpater
 */
public class NotificationLaudAdapter extends HeaderFooterRecyclerAdapter<List<NewLaudListModel>> {

    public NotificationLaudAdapter(Context context, List<NewLaudListModel> dataList, HeaderFooterDelegate header, HeaderFooterDelegate footer, LikePresenter presenter) {
        super(dataList, header, footer);
        // The item delegate is registered with view type 1 and is handed the LikePresenter.
        getDelegateManager().addDelegate(new LaudNoticeItemAdapter(context, 1, presenter));
    }
}
