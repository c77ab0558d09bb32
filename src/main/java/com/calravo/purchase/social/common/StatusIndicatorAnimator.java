/*
 * Starts a repeating fade on a list item's status indicator. It runs only when that view carries a
 * true Boolean under the isShowAnimTag tag. Items lacking the view or the flag are left untouched.
 */
package com.calravo.purchase.social.common;

import android.view.View;
import android.view.animation.AlphaAnimation;

import com.calravo.core.recycler.ItemViewHolder;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.R;

public class StatusIndicatorAnimator {
    public static void animateStatusIndicator(ItemViewHolder holder) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = holder;
            View indicator = itemViewHolder.findView(R.id.iv_status_indicator);
            Object tagObject = indicator == null ? null : indicator.getTag(R.id.isShowAnimTag);
            // A missing or non-Boolean tag counts as false.
            boolean isShowAnim = tagObject instanceof Boolean ? (Boolean) tagObject : false;
            if (indicator != null && isShowAnim) {
                // Alpha runs from 1.0 to 0.2 over 1000 ms. With Integer.MAX_VALUE repeats it keeps
                // cycling for practical purposes without end.
                AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.2f);
                alpha.setDuration(1000);
                alpha.setRepeatCount(Integer.MAX_VALUE); // Repeat animation
                // infinitely
                indicator.startAnimation(alpha);
                Logger.debug("lwx-animation-code is running");

            }
        }
    }
}
