/*
 * Draws the shared list footer from a layout that holds a loading row and an end-of-list row.
 * Callers set two flags through setFooterState and may set the end-of-list text. updateView then
 * shows only the rows whose flags are set, and it starts the spin animation on the loading image.
 */
package com.calravo.purchase.social.feed.adapter.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.calravo.core.recycler.ItemViewHolder;
import com.calravo.core.adapter.recyclerview.delegate.HeaderFooterDelegate;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.R;

/**
 * 公共的Footer样式adapter
 *
 */
public class PublicFooterAdapter extends HeaderFooterDelegate {

    private boolean loadingVisible;
    private boolean lastPageVisible;
    private String loadingText;
    private String lastPageText;

    public PublicFooterAdapter(Context context) {
        super(context, -2147483647);
    }

    @Override
    protected int getHeaderLayoutId() {
        // The header layout id is 0, so this delegate is used only for the footer layout below.
        return 0;
    }

    @Override
    protected int getFooterLayoutId() {
        return R.layout.social_footer_public;
    }

    @Override
    protected void initView(@NonNull ItemViewHolder holder) {}

    /**
     * Resolves the string resource with the delegate's context, then stores it the same way
     * setLastPageText does.
     */
    public void setLastPageTextRes(int textRes) {
        setLastPageText(mContext.getString(textRes));
    }

    public void setLastPageText(String text) {
        this.lastPageText = text;
    }

    /**
	 * @param loadingVisible 是否显示loading动画及文字
	 * @param lastPageVisible 是否显示最后一页文字
	 */
	public void setFooterState(boolean loadingVisible, boolean lastPageVisible) {
		// Only stores the flags and does not redraw, so the change shows the next time updateView
		// runs for the holder. Both flags may be true at once, and then both rows show.
		this.loadingVisible = loadingVisible;
		this.lastPageVisible = lastPageVisible;
	}

    @Override
    protected void updateView(@NonNull ItemViewHolder holder) {
        // Both rows are hidden first because holders are reused. Without this reset, a row shown
        // on an earlier update would stay visible after its flag is cleared.
        WidgetUtils.setGone(holder.getView(R.id.footerLoadingView), true);
        WidgetUtils.setGone(holder.getView(R.id.footerLastPageView), true);

        if (loadingVisible) {
            WidgetUtils.setGone(holder.getView(R.id.footerLoadingView), false);
            // Null or empty text keeps whatever text the layout already has.
            if (!TextUtils.isEmpty(loadingText)) {
                holder.setText(R.id.footerLoadingTextView, loadingText);
            }
            // A fresh animation is loaded and started on every update while loading is shown.
            Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.loading_progress_anim);
            holder.getView(R.id.footerLoadingImageView).startAnimation(operatingAnim);
        }

        if (lastPageVisible) {
            WidgetUtils.setGone(holder.getView(R.id.footerLastPageView), false);
            // As with the loading text, empty text leaves the layout's default in place.
            if (!TextUtils.isEmpty(lastPageText)) {
                holder.setText(R.id.footerLastPageView, lastPageText);
            }
        }
    }
}
