/*
 * Binds live-stream rows from two item shapes. A FeedLiveModel is passed straight to LiveItemView.
 * A LiveListItem is first adapted into a new FeedLiveModel. Both paths hand the view the feed
 * listener and its page type.
 */
package com.calravo.purchase.social.feed.adapter.stream;

import android.view.View;

import com.calravo.core.recycler.BaseAdapterDelegate;
import com.calravo.core.recycler.ItemViewHolder;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.social.bean.FeedLiveModel;
import com.calravo.purchase.social.bean.LiveListItem;
import com.calravo.purchase.social.feed.presenter.FeedActionListener;
import com.calravo.purchase.social.feed.view.LiveItemView;

public class LiveItemDelegate extends BaseAdapterDelegate<BaseBean, FeedActionListener> {
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public View getItemView() {
        return new LiveItemView(getContext());
    }

    @Override
    public void bind(ItemViewHolder holder, BaseBean baseBean, int position) {
        if (baseBean != null){
            // The cast assumes the holder's view came from getItemView. Any other non-null item
            // type reaches this cast but binds nothing.
            LiveItemView view = (LiveItemView) holder.itemView;
            if (baseBean instanceof FeedLiveModel) {
                view.bind((FeedLiveModel) baseBean, getData(), getData().getPageType());
            }else if (baseBean instanceof LiveListItem){
                LiveListItem liveModel = (LiveListItem) baseBean;
                // In the adapter step, the host becomes the user and the room is copied. The
                // follow status is taken from the host only when a host exists; otherwise it stays
                // at the new model's default.
                FeedLiveModel model = new FeedLiveModel();
                model.setUser(liveModel.getHostModel());
                model.setRoom(liveModel.getRoomModel());

                if (liveModel != null && liveModel.getHostModel() != null ){
                    model.setFollowStatus(liveModel.getHostModel().getFollowStatus());
                }
                // getData() must be non-null on both paths.
                view.bind(model, getData(), getData().getPageType());
            }
        }
    }
}
