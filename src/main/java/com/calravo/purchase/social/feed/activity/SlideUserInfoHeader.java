/*
 * Fills the profile header of the own-images screen: avatar, nickname, badge, post, like,
 * following and follower counts, and a follow button. bind caches the views, then shows either the
 * feed or an empty layout. Profile fields are filled only in the empty case. Every clickable part
 * reports back to one BackClickListener with the clicked view, and the activity decides what to
 * do. Follow state arrives through bind or setFollowState and changes the button's text and
 * background.
 */
package com.calravo.purchase.social.feed.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.view.ViewFinder;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.social.bean.SummaryInfo;
import com.calravo.purchase.social.bean.UserModel;
import com.calravo.purchase.social.feed.adapter.header.SlideImageHeaderDelegate;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.List;

public class SlideUserInfoHeader {
    private LinearLayout emptyView;

    private CustomImageView userIcon;

    private CustomTextView nicknameText;

    private CustomTextView slideImageCountText;
    private CustomTextView receiveLaudText;
    private CustomTextView attentionCountText;
    private CustomTextView fansCountText;

    private LinearLayout attentionCountLayout;
    private LinearLayout fansCountLayout;

    private CustomImageView userMarkIcon;

    private CustomImageView backButton;

    private CustomTextView attentionButton;

    private SlideImageHeaderDelegate.BackClickListener backClickListener;

    private Context context;

    /**
     * Kept from bind so bindUserInfo can style the follow button.
     */
    private int followState;

    /**
     * The context is kept for colour lookups in setFollowState. Each view is looked up only once,
     * while it is still null.
     */
    public void bind(Context context, ViewFinder finder, List<BaseBean> l, UserModel userModel, List<SummaryInfo> summaries, int state) {
        this.context = context;
        followState = state;
        if (emptyView == null) {
            emptyView = (LinearLayout) finder.findView(R.id.ll_my_slide_empty_view);
        }
        if (userIcon == null) {
            userIcon = (CustomImageView) finder.findView(R.id.civ_user_icon);
        }
        if (nicknameText == null) {
            nicknameText = (CustomTextView) finder.findView(R.id.ctv_user_nickname);
        }

        if (slideImageCountText == null) {
            slideImageCountText = (CustomTextView) finder.findView(R.id.ctv_slide_image_count);
        }

        if (receiveLaudText == null) {
            receiveLaudText = (CustomTextView) finder.findView(R.id.ctv_receive_laud);
        }

        if (attentionCountText == null) {
            attentionCountText = (CustomTextView) finder.findView(R.id.ctv_ucer_attention_count);
        }

        if (fansCountText == null) {
            fansCountText = (CustomTextView) finder.findView(R.id.ctv_ucer_fans_count);
        }

        if (attentionCountLayout == null) {
            attentionCountLayout = (LinearLayout) finder.findView(R.id.ctv_ucer_attention_count_layout);
        }

        if (fansCountLayout == null) {
            fansCountLayout = (LinearLayout) finder.findView(R.id.ctv_ucer_fans_count_layout);
        }

        if (userMarkIcon == null) {
            userMarkIcon = (CustomImageView) finder.findView(R.id.civ_user_mark_icon);
        }

        if (backButton == null) {
            backButton = (CustomImageView) finder.findView(R.id.civ_back);
        }

        if (attentionButton == null) {
            attentionButton = (CustomTextView) finder.findView(R.id.ctv_user_attention);
        }

        // The "go to main page" button is rewired on every bind, whichever branch follows.
        finder.findView(R.id.cb_hangout_social_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TemplateUtils.goMainPage(2);
            }
        });

        // More than one item shows the refreshable feed and hides the empty layout. Zero or one
        // item, or a null list, does the reverse and fills the profile fields.
        if (l != null && l.size() > 1) {
            WidgetUtils.setGone(emptyView, true);
            WidgetUtils.setGone(finder.findView(R.id.store_house_ptr_frame), false);
        } else {
            WidgetUtils.setGone(emptyView, false);
            WidgetUtils.setGone(finder.findView(R.id.store_house_ptr_frame), true);
            bindUserInfo(userModel, summaries);
        }
    }

    /**
     * Fills the profile from userModel if it is not null, decides whether the follow button
     * appears, writes the counts and wires the click listeners.
     */
    private void bindUserInfo(UserModel userModel, List<SummaryInfo> summaries) {
        if (userModel != null) {
            ImageLoader.getInstance().display(userIcon, userModel.getAvatar(), R.drawable.social_default_photo);
            //设置用户数据
            nicknameText.setText(userModel.getNickName());

            //设置用户徽章
            ImageLoader.getInstance().display(userMarkIcon, userModel.getUserLevelImgUrl());
        }

        // The follow button stays hidden with no token, with no user, or when the token equals the
        // shown user's id. Otherwise it is shown and styled from the stored followState.
        if (!TextUtils.isEmpty(AppManager.getInstance().getUserToken())) {
            if (userModel == null || AppManager.getInstance().getUserToken().equals(userModel.getUserId())) {
                WidgetUtils.setGone(attentionButton, true);
            } else {
                WidgetUtils.setGone(attentionButton, false);
                setFollowState(followState);
            }
        } else {
            WidgetUtils.setGone(attentionButton, true);
        }

        // Each summary is matched by its type string; unknown types are skipped, and duplicate
        // types overwrite earlier ones in list order.
        if (summaries != null) {
            for (int i = 0; i < summaries.size(); i++) {
                SummaryInfo info = summaries.get(i);
                if ("feed".equals(info.getType())) {
                    //晒图数目
                    slideImageCountText.setText("" + info.getNum());
                } else if ("like".equals(info.getType())) {
                    // 收到点赞数
                    receiveLaudText.setText("" + info.getNum());
                } else if ("following".equals(info.getType())) {
                    //关注的用户数
                    attentionCountText.setText(info.getNum() + "");
                } else if ("follower".equals(info.getType())) {
                    //粉丝数量
                    fansCountText.setText(info.getNum() + "");
                }
            }
        }

        // Every listener forwards the view that was clicked, so the activity's onClickBack can
        // branch on its id.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backClickListener.onClickBack(backButton);
            }
        });
        attentionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backClickListener.onClickBack(attentionButton);
            }
        });
        attentionCountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is logged before it is forwarded.
                UmengStat.trackEvent(CalravoApplication.getAppContext(),"social_mypic_followlist");
                backClickListener.onClickBack(attentionCountLayout);
            }
        });
        fansCountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UmengStat.trackEvent(CalravoApplication.getAppContext(),"social_mypic_fanslist");
                backClickListener.onClickBack(fansCountLayout);
            }
        });
    }

    /**
     * Does nothing before the first bind, because attentionButton is still null. States 1 and 2
     * show the button with white text on the same background. State 3 shows the mutual background
     * with no text. State 0 and any other value hide it.
     */
    public void setFollowState(int state) {
        if (attentionButton != null) {
            switch (state) {
                case 0:
                    WidgetUtils.setGone(attentionButton, true);
                    break;
                case 1://已关注
                    WidgetUtils.setGone(attentionButton, false);
                    attentionButton.setText(R.string.focused);
                    attentionButton.setTextColor(context.getResources().getColor(R.color.color_white));
                    attentionButton.setBackgroundResource(R.drawable.social_my_slide_image_attention_button);
                    break;
                case 2://未关注
                    WidgetUtils.setGone(attentionButton, false);
                    attentionButton.setText(R.string.unfocused);
                    attentionButton.setTextColor(context.getResources().getColor(R.color.color_white));
                    attentionButton.setBackgroundResource(R.drawable.social_my_slide_image_attention_button);
                    break;
                case 3://互相关注
                    WidgetUtils.setGone(attentionButton, false);
                    attentionButton.setText("");
                    attentionButton.setBackgroundResource(R.drawable.social_attention_mutual);
                    break;
                default:
                    WidgetUtils.setGone(attentionButton, true);
                    break;
            }
        }
    }

    /**
     * Stored only; bind's click handlers read it when clicked.
     */
    public void setBackClickListener(SlideImageHeaderDelegate.BackClickListener backClickListener) {
        this.backClickListener = backClickListener;
    }
}
