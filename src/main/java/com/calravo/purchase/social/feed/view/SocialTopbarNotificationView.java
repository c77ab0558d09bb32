package com.calravo.purchase.social.feed.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.social.common.LoginHelper;
import com.calravo.purchase.social.notification.activity.SocialNotificationActivity;
import com.calravo.purchase.statistic.analytics.UmengStat;

/**
 * Top-bar entry that opens the notification page and shows a red dot while the stored unread count
 * is above zero.
 */
public class SocialTopbarNotificationView extends RelativeLayout implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    private ImageView redPoint;

    public SocialTopbarNotificationView(Context context) {
        super(context);
        init();
    }

    public SocialTopbarNotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SocialTopbarNotificationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SocialTopbarNotificationView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.social_topbar_notification_view, this);
        redPoint = (ImageView) findViewById(R.id.iv_social_notification_red_point);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_notice");
                // The notification page opens only when requireLogin returns false.
                if (!LoginHelper.requireLogin(getContext(), "SOCIAL_NOTICE_PAGE")) {
                    SocialNotificationActivity.launch(getContext());
                }
            }
        });

        // Skipped in the layout editor preview so the preview never touches app preferences.
        if (!isInEditMode()) {
            PreferenceUtils.getPreferences(getContext()).registerOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the unread-count key matters; a missing value reads as 0 and hides the dot.
        if ("SOCIAL_NOTIFICATION_COUNT".equals(key)) {
            updateRedPoint(sharedPreferences.getLong("SOCIAL_NOTIFICATION_COUNT", 0));
        }
    }

    /**
     * A count of 1 or more shows the dot; 0 or a negative count hides it.
     */
    private void updateRedPoint(long unReadCount) {
        if (unReadCount > 0) {
            WidgetUtils.setGone(redPoint, false);
        } else {
            WidgetUtils.setGone(redPoint, true);
        }
    }

    /**
     * init never sets the dot from the stored count and the listener fires only on later changes,
     * so callers use this to sync it.
     */
    public void refreshRedPoint() {
        updateRedPoint(PreferenceUtils.getLong(getContext(), "SOCIAL_NOTIFICATION_COUNT", 0));
    }
}
