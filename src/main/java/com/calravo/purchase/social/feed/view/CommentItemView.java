/*
 * Shows one comment row on a feed detail. bindDetail sets up the comment-count area from the
 * detail model and then calls bindComment, which fills the avatar, name, time, content and level
 * icon. initView finds the views once and every constructor calls it, so binding works only after
 * construction. Clicking the avatar records an analytics event and opens the commenter's template
 * page.
 */
package com.calravo.purchase.social.feed.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.date.DateUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.social.bean.CommentModel;
import com.calravo.purchase.social.bean.FeedDetailRealModel;
import com.calravo.purchase.social.bean.UserModel;
import com.calravo.purchase.statistic.analytics.UmengStat;

public class CommentItemView extends RelativeLayout {
    public CommentItemView(Context context) {
        super(context);

        initView();
    }

    public CommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public CommentItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView();
    }

    private TextView timeView;
    private CustomImageView avatarView;
    private TextView nameView;
    private TextView contentView;
    private TextView commentNumView;
    private LinearLayout commentTotalLayout;
    private CustomImageView levelView;

    public void initView() {
        inflate(getContext(), R.layout.social_comment_item_view, this);

        commentTotalLayout = (LinearLayout) findViewById(R.id.ctv_comment_total);
        commentNumView = (TextView) findViewById(R.id.feed_detail_comment_num_textview);
        avatarView = (CustomImageView) findViewById(R.id.civ_avatar);
        nameView = (TextView) findViewById(R.id.ctv_comment_name);
        timeView = (TextView) findViewById(R.id.ctv_comment_time);
        contentView = (TextView) findViewById(R.id.ctv_comment_content);
        levelView = (CustomImageView) findViewById(R.id.civ_user_level);
    }


    /**
     * A null comment returns at once and leaves the views showing whatever they showed before. A
     * non-null comment needs a non-null from-user, since every later step reads it.
     */
    private void bindComment(final CommentModel comment) {
        if (comment == null) {
            return;
        }

        ImageLoader.getInstance().displayImage(avatarView, comment.getFromUser().getAvatar(), R.drawable.social_default_photo);
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_info_picdet_main");
                // The listener captures this comment, so each rebind replaces it with one for the
                // new comment.
                TemplateUtils.startTemplate(getContext(), comment.getFromUser().getTemplate(), comment.getFromUser().getQuery());
            }
        });
        nameView.setText(comment.getFromUser().getNickName());
        timeView.setText(DateUtils.formatTime(comment.getTime()));
        Logger.log(" Comment Date   ", DateUtils.formatTime(comment.getTime()));

        UserModel toUser = comment.getToUser();
        if (toUser == null) {
            contentView.setText(comment.getContent());
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            String nickName = toUser.getNickName();
            stringBuilder.append("回复" + nickName + ":" + comment.getContent());
            // Example: nickname "Ann" and content "hi" give the two-character prefix followed by
            // "Ann:hi". The span then runs from 2 to 2 + 3 + 1 = 6, covering "Ann:". An empty
            // nickname gives a span from 2 to 3, covering only the colon.
            SpannableString content = new SpannableString(stringBuilder.toString());
            // Grey out the reply target's nickname and the colon after it
            content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_aaaaaa)),
                    "回复".length(), ("回复".length() + (TextUtils.isEmpty(nickName) ? 1 : nickName.length() + 1)), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            contentView.setText(content);
        }
        // The level icon is hidden when there is no URL. It is shown only after its image load has
        // been requested.
        if (TextUtils.isEmpty(comment.getFromUser().getUserLevelImgUrl())){
            WidgetUtils.setGone(levelView,true);
        }else {
            ImageLoader.getInstance().displayImage(levelView,comment.getFromUser().getUserLevelImgUrl());
            WidgetUtils.setGone(levelView,false);
        }
    }

    public void bindDetail(FeedDetailRealModel detail) {
        // A comment count of -1 hides the whole total area, and any other value shows it, with the
        // number visible only when above zero. Example: 5 shows "5", while 0 shows the area
        // without a number.
        if(detail.getCommentCount()==-1){
            WidgetUtils.setGone(commentTotalLayout,true);
        }else{
            if(detail.getCommentCount()>0){
                commentNumView.setText(""+detail.getCommentCount());
                WidgetUtils.setGone(commentNumView,false);
            }else {
                WidgetUtils.setGone(commentNumView,true);
            }
            WidgetUtils.setGone(commentTotalLayout,false);
        }
        // The comment is bound whatever the count, including when the area is hidden.
        bindComment(detail.getComment());
    }
}
