/*
 * Recycler adapter for comment notifications. The list, header and footer go to
 * HeaderFooterRecyclerAdapter, and a single item delegate, CommentNoticeItemAdapter, is registered
 * for the rows.
 */
package com.calravo.purchase.social.notification.adapter2;

import android.content.Context;

import com.calravo.core.adapter.recyclerview.delegate.HeaderFooterDelegate;
import com.calravo.core.adapter.recyclerview.delegate.HeaderFooterRecyclerAdapter;
import com.calravo.purchase.social.bean.NewCommentListModel;
import com.calravo.purchase.social.notification.adapter.CommentNoticeItemAdapter;
import com.calravo.purchase.social.notification.view.CommentPresenter;

import java.util.List;

/**
 * 评论通知adapter
 */
public class NotificationCommentAdapter extends HeaderFooterRecyclerAdapter<List<NewCommentListModel>> {

    public NotificationCommentAdapter(Context context, List<NewCommentListModel> dataList,
                                      HeaderFooterDelegate header, HeaderFooterDelegate footer, CommentPresenter presenter) {
        super(dataList, header, footer);
        // The item delegate uses view type 1 and receives the presenter, which it calls to mark
        // tapped unread notices read.
        getDelegateManager().addDelegate(new CommentNoticeItemAdapter(context, 1, presenter));
    }

}
