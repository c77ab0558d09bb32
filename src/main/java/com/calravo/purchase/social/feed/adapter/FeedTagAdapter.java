/*
 * Lists FeedTagListModel items between the given header and footer delegates. Rows are rendered by
 * the one registered delegate, a TagListAdapter that is given the context and the value 1.
 */
package com.calravo.purchase.social.feed.adapter;

import android.content.Context;

import com.calravo.core.adapter.recyclerview.delegate.HeaderFooterDelegate;
import com.calravo.core.adapter.recyclerview.delegate.HeaderFooterRecyclerAdapter;
import com.calravo.purchase.social.bean.FeedTagListModel;
import com.calravo.purchase.social.feed.adapter.tag.TagListAdapter;

import java.util.List;

public class FeedTagAdapter extends HeaderFooterRecyclerAdapter<List<FeedTagListModel>> {
    public FeedTagAdapter(Context context, List<FeedTagListModel> list, HeaderFooterDelegate header, HeaderFooterDelegate footer) {
        super(list, header, footer);
        getDelegateManager().addDelegate(new TagListAdapter(context, 1));
    }
}
