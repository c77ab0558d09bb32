package com.calravo.purchase.social.feed.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.social.bean.UserModel;
import com.calravo.purchase.social.feed.presenter.FeedActionListener;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.view.ConfirmDialog;

/**
 * Description : 用户信息
 */
public class FeedDetailUserInfoView extends RelativeLayout {

    private CustomImageView avatarView;
    private CustomTextView userNameView;
    private CustomTextView nickNameView;
    private CustomTextView descView;
    private CustomImageView levelView;
    private CustomTextView focusButton;
    private RelativeLayout deleteLayout;
    private RelativeLayout dataLayout;

    public FeedDetailUserInfoView(Context context) {
        super(context);

        initViews();
    }

    public FeedDetailUserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public FeedDetailUserInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    public void initViews() {
        inflate(getContext(), R.layout.social_feed_detail_user_info_view, this);

        dataLayout = (RelativeLayout) findViewById(R.id.crv_userinfo_data_layout);
        avatarView = (CustomImageView) findViewById(R.id.civ_avatar);
        userNameView = (CustomTextView) findViewById(R.id.ctv_user_name);
        descView = (CustomTextView) findViewById(R.id.ctv_user_desc);
        nickNameView = (CustomTextView) findViewById(R.id.ctv_center_user_name);
        levelView = (CustomImageView) findViewById(R.id.civ_user_level);
        focusButton = (CustomTextView) findViewById(R.id.focus_person);
        deleteLayout = (RelativeLayout) findViewById(R.id.civ_user_feed_delete);

    }

    /**
     *
     * @param user 用户信息
     * @param desc 描述
     * @param focusStatus 关注状态
     * @param listener 事件监听
     * @param position 位置
     * @param from 来源
     */
    public void bindUser(final UserModel user, String desc, int focusStatus, final FeedActionListener listener, final int position, final int from) {

        // A null user hides the whole view and skips all binding.
        if(user == null) {
            WidgetUtils.setGone(this, true);
            return;
        } else {
            WidgetUtils.setGone(this, false);
        }

        // When from is 2 only the centred nickname shows, and delete visibility depends on
        // ownership. Neither the profile click nor the focus button is bound, so both keep
        // whatever an earlier bind set.
        if (from != 2) {
            // Blank desc shows the centred nickname alone. Otherwise the name sits above the
            // description.
            if(StringUtils.isBlank(desc)) {
                WidgetUtils.setGone(descView, true);
                WidgetUtils.setGone(userNameView, true);
                WidgetUtils.setGone(nickNameView, false);
                nickNameView.setText(user.getNickName());
            } else {
                WidgetUtils.setGone(userNameView, false);
                WidgetUtils.setGone(nickNameView, true);
                WidgetUtils.setGone(descView, false);
                descView.setText(desc);
                userNameView.setText(user.getNickName());
            }

            dataLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only from 3 and from 1 or 4 are tracked, under different events. Other
                    // values just open the profile.
                    if (from == 3) {
                        UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_info_home");
                    } else if(from == 1 || from == 4) {
                        UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_info_picdet_main");
                    }
                    TemplateUtils.startTemplate(getContext(), user.getTemplate(), user.getQuery());
                }
            });

            bindFocus(user, listener, position, focusStatus);

        } else {
            WidgetUtils.setGone(userNameView, true);
            WidgetUtils.setGone(descView, true);
            WidgetUtils.setGone(nickNameView, false);
            nickNameView.setText(user.getNickName());

            // Delete shows only when the user id equals the current user token.
            if(user.getUserId().equals(AppManager.getInstance().getUserToken())) {
                WidgetUtils.setGone(deleteLayout, false);
            } else {
                WidgetUtils.setGone(deleteLayout, true);
            }

        }

        // Bound for every from, though its visibility is set only when from is 2. Deletion is
        // reported through onUnfollowDone with an empty third argument.
        deleteLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                UmengStat.trackEvent(getContext(), "social_mypic_tools");

                if(listener != null) {
                    listener.onUnfollowDone(position, user.getUserId(), "");
                }


            }
        });

        ImageLoader.getInstance().displayImage(avatarView, user.getAvatar(), R.drawable.social_default_photo);

        // No level image URL hides the level badge instead of leaving an old image.
        if(TextUtils.isEmpty(user.getUserLevelImgUrl())) {
            WidgetUtils.setGone(levelView, true);
        } else {
            ImageLoader.getInstance().displayImage(levelView, user.getUserLevelImgUrl());
            WidgetUtils.setGone(levelView, false);
        }


    }

    private void bindFocus(UserModel user, final FeedActionListener l, final int position, int focusStatus) {
        updateFocusState(focusStatus);
        setFocusBtnClcLisener(user.getUserId(), l, position, focusStatus);
    }

    /**
     * focusType is fixed when the listener is set. Calling updateFocusState later changes the
     * button's look, not what a click does, until this is called again.
     */
    public void setFocusBtnClcLisener(final String userId, final FeedActionListener l, final int position, final int focusType) {
        focusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (l != null) {
                    switch (focusType) {
                        // Status 1 and 3 both ask for confirmation before unfollowing. The
                        // negative button does nothing here.
                        case 1:// 取消关注
                        case 3:// 取消关注
                            ConfirmDialog dialog = new ConfirmDialog(getContext());
                            dialog.setTitle("提示");
                            dialog.setMessage(getContext().getResources().getString(R.string.attention_cancel_message));
                            dialog.setNegativeButton(getContext().getResources().getString(R.string.attention_cancel_cancel), new ConfirmDialog.DialogClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                            dialog.setPositiveButton(getContext().getResources().getString(R.string.attention_cancel_sure), new ConfirmDialog.DialogClickListener() {
                                @Override
                                public void onClick(View v) {
                                    l.unfollow(position, userId);
                                }
                            });
                            dialog.show();
                            break;
                        // Status 2 follows at once. Status 0 and unknown values ignore the click.
                        case 2:// 关注
                            l.follow(position, userId);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * 0 hides the button, 1 is followed, 2 is not followed, 3 is mutual. Any other value hides it.
     */
    public void updateFocusState(int status) {
        switch (status) {
            case 0:// 不显示
                WidgetUtils.setGone(focusButton, true);
                break;
            case 1:// 已关注   取消关注状态
                WidgetUtils.setGone(focusButton, false);
                focusButton.setText(R.string.focused);
                focusButton.setTextColor(getResources().getColor(R.color.color_676767));
                focusButton.setBackgroundResource(R.drawable.social_attention_gray_new);
                break;
            case 2:// 未关注  关注状态
                WidgetUtils.setGone(focusButton, false);
                focusButton.setText(R.string.unfocused);
                focusButton.setTextColor(getResources().getColor(R.color.color_ffffff));
                focusButton.setBackgroundResource(R.drawable.social_attention_red_new);
                break;
            case 3:// 相互关注
                WidgetUtils.setGone(focusButton, false);
                focusButton.setText("");
                // Mutual state sets no text color. The drawable carries the look, and the previous
                // color stays on the view.
                focusButton.setBackgroundResource(R.drawable.social_attention_mutual_black_new);
                break;
            default:
                WidgetUtils.setGone(focusButton, true);
                break;
        }
    }

}
