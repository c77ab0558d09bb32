/*
 * A user profile card for a live video screen: it shows a bound user's avatar, level badge, name,
 * fan and follow counts, and styles a follow button by follow status. bindUser stores the user and
 * drives setAttentionState, while setLayoutHeight swaps the card height and margins for landscape
 * or portrait. Clicks on the fan area, the follow-count area, the home page link and the follow
 * button all go through one shared click listener. It forwards them to the OnActionListener set
 * with setVideoLiveUserInfoHeaderBottomListener, passing the stored user for the last two.
 */
package com.calravo.purchase.social.live.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.social.bean.UserModel;

public class VideoLiveAttentionFollowView extends RelativeLayout {

    /**
     * The container whose height setLayoutHeight switches between orientations.
     */
    private RelativeLayout infoLayout;

    private CustomImageView avatarImage;
    private CustomImageView levelImage;
    private CustomTextView nameText;

    private CustomTextView fansCountText;
    private CustomTextView attentionCountText;

    private CustomTextView homePageView;
    private CustomTextView attentionButton;

    private CustomTextView attentionLabel;
    private CustomTextView fansLabel;

    private LinearLayout messageLayout;
    private LinearLayout fansLayout;
    private LinearLayout attentionLayout;

    /**
     * The last user given to bindUser. It is passed to the home page and follow button callbacks
     * and checked by setAttentionState.
     */
    private UserModel userModel;

    /**
     * May be null; every callback is skipped while no listener is set.
     */
    private OnActionListener actionListener;

    public VideoLiveAttentionFollowView(Context context) {
        super(context);
        initViews();
    }

    public VideoLiveAttentionFollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VideoLiveAttentionFollowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoLiveAttentionFollowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Every constructor calls this. It relies on onClickListener being non-null, and it is: that
     * field's initializer runs after super() returns and before the constructor body, so it is
     * already assigned here.
     */
    private void initViews() {

        // The layout is inflated with this view as root, so its views become children of the card
        // and the findViewById calls below can find them.
        inflate(getContext(), R.layout.video_live_attention_follow_view, this);

        infoLayout = (RelativeLayout) findViewById(R.id.user_info_attention_layout);

        avatarImage = (CustomImageView) findViewById(R.id.video_live_userinfo_buttom_avatar);
        levelImage = (CustomImageView) findViewById(R.id.video_live_userinfo_buttom_level);
        nameText = (CustomTextView) findViewById(R.id.video_live_userinfo_buttom_name);

        fansLayout = (LinearLayout) findViewById(R.id.video_live_user_fans_count_layout);
        messageLayout = (LinearLayout) findViewById(R.id.ctv_user_message);
        attentionLayout = (LinearLayout) findViewById(R.id.video_live_user_attention_count_layout);

        fansCountText = (CustomTextView) findViewById(R.id.video_live_user_fans_count);
        attentionCountText = (CustomTextView) findViewById(R.id.video_live_user_attention_count);


        homePageView = (CustomTextView) findViewById(R.id.video_live_userinfo_buttom_home_pageview);
        attentionButton = (CustomTextView) findViewById(R.id.video_live_userinfo_buttom_attention_imageview);

        attentionLabel = (CustomTextView) findViewById(R.id.guanzhushu_textview);
        fansLabel = (CustomTextView) findViewById(R.id.fensishu_textview);

        // Only these four views get the shared listener; the message layout and the labels do not.
        fansLayout.setOnClickListener(onClickListener);
        attentionLayout.setOnClickListener(onClickListener);

        homePageView.setOnClickListener(onClickListener);
        attentionButton.setOnClickListener(onClickListener);
    }

    /**
     * Builds new layout params each time instead of editing the existing ones. That is why the
     * BELOW and CENTER_HORIZONTAL rules are added again on every call; any other attributes set in
     * the XML on these views are dropped.
     */
    public void setLayoutHeight(boolean isLand) {
        if (isLand) {
            // Landscape: the card is 230dp tall, the name sits 8dp below fl_user, the stats row
            // 13dp below the name, and both labels get a 5dp top margin.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(230));
            infoLayout.setLayoutParams(layoutParams);
            infoLayout.requestLayout();

            RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            nameParams.topMargin = DensityUtils.dip2px(8);
            nameParams.addRule(RelativeLayout.BELOW, R.id.fl_user);
            nameParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            nameText.setLayoutParams(nameParams);
            nameText.requestLayout();

            RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            messageParams.topMargin = DensityUtils.dip2px(13);
            messageParams.addRule(RelativeLayout.BELOW, R.id.video_live_userinfo_buttom_name);
            messageLayout.setLayoutParams(messageParams);
            messageLayout.requestLayout();

            LinearLayout.LayoutParams attentionParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            attentionParams.topMargin = DensityUtils.dip2px(5);
            attentionLabel.setLayoutParams(attentionParams);
            attentionLabel.requestLayout();

            LinearLayout.LayoutParams fansParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            fansParams.topMargin = DensityUtils.dip2px(5);
            fansLabel.setLayoutParams(fansParams);
            fansLabel.requestLayout();

        } else {
            // Portrait: the card is 205dp tall, the name sits 4dp below fl_user, and the stats row
            // and labels get no top margin.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(205));
            infoLayout.setLayoutParams(layoutParams);
            infoLayout.requestLayout();

            RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            nameParams.topMargin = DensityUtils.dip2px(4);
            nameParams.addRule(RelativeLayout.BELOW, R.id.fl_user);
            nameParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            nameText.setLayoutParams(nameParams);
            nameText.requestLayout();

            RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            messageParams.topMargin = 0;
            messageParams.addRule(RelativeLayout.BELOW, R.id.video_live_userinfo_buttom_name);
            messageLayout.setLayoutParams(messageParams);
            messageLayout.requestLayout();

            LinearLayout.LayoutParams attentionParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            attentionParams.topMargin = 0;
            attentionLabel.setLayoutParams(attentionParams);
            attentionLabel.requestLayout();

            LinearLayout.LayoutParams fansParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            fansParams.topMargin = 0;
            fansLabel.setLayoutParams(fansParams);
            fansLabel.requestLayout();
        }
    }

    /**
     * States 1, 2 and 3 each set the button's text, text colour and background. States 1 and 3 use
     * color_fa2b5c text on white, and state 2 uses white text on color_fa2b5c. Any other value
     * leaves the button exactly as it was.
     */
    public void setAttentionState(int state) {

        // If the bound user's id equals AppManager's getUserToken() value, the button is hidden
        // whatever the state. With no user bound yet, the switch below runs as usual.
        if (userModel != null && TextUtils.equals(userModel.getUserId(), AppManager.getInstance().getUserToken())) {
            WidgetUtils.setGone(attentionButton, true);

        } else {
            switch (state) {
                case 1:
                    WidgetUtils.setGone(attentionButton, false);

                    attentionButton.setText(R.string.focused);
                    attentionButton.setTextColor(getContext().getResources().getColor(R.color.color_fa2b5c));
                    attentionButton.setBackgroundResource(R.color.color_white);

                    break;

                case 2:
                    WidgetUtils.setGone(attentionButton, false);

                    attentionButton.setText(R.string.unfocused);
                    attentionButton.setTextColor(getContext().getResources().getColor(R.color.color_white));
                    attentionButton.setBackgroundResource(R.color.color_fa2b5c);

                    break;

                case 3: // 相互关注
                    WidgetUtils.setGone(attentionButton, false);

                    attentionButton.setText(R.string.focus_each_other);
                    attentionButton.setTextColor(getContext().getResources().getColor(R.color.color_fa2b5c));
                    attentionButton.setBackgroundResource(R.color.color_white);

                    break;
            }
        }
    }

    /**
     * A null user hides the whole card but keeps the earlier userModel, so later clicks still
     * report the previous user.
     */
    public void bindUser(UserModel userModel) {

        if (userModel == null) {
            WidgetUtils.setGone(this, true);
        } else {
            WidgetUtils.setGone(this, false);

            this.userModel = userModel;
            ImageLoader.getInstance().displayImage(avatarImage, userModel.getAvatar(), R.drawable.social_default_photo);

            // The level badge is shown only when there is a non-empty image URL. Otherwise it is
            // hidden, so a badge from a previously bound user does not linger.
            if (!TextUtils.isEmpty(userModel.getUserLevelImgUrl())) {
                WidgetUtils.setGone(levelImage, false);

                ImageLoader.getInstance().displayImage(levelImage, userModel.getUserLevelImgUrl());
            } else {
                WidgetUtils.setGone(levelImage, true);
            }

            nameText.setText(userModel.getNickName());

            fansCountText.setText(userModel.getFansNum());
            attentionCountText.setText(userModel.getFollowNum());

            // This runs after userModel is stored, so the own-profile check in setAttentionState
            // sees this user.
            setAttentionState(userModel.getFollowStatus());

        }
    }

    public void setVideoLiveUserInfoHeaderBottomListener(OnActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Callbacks for the four clickable areas. Only the home page and follow button callbacks
     * receive the user, which is null if bindUser has not yet been given one.
     */
    public interface OnActionListener {

        void onHomePageClick(View v, UserModel user);

        void onAttentionButtonClick(View v, UserModel user);

        void onFansClick(View v);

        void onAttentionCountClick(View v);

    }

    /**
     * Dispatches by comparing the clicked view by identity with the views found in initViews; a
     * click on any other view does nothing.
     */
    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v == fansLayout) {
                if (actionListener != null) {
                    actionListener.onFansClick(v);
                }
            } else if (v == attentionLayout) {
                if (actionListener != null) {
                    actionListener.onAttentionCountClick(v);
                }
            } else if (v == homePageView) {
                if (actionListener != null) {
                    actionListener.onHomePageClick(v, userModel);
                }
            } else if (v == attentionButton) {
                if (actionListener != null) {
                    actionListener.onAttentionButtonClick(v, userModel);
                }
            }
        }
    };


}
