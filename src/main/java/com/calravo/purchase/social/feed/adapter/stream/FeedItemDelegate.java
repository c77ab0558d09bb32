/*
 * Binds a regular post row. It builds a FeedItemView in code and hands that view the
 * FeedListModel, its position and the feed listener.
 */
package com.calravo.purchase.social.feed.adapter.stream;

import android.view.View;

import com.calravo.core.recycler.BaseAdapterDelegate;
import com.calravo.core.recycler.ItemViewHolder;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.social.bean.FeedListModel;
import com.calravo.purchase.social.feed.presenter.FeedActionListener;
import com.calravo.purchase.social.feed.view.FeedItemView;

public class FeedItemDelegate extends BaseAdapterDelegate<BaseBean, FeedActionListener> {

    @Override
    public int getLayoutId() {
        return 0;
    }

    /**
     * The row view is created here rather than inflated from a resource, and getLayoutId returns
     * 0.
     */
    @Override
    public View getItemView() {
        return new FeedItemView(getContext());
    }

    @Override
    public void bind(ItemViewHolder holder, BaseBean baseBean, int position) {
        if (baseBean != null && baseBean instanceof FeedListModel) {
            FeedListModel model = (FeedListModel) baseBean;
            // getData() must be non-null here, because it is passed to the view and also asked for
            // the page type.
            if (model != null) {
                FeedItemView view = (FeedItemView) holder.itemView;
                view.bind(model, position, getData(), getData().getPageType());
            }
        }
    }

}
