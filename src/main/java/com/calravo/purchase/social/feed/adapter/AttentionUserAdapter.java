/*
 * Lists the users the current user follows between the given header and footer delegates. Row
 * rendering is handed to the single registered MyAttentionAdapter, which receives the context, the
 * value 2, the action listener and talkFrom as given.
 */
package com.calravo.purchase.social.feed.adapter;

import android.content.Context;

import com.calravo.core.adapter.recyclerview.delegate.HeaderFooterDelegate;
import com.calravo.core.adapter.recyclerview.delegate.HeaderFooterRecyclerAdapter;
import com.calravo.purchase.social.bean.attention.MyAttentionUserListModel;
import com.calravo.purchase.social.feed.adapter.delegate.attention.MyAttentionAdapter;
import com.calravo.purchase.social.feed.presenter.FeedActionListener;

import java.util.List;

/**
 * 关注用户
 */
public class AttentionUserAdapter extends HeaderFooterRecyclerAdapter<List<MyAttentionUserListModel>> {

    public AttentionUserAdapter(Context context, List<MyAttentionUserListModel> list, HeaderFooterDelegate homeHeader, HeaderFooterDelegate homeFooter,
                                FeedActionListener listener, String talkFrom) {
        super(list, homeHeader, homeFooter);
        getDelegateManager().addDelegate(new MyAttentionAdapter(context, 2, listener, talkFrom));//我关注的用户
    }


}
