/*
 * Shows a count of new feed notifications in a badge and opens the notification screen when the
 * count is tapped. Callers pass a summary to updateSummary. A null summary or a count of zero
 * hides the badge container. Any other count shows the container with the number and records an
 * analytics event. Each update also installs the click listener on the count text, which records a
 * click event and consults the login helper before launching the notification activity.
 */
package com.calravo.purchase.social.feed.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.social.bean.NotifySummary;
import com.calravo.purchase.social.common.LoginHelper;
import com.calravo.purchase.social.notification.activity.SocialNotificationActivity;
import com.calravo.purchase.statistic.analytics.UmengStat;

/**
 * 热门话题
 */
public class HotTopicItemView extends RelativeLayout{

    private CustomTextView messageCountView;
    private RelativeLayout container;

    public HotTopicItemView(Context context) {
        super(context);
        initView();
    }

    public HotTopicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HotTopicItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.social_hot_topic_view, this);
        // layout manager is created but not used
        new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

        // Both views are looked up once after inflation, so the inflated layout must define both
        // ids.
        container = (RelativeLayout) findViewById(R.id.rv_topic_message_count_layout);
        messageCountView = (CustomTextView) findViewById(R.id.rv_topic_message_count);

    }

    public void updateSummary(NotifySummary summary){
        updateCount(summary);
    }

    private void updateCount(NotifySummary summary) {
        // Starts at zero so that a null summary takes the same path as a zero count and hides the
        // container.
        long feedMessageCount = 0;

        if(summary != null){
            feedMessageCount = summary.getCount();
        }

        if(feedMessageCount == 0) {
            // Only the container is hidden here, and messageCountView keeps its old text; a later
            // nonzero count rewrites it.
            WidgetUtils.setGone(container, true);
        } else {
            UmengStat.trackEvent(getContext(), "social_notice_msg_get");

            WidgetUtils.setGone(container,false);
            WidgetUtils.setGone(messageCountView,false);
            messageCountView.setText(String.valueOf(feedMessageCount) + "条新消息");
        }

        // Each update sets a new listener that replaces the previous one, so repeated updates
        // still leave a single handler.
        messageCountView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_notice_msg_click");
                //登录控制
                boolean loginSuccess = LoginHelper.requireLogin(getContext(), "SOCIAL_NOTICE_PAGE");
                // The notification activity opens only when requireLogin returns false, using the
                // same context that was passed to the check.
                if(!loginSuccess) {
                    SocialNotificationActivity.launch(getContext());
                }
            }
        });
    }

}
