package com.calravo.purchase.social.notification.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.utils.view.ViewFinder;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.social.bean.NotificationListModel;
import com.calravo.purchase.social.bean.NotifySummary;
import com.calravo.purchase.social.bean.NotifySummaryData;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.List;

/**
 * 社区消息摘要帮助类
 */
public class NotificationSummaryHelper {

    /**
     * Switches between the empty container, which holds the like and comment entries with count
     * badges, and the message list.
     */
    private LinearLayout emptyContainer;
    private RelativeLayout laudButton;
    private TextView laudCountView;
    private RelativeLayout commentButton;
    private TextView commentCountView;
    private Context context;

    /**
     * Views are looked up on the first bind and then cached. The context is replaced on every call
     * and is used by the click handlers.
     */
    public void bind(Context context, ViewFinder viewFinder, List<NotificationListModel> itemList, NotifySummaryData summaryData) {
        this.context = context;
        if (emptyContainer == null) {
            emptyContainer = (LinearLayout) viewFinder.findView(R.id.ll_empty_view_container);
        }
        if (laudButton == null) {
            laudButton = (RelativeLayout) viewFinder.findView(R.id.rl_newlaud_btn);
        }
        if (laudCountView == null) {
            laudCountView = (TextView) viewFinder.findView(R.id.ctv_newlaud_count);
        }
        if (commentButton == null) {
            commentButton = (RelativeLayout) viewFinder.findView(R.id.rl_newcomment_btn);
        }

        if (commentCountView == null) {
            commentCountView = (TextView) viewFinder.findView(R.id.ctv_newcomment_count);
        }

        // A null or empty list shows the entries and hides the pull frame. Counts are bound only
        // in this branch, so while messages exist the badges are not updated.
        if (itemList == null || itemList.size() == 0) {
            WidgetUtils.setGone(emptyContainer, false);
            WidgetUtils.setGone(viewFinder.findView(R.id.store_house_ptr_frame), true);
            bindSummary(summaryData);
        } else {
            WidgetUtils.setGone(emptyContainer, true);
            WidgetUtils.setGone(viewFinder.findView(R.id.store_house_ptr_frame), false);
        }
    }

    /**
     * 显示点赞和评论的摘要数量，并设置入口点击事件
     */
    private void bindSummary(NotifySummaryData summaryData) {
        // With null summary data, earlier badges and listeners stay as they were.
        if (summaryData != null) {
            final NotifySummary likeNotice = summaryData.getLikeNotice();
            if (likeNotice != null) {
                // A count of 0 or below hides the badge instead of showing the number.
                if (likeNotice.getCount() <= 0) {
                    WidgetUtils.setGone(laudCountView, true);
                } else {
                    WidgetUtils.setGone(laudCountView, false);
                    laudCountView.setText(likeNotice.getCount() + "");
                }
                // The listener is replaced on each bind. If likeNotice is null, the previous
                // listener stays.
                laudButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_notice_newlike");

                        // The badge is hidden as soon as the entry is tapped, before navigating.
                        // The next empty-list bind sets it again from the counts.
                        WidgetUtils.setGone(laudCountView, true);
                        TemplateUtils.startTemplate(context, likeNotice.getTemplate(), likeNotice.getQuery());
                        if (context instanceof Activity) {
                            CommonUtils.applyActivityTransition((Activity) context, false);
                        }
                    }
                });
            }

            final NotifySummary commentNotice = summaryData.getCommentNotice();
            //评论摘要的对象Model
            if (commentNotice != null) {
                //评论信息的数量
                if (commentNotice.getCount() <= 0) {
                    // A count of 0 or below hides the badge.
                    WidgetUtils.setGone(commentCountView, true);
                } else {
                    WidgetUtils.setGone(commentCountView, false);
                    commentCountView.setText(commentNotice.getCount() + "");
                }

                commentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_notice_newcomment");

                        // Hidden on tap, like the like badge. The next bind restores it from the
                        // new count.
                        WidgetUtils.setGone(commentCountView, true);
                        TemplateUtils.startTemplate(context, commentNotice.getTemplate(), commentNotice.getQuery());
                        if (context instanceof Activity) {
                            CommonUtils.applyActivityTransition((Activity) context, false);
                        }
                    }
                });
            }

        }
    }
}
