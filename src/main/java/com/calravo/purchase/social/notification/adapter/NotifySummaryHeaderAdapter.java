/*
 * Binds the notification list's header, which holds a like button and a comment button, each with
 * an unread-count badge. The summary given to the constructor is read on every convertHeader. Each
 * button opens its notice's template and hides its badge when tapped.
 */
package com.calravo.purchase.social.notification.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.calravo.core.recycler.ItemViewHolder;
import com.calravo.core.adapter.recyclerview.delegate.HeaderViewDelegate;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.social.bean.NotifySummary;
import com.calravo.purchase.social.bean.NotifySummaryData;

/**
 * 最新评论摘要
 */
public class NotifySummaryHeaderAdapter extends HeaderViewDelegate {

    private NotifySummaryData summary;

    /**
     * The summary may be null, in which case convertHeader leaves the header as inflated.
     */
    public NotifySummaryHeaderAdapter(Context context, NotifySummaryData summary) {
        super(context, Integer.MIN_VALUE);
        this.summary = summary;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.social_new_notification_header_view;
    }

    @Override
    protected int getViewType() {
        // Returns the same value that is passed to the constructor.
        return Integer.MIN_VALUE;
    }

    @Override
    protected void convertHeader(@NonNull final ItemViewHolder holder) {
        if (summary != null) {
            final NotifySummary likeNotice = summary.getLikeNotice();
            if (likeNotice != null) {
                holder.getView(R.id.rl_newlaud_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The badge is hidden at tap time, before the template opens, without
                        // changing the stored count. The next convertHeader shows it again if the
                        // count is still positive.
                        WidgetUtils.setGone(holder.getView(R.id.ctv_newlaud_count), true);
                        TemplateUtils.startTemplate(context, likeNotice.getTemplate(), likeNotice.getQuery());
                        if (context instanceof Activity) {
                            CommonUtils.applyActivityTransition((Activity) context, false);
                        }
                    }
                });
                // A count of zero or below hides the badge; a count of 3 shows "3".
                if (likeNotice.getCount() <= 0) {
                    holder.hideView(R.id.ctv_newlaud_count);
                } else {
                    holder.showView(R.id.ctv_newlaud_count);
                    holder.setText(R.id.ctv_newlaud_count, likeNotice.getCount() + "");
                }
            } else {
                // A missing like notice hides the badge and sets no click listener on the button.
                holder.hideView(R.id.ctv_newlaud_count);
            }
            // The comment button follows the same rules as the like button above.
            final NotifySummary commentNotice = summary.getCommentNotice();
            if (commentNotice != null) {
                holder.getView(R.id.rl_newcomment_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WidgetUtils.setGone(holder.getView(R.id.ctv_newcomment_count), true);
                        TemplateUtils.startTemplate(context, commentNotice.getTemplate(), commentNotice.getQuery());
                        if (context instanceof Activity) {
                            CommonUtils.applyActivityTransition((Activity) context, false);
                        }
                    }
                });

                if (commentNotice.getCount() <= 0) {
                    holder.hideView(R.id.ctv_newcomment_count);
                } else {
                    holder.showView(R.id.ctv_newcomment_count);
                    holder.setText(R.id.ctv_newcomment_count, commentNotice.getCount() + "");
                }
            } else {
                holder.hideView(R.id.ctv_newcomment_count);
            }
        }
    }

    /**
     * This delegate only serves as a header, so footer binding does nothing.
     */
    @Override
    protected void onBindFooter(@NonNull ItemViewHolder holder) {

    }
}
