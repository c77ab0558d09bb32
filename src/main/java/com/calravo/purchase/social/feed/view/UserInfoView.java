/*
 * Shows a feed item's author row: avatar, name, optional description, level icon, follow button
 * and a delete area. bindUser hides the row for a null user. Otherwise it uses the source code:
 * source 2 shows only the nickname and shows the delete area when the user id matches the app's
 * user token. Other sources show name and description, make the row open the user's template, and
 * set up the follow button from attentionState. Follow clicks go to the FeedActionListener;
 * unfollow first asks for confirmation in a ConfirmDialog.
 */
package com.calravo.purchase.social.feed.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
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

public class UserInfoView extends RelativeLayout {
    //用户信息容器
    private RelativeLayout dataLayout;
    //头像
    private CustomImageView avatar;
    //用户名
    private CustomTextView nameText;
    //用户描述
    private CustomTextView descText;
    private CustomTextView nickNameText;

    private CustomImageView levelIcon;
    //关注按钮
    private CustomTextView focusButton;

    private RelativeLayout deleteLayout;

    public UserInfoView(Context context) {
        super(context);
        initViews();
    }

    public UserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public UserInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UserInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.social_user_info_view, this);
        dataLayout = (RelativeLayout) findViewById(R.id.crv_userinfo_data_layout);
        avatar = (CustomImageView) findViewById(R.id.civ_avatar);
        nameText = (CustomTextView) findViewById(R.id.ctv_user_name);
        descText = (CustomTextView) findViewById(R.id.ctv_user_desc);
        nickNameText = (CustomTextView) findViewById(R.id.ctv_center_user_name);
        levelIcon = (CustomImageView) findViewById(R.id.civ_user_level);
        focusButton = (CustomTextView) findViewById(R.id.focus_person);

        deleteLayout = (RelativeLayout) findViewById(R.id.civ_user_feed_delete);
    }

    /**
     * source 1 and 3 choose different statistics events for the row click, and 2 selects the
     * reduced layout. attentionState must be one of the values handled in updateFocusButton.
     */
    public void bindUser(final UserModel user, String userExt, final int attentionState, final FeedActionListener listener, final int position, final int source) {
        if (user == null) {
            //直接隐藏
            WidgetUtils.setGone(this, true);
            return;
        } else {
            //显示用户信息
            WidgetUtils.setGone(this, false);
            if (source != 2) {
                // A blank description leaves only nickNameText visible. Otherwise nameText shows
                // the nickname and descText shows the description.
                if (StringUtils.isBlank(userExt)) {
                    WidgetUtils.setGone(descText, true);
                    WidgetUtils.setGone(nameText, true);
                    WidgetUtils.setGone(nickNameText, false);
                    nickNameText.setText(user.getNickName());
                } else {
                    WidgetUtils.setGone(nameText, false);
                    WidgetUtils.setGone(nickNameText, true);
                    WidgetUtils.setGone(descText, false);
                    descText.setText(userExt);
                    nameText.setText(user.getNickName());
                }

                // Replaced on each bind; sources other than 1 and 3 open the template without
                // logging an event.
                dataLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击用户名
                        if (source == 3) {
                            UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_info_home");
                        } else if (source == 1) {
                            UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_info_picdet_main");
                        }
                        TemplateUtils.startTemplate(getContext(), user.getTemplate(), user.getQuery());
                    }
                });
                // Only this branch touches focusButton; the source 2 branch leaves the button's
                // visibility and listener as an earlier bind set them.
                bindFocusState(user, listener, position, attentionState);
            } else {
                WidgetUtils.setGone(nameText, true);
                WidgetUtils.setGone(descText, true);
                WidgetUtils.setGone(nickNameText, false);
                nickNameText.setText(user.getNickName());
                // Requires a non-null user id; the delete area shows only when it equals the token
                // held by AppManager.
                if (user.getUserId().equals(AppManager.getInstance().getUserToken())) {
                    WidgetUtils.setGone(deleteLayout, false);
                } else {
                    WidgetUtils.setGone(deleteLayout, true);
                }

            }

            // Set for every non-null user; it only receives clicks while visible. The event is
            // logged even when listener is null.
            deleteLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengStat.trackEvent(getContext(), "social_mypic_tools");
                    if (listener != null) {
                        //删除动作
                        listener.onUnfollowDone(position, user.getUserId(), "");
                    }
                }
            });

            //显示头像
            ImageLoader.getInstance().displayWithPlaceholder(avatar, user.getAvatar(), R.drawable.social_default_photo);

            // An empty level image URL hides the icon, so that an earlier user's image is not left
            // showing.
            if (TextUtils.isEmpty(user.getUserLevelImgUrl())) {
                WidgetUtils.setGone(levelIcon, true);
            } else {
                ImageLoader.getInstance().display(levelIcon, user.getUserLevelImgUrl());
                WidgetUtils.setGone(levelIcon, false);
            }
        }
    }

    /**
     * The look and the click handler are both derived from the same attentionState value.
     */
    private void bindFocusState(final UserModel user, final FeedActionListener listener, final int position, int attentionState) {
        //更新关注按钮
        updateFocusButton(attentionState);
        //绑定关注事件
        setFocusBtnClcLisener(user.getUserId(), listener, position, attentionState);
    }

    /**
     * The handler keeps the attentionState it was given, so after a follow change the caller must
     * call this again as well as updateFocusButton. Otherwise a click still acts on the old state.
     */
    public void setFocusBtnClcLisener(final String userId, final FeedActionListener listener, final int position, final int attentionState) {
        focusButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Case 1 falls through to case 3, so both open the unfollow confirmation; 0
                    // and unknown values do nothing.
                    switch (attentionState) {
                        case 0:
                            //无状态
                            break;
                        case 1:
                            //已关注，取消关注
                        case 3:
                            //互相关注，取消关注
                            ConfirmDialog dialog = new ConfirmDialog(getContext());
                            dialog.setTitle("提示");
                            dialog.setMessage(getContext().getResources().getString(R.string.attention_cancel_message));
                            // The cancel action makes no listener call; only the confirm action
                            // unfollows.
                            dialog.setNegativeButton(getContext().getResources().getString(R.string.attention_cancel_cancel), new ConfirmDialog.DialogClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            dialog.setPositiveButton(getContext().getResources().getString(R.string.attention_cancel_sure), new ConfirmDialog.DialogClickListener() {
                                @Override
                                public void onClick(View v) {
                                    listener.unfollow(position, userId);
                                }
                            });
                            dialog.show();
                            break;
                        case 2:
                            //未关注，关注
                            listener.follow(position, userId);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * 根据attentionState修改focus按钮
     *
     * @param attentionState
     */
    public void updateFocusButton(int attentionState) {
        // 0 and unknown values hide the button. State 3 clears the text and shows only its
        // background, keeping the text color from any earlier state.
        switch (attentionState) {
            case 0:
                //无状态
                WidgetUtils.setGone(focusButton, true);
                break;
            case 1:
                //已关注
                WidgetUtils.setGone(focusButton, false);
                focusButton.setText(R.string.focused);
                focusButton.setTextColor(getResources().getColor(R.color.color_676767));
                focusButton.setBackgroundResource(R.drawable.social_attention_gray_new);
                break;
            case 2:
                //未关注
                WidgetUtils.setGone(focusButton, false);
                focusButton.setText(R.string.unfocused);
                focusButton.setTextColor(getResources().getColor(R.color.color_ffffff));
                focusButton.setBackgroundResource(R.drawable.social_attention_red_new);
                break;
            case 3:
                //互相关注
                WidgetUtils.setGone(focusButton, false);
                focusButton.setText("");
                focusButton.setBackgroundResource(R.drawable.social_attention_mutual_black_new);
                break;
            default:
                WidgetUtils.setGone(focusButton, true);
                break;
        }
    }
}
