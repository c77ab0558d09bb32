/*
 * Draws the feed detail footer, which can show a loading row, a no-comment row and a no-more row
 * in any combination. Unlike the shared footer, it keeps the holder it created so that
 * setFooterState can redraw at once by calling updateView itself. updateView sets all three rows
 * to gone, then reveals those whose flag is set.
 */
package com.calravo.purchase.social.feed.adapter.delegate.detail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.calravo.core.recycler.ItemViewHolder;
import com.calravo.core.adapter.recyclerview.delegate.HeaderFooterDelegate;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.R;

/**
 * Feed Detail页面的Footer
 *
 */
public class FeedDetailFooterAdapter extends HeaderFooterDelegate {

    /**
     * Set in onCreateViewHolder. It is null until the first holder exists and is replaced if
     * another holder is created.
     */
    private ItemViewHolder footerView;

    private boolean loadingVisible;
    private boolean noCommentVisible;
    private boolean noMoreVisible;

    public FeedDetailFooterAdapter(Context context) {
        super(context, -2147483647);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent) {
       // The superclass builds the holder from the footer layout; it is kept here so
       // setFooterState can redraw it directly.
       footerView = super.onCreateViewHolder(parent);
       return footerView;
    }

    @Override
    protected int getHeaderLayoutId() {
        return 0;
    }

    @Override
    protected int getFooterLayoutId() {
        return R.layout.footer_feed_detail;
    }

    @Override
    protected void initView(@NonNull ItemViewHolder holder) {

    }


    /**
     * May run before any holder exists; the flags are then only stored, and updateView returns
     * without drawing.
     */
    public void setFooterState(boolean loadingVisible, boolean noCommentVisible, boolean noMoreVisible) {
        this.loadingVisible = loadingVisible;
        this.noCommentVisible = noCommentVisible;
        this.noMoreVisible = noMoreVisible;
        //刷新无评论布局状态
        updateView(footerView);
    }

    @Override
    protected void updateView(@NonNull ItemViewHolder holder) {
        // Needed despite @NonNull, because setFooterState passes footerView, which is null until
        // onCreateViewHolder runs.
        if (null != holder) {
            // Every row is hidden first, so any flag cleared since the last update no longer
            // shows.
            WidgetUtils.setGone(holder.getView(R.id.footerLoadingView), true);
            WidgetUtils.setGone(holder.getView(R.id.footer_no_comment), true);
            WidgetUtils.setGone(holder.getView(R.id.footer_no_more), true);

            if (loadingVisible) {
                WidgetUtils.setGone(holder.getView(R.id.footerLoadingView), false);
                // A new animation is started on each update that shows loading.
                Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.loading_progress_anim);
                holder.getView(R.id.footerLoadingImageView).startAnimation(operatingAnim);
            }

            if (noCommentVisible) {
                WidgetUtils.setGone(holder.getView(R.id.footer_no_comment), false);
            }

            if (noMoreVisible) {
                WidgetUtils.setGone(holder.getView(R.id.footer_no_more), false);
            }
        }
    }
}
