/*
 * Renders a feed detail page as one list of FeedDetailRealModel items between the given header and
 * footer delegates. Seven delegates are registered, each with its own int from 0 to 6. They cover
 * user info, image-text-product content, tags, a dividing line, the like button, other topics and
 * comments. The FeedActionListener goes to the user info delegate and is kept for getListener. The
 * comment click listener reaches only the comment delegate.
 */
package com.calravo.purchase.social.feed.adapter;

import android.content.Context;

import com.calravo.core.adapter.recyclerview.delegate.HeaderFooterDelegate;
import com.calravo.core.adapter.recyclerview.delegate.HeaderFooterRecyclerAdapter;
import com.calravo.purchase.social.bean.FeedDetailRealModel;
import com.calravo.purchase.social.feed.adapter.delegate.detail.CommentAdapter;
import com.calravo.purchase.social.feed.adapter.delegate.detail.DividingLineAdapter;
import com.calravo.purchase.social.feed.adapter.delegate.detail.ImageTextProductAdapter;
import com.calravo.purchase.social.feed.adapter.delegate.detail.LikeButtonAdapter;
import com.calravo.purchase.social.feed.adapter.delegate.detail.OtherTopicAdapter;
import com.calravo.purchase.social.feed.adapter.delegate.detail.TagsAdapter;
import com.calravo.purchase.social.feed.adapter.delegate.detail.UserInfoAdapter;
import com.calravo.purchase.social.feed.presenter.FeedActionListener;

import java.util.List;

/**
 * 话题详情页的适配器
 */
public class FeedDetailAdapter extends HeaderFooterRecyclerAdapter<List<FeedDetailRealModel>> {

    private FeedActionListener listener;


    public FeedDetailAdapter(Context context,
                             List<FeedDetailRealModel> list,
                             HeaderFooterDelegate headerAdapter,
                             HeaderFooterDelegate footerAdapter,
                             CommentAdapter.OnCommentClickListener onCommentClickListener, FeedActionListener listener, int feedDetailSourceFrom) {
        super(list, headerAdapter, footerAdapter);
        if (this.listener == null) {
            this.listener = listener;
        }
        // feedDetailSourceFrom is passed only to the user info delegate; the other delegates
        // receive just the context and their int.
        getDelegateManager().addDelegate(new UserInfoAdapter(context, 0, listener, feedDetailSourceFrom));
        getDelegateManager().addDelegate(new ImageTextProductAdapter(context, 1));
        getDelegateManager().addDelegate(new TagsAdapter(context, 2));
        getDelegateManager().addDelegate(new DividingLineAdapter(context, 6));
        getDelegateManager().addDelegate(new LikeButtonAdapter(context, 3));
        getDelegateManager().addDelegate(new OtherTopicAdapter(context, 5));
        getDelegateManager().addDelegate(new CommentAdapter(context, 4, onCommentClickListener));
    }

    /**
     * Returns the listener stored during construction, which is null if null was passed in.
     */
    public FeedActionListener getListener() {
        return listener;
    }
}
