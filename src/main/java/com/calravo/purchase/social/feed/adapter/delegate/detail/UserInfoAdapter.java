/*
 * Shows the author row of the feed detail list, claiming rows with item type 0. The style given to
 * the constructor picks the view class: 4 gives FeedDetailUserInfoView and any other value gives
 * UserInfoView, both full width with 10dp margins on every side. onBindViewHolder repeats the same
 * test before casting. Since style is set only in the constructor, the cast always matches the
 * view that was created. Binding passes the user, source tag, follow status, action listener,
 * position and style to the view.
 */
package com.calravo.purchase.social.feed.adapter.delegate.detail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.calravo.core.adapter.recyclerview.delegate.ItemViewDelegate;
import com.calravo.core.recycler.ItemViewHolder;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.social.bean.FeedDetailRealModel;
import com.calravo.purchase.social.feed.presenter.FeedActionListener;
import com.calravo.purchase.social.feed.view.FeedDetailUserInfoView;
import com.calravo.purchase.social.feed.view.UserInfoView;

import java.util.List;

public class UserInfoAdapter extends ItemViewDelegate<List<FeedDetailRealModel>> {

    /**
     * Handed to every bound view together with that row's follow status.
     */
    private FeedActionListener detailListener;
    /**
     * Fixed at construction. It decides which view class is created and how the view is cast on
     * bind, and it is forwarded to bindUser.
     */
    private int style;
    /**
     * Constructor
     *
     * @param context     Context
     * @param itemViewKey 意义不明的属性值
     */
    public UserInfoAdapter(Context context, int itemViewKey, FeedActionListener detailListener, int style) {
        super(context, itemViewKey);
        this.detailListener = detailListener;
        this.style = style;
    }

    @Override
    public boolean isForViewType(@NonNull List<FeedDetailRealModel> items, int position) {
        // The entry at position must not be null, because getItemType is called on it directly.
        return items.get(position).getItemType() == 0;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent) {
        ItemViewHolder viewHolder = null;
        // Style 4 and every other value differ only in the view class; the layout params are the
        // same in both branches.
        if (style == 4) {
            FeedDetailUserInfoView userInfoView = new FeedDetailUserInfoView(mContext);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A 10dp margin on each side, converted to pixels by DensityUtils.
            params.setMargins(DensityUtils.dip2px(10.0F), DensityUtils.dip2px(10.0F), DensityUtils.dip2px(10.0F), DensityUtils.dip2px(10.0F));
            userInfoView.setLayoutParams(params);
            viewHolder =  ItemViewHolder.create(userInfoView);
        } else {
            UserInfoView userInfoView = new UserInfoView(mContext);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(DensityUtils.dip2px(10.0F), DensityUtils.dip2px(10.0F), DensityUtils.dip2px(10.0F), DensityUtils.dip2px(10.0F));
            userInfoView.setLayoutParams(params);
            viewHolder =  ItemViewHolder.create(userInfoView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull List<FeedDetailRealModel> items, int position, @NonNull ItemViewHolder viewHolder) {
        FeedDetailRealModel detailModel = items.get(position);
        if (detailModel != null) {
            // Must use the same test as onCreateViewHolder, or the cast below throws a
            // ClassCastException.
            if (style == 4) {
                FeedDetailUserInfoView userInfoView = (FeedDetailUserInfoView) viewHolder.itemView;
                // Style is forwarded again along with the bind-time position, so the view receives
                // the same value that chose its class.
                userInfoView.bindUser(detailModel.getUser(), detailModel.getSourceTag(), detailModel.getFollowStatus(), detailListener, position, style);
            } else {
                UserInfoView userInfoView = (UserInfoView) viewHolder.itemView;
                userInfoView.bindUser(detailModel.getUser(), detailModel.getSourceTag(), detailModel.getFollowStatus(), detailListener, position, style);
            }
        }
    }
}
