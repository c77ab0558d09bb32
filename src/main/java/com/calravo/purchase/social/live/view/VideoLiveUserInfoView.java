/*
 * Shows the host header of a live room: avatar, level icon, nickname, online count and a follow
 * button. bindUser stores the user, fills the views and then sets the follow button from the
 * signed-in user's token and the user's follow status. One shared click listener handles taps on
 * the name-and-count area by logging an analytics event and calling onHostClicked. Taps on the
 * follow button call onFollowClicked with the last bound user. setOnlineCount can be called on its
 * own to refresh the count text.
 */
package com.calravo.purchase.social.live.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.R;
import com.calravo.purchase.social.bean.UserModel;
import com.calravo.purchase.statistic.analytics.UmengStat;

/**
 * 直播信息面板
 */
public class VideoLiveUserInfoView extends RelativeLayout {

    private CustomImageView avatarView;
    private CustomImageView levelView;//用户等级
    private CustomTextView nameView;//用户昵称
    private CustomTextView onlineCountView;//在线人数
    private CustomTextView followButton;//关注按钮
    private RelativeLayout nameCountLayout;//昵称在线人数布局

    /**
     * Written only by bindUser; setOnlineCount changes the text but not this field.
     */
    private int onlineCount;
    private VideoLiveUserInfoHeaderListener headerListener;//主播介绍，关注按钮点击事件
    /**
     * The user passed to onFollowClicked. It stays null until bindUser receives a non-null user.
     */
    private UserModel user;

    public VideoLiveUserInfoView(Context context) {
        super(context);
        initView();
    }

    public VideoLiveUserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoLiveUserInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoLiveUserInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.video_live_userinfo_view, this);
        avatarView = (CustomImageView) findViewById(R.id.video_user_info_avatar);
        levelView = (CustomImageView) findViewById(R.id.video_live_userinfo_level);
        nameView = (CustomTextView) findViewById(R.id.video_live_user_info_name);
        onlineCountView = (CustomTextView) findViewById(R.id.video_live_online_count);
        followButton = (CustomTextView) findViewById(R.id.video_live_follow_person);
        nameCountLayout = (RelativeLayout) findViewById(R.id.video_live_userinfo_name_count_layout);

        // clickListener is already set here because field initializers run before the constructor
        // body calls initView.
        followButton.setOnClickListener(clickListener);
        nameCountLayout.setOnClickListener(clickListener);
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views are matched by identity against the cached fields, so only the two views
            // registered in initView are handled.
            if (v == nameCountLayout) {
                //点击主播昵称区域显示主播介绍
                UmengStat.onEvent("live_host");
                if (headerListener != null) {
                    headerListener.onHostClicked(v);
                }
            } else if (v == followButton) {
                //点击关注或取消关注
                if (headerListener != null) {
                    headerListener.onFollowClicked(v, user);
                }
            }
        }
    };

    /**
     * 设置关注状态
     */
    public void setAttentionState(UserModel user) {
        // An empty token means no signed-in user and hides the button. The user must be non-null,
        // because its id is read without a check.
        if (!TextUtils.isEmpty(AppManager.getInstance().getUserToken())) {
            // When the token equals the user's id, the follow button is hidden.
            if (AppManager.getInstance().getUserToken().equals(user.getUserId())) {
                WidgetUtils.setGone(followButton, true);
            } else {
                WidgetUtils.setGone(followButton, false);
                updateFollowButton(followButton, getContext(), user.getFollowStatus());
            }
        } else {
            WidgetUtils.setGone(followButton, true);
        }
    }

    /**
     * 根据followStatus更新关注状态
     */
    public static void updateFollowButton(CustomTextView rightAttentionButton, Context context, int followStatus) {
        // Static and given the button and context as arguments, so it touches no field of this
        // view. Status 1 shows the followed text on a transparent background. Status 2 shows the
        // unfollowed text on the rounded background. Status 3 shows no text over the mutual-follow
        // image. Any other value leaves the button as it was.
        switch (followStatus) {
            case 1:
                //已关注
                WidgetUtils.setGone(rightAttentionButton, false);
                rightAttentionButton.setText(R.string.focused);
                rightAttentionButton.setTextColor(context.getResources().getColor(R.color.color_white));
                rightAttentionButton.setBackgroundResource(R.drawable.social_attention_transparent);
                break;
            case 2:
                //未关注
                WidgetUtils.setGone(rightAttentionButton, false);
                rightAttentionButton.setText(R.string.unfocused);
                rightAttentionButton.setTextColor(context.getResources().getColor(R.color.color_white));
                rightAttentionButton.setBackgroundResource(R.drawable.bg_video_live_attention_corner);
                break;
            // This case sets no text colour, so the colour from an earlier call stays.
            case 3:
                //互相关注
                WidgetUtils.setGone(rightAttentionButton, false);
                rightAttentionButton.setText("");
                rightAttentionButton.setBackgroundResource(R.drawable.social_attention_mutual);
                break;
        }
    }

    /**
     * A null user changes nothing, including the stored user that follow clicks pass on.
     */
    public void bindUser(UserModel user, int onlineCount) {
        if (user != null) {
            this.user = user;
            ImageLoader.getInstance().display(avatarView, user.getAvatar(), R.drawable.social_default_my_slide);
            ImageLoader.getInstance().display(levelView, user.getUserLevelImgUrl());
            nameView.setText(user.getNickName());
            this.onlineCount = onlineCount;
            setAttentionState(user);
            setOnlineCount(onlineCount);
        }
    }

    public void setVideoLiveUserInfoHeaderListener(VideoLiveUserInfoHeaderListener headerListener) {
        this.headerListener = headerListener;
    }

    /**
     * 设置当前在线人数
     */
    public void setOnlineCount(int count) {
        // A count of 25 shows "25人在线"; the text is built straight from the number with no
        // formatting.
        onlineCountView.setText(count + "人在线");
    }

    public interface VideoLiveUserInfoHeaderListener {
        void onFollowClicked(View v, UserModel user);

        void onHostClicked(View v);
    }
}
