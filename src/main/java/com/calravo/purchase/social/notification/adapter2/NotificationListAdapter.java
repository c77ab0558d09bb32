/*
 * Recycler adapter for system notifications. The list, header and footer go to
 * HeaderFooterRecyclerAdapter, and a single item delegate, NotificationItemAdapter, is registered
 * for the rows.
 */
package com.calravo.purchase.social.notification.adapter2;

import android.content.Context;

import com.calravo.core.adapter.recyclerview.delegate.HeaderFooterDelegate;
import com.calravo.core.adapter.recyclerview.delegate.HeaderFooterRecyclerAdapter;
import com.calravo.purchase.social.bean.NotificationListModel;
import com.calravo.purchase.social.notification.adapter.NotificationItemAdapter;
import com.calravo.purchase.social.notification.view.SystemPresenter;

import java.util.List;

/**
 * 系统消息adapter
 */
public class NotificationListAdapter extends HeaderFooterRecyclerAdapter<List<NotificationListModel>> {

    public NotificationListAdapter(Context context, List<NotificationListModel> dataList,
                                   HeaderFooterDelegate header, HeaderFooterDelegate footer, SystemPresenter presenter) {
        super(dataList, header, footer);
        // The item delegate is registered with view type 1 and is handed the SystemPresenter.
        getDelegateManager().addDelegate(new NotificationItemAdapter(context, 1, presenter));
    }

}
