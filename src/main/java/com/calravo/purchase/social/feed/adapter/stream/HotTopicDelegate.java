/*
 * Binds the hot-topic row. It creates a HotTopicItemView in code and updates its summary from the
 * FeedListTopicModel's getUnReadNotice value.
 */
package com.calravo.purchase.social.feed.adapter.stream;

import android.view.View;

import com.calravo.core.recycler.BaseAdapterDelegate;
import com.calravo.core.recycler.ItemViewHolder;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.social.bean.FeedListTopicModel;
import com.calravo.purchase.social.feed.view.HotTopicItemView;

/**
 * bind never reads getData(), and the listener type parameter is Object.
 */
public class HotTopicDelegate extends BaseAdapterDelegate<BaseBean, Object> {
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public View getItemView() {
        return new HotTopicItemView(getContext());
    }

    @Override
    public void bind(ItemViewHolder holder, BaseBean baseBean, int position) {
        // Other item types leave the view unchanged.
        if (baseBean != null && baseBean instanceof FeedListTopicModel) {
            FeedListTopicModel model = (FeedListTopicModel) baseBean;
            HotTopicItemView hotTopicItemView = (HotTopicItemView) holder.itemView;
            hotTopicItemView.updateSummary(model.getUnReadNotice());
        }
    }
}
