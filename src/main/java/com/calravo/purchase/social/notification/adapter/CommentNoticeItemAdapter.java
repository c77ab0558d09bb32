/*
 * Binds one comment notification row in a recycler list: one user's name and avatar, the comment
 * time and content, a description, the feed picture and an unread dot. Tapping the avatar opens
 * that user's template. When a feed picture exists, tapping the row opens the feed detail at its
 * comments and asks the presenter to mark an unread notice read.
 */
package com.calravo.purchase.social.notification.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.calravo.core.recycler.ItemViewHolder;
import com.calravo.core.adapter.recyclerview.delegate.ItemViewDelegate;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.date.DateUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.social.bean.CommentModel;
import com.calravo.purchase.social.bean.FeedImageModel;
import com.calravo.purchase.social.bean.NewCommentListModel;
import com.calravo.purchase.social.bean.UserModel;
import com.calravo.purchase.social.notification.view.CommentPresenter;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.List;

/**
 * 评论通知Adapter
 */
public class CommentNoticeItemAdapter extends ItemViewDelegate<List<NewCommentListModel>> {

    //通知presenter
    private CommentPresenter presenter;

    /**
     * The presenter may be null; then taps never mark notices read.
     */
    public CommentNoticeItemAdapter(Context context, int viewType, CommentPresenter presenter) {
        super(context, viewType);
        this.presenter = presenter;
    }

    @Override
    public boolean isForViewType(@NonNull List<NewCommentListModel> data, int position) {
        // Claims every non-null item, so it serves any such item in a list that registers only
        // this delegate.
        return data.get(position) != null;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent) {
        return ItemViewHolder.inflate(context, parent, R.layout.social_new_comment_item_view);
    }

    @Override
    public void onBindViewHolder(@NonNull List<NewCommentListModel> list, final int position, @NonNull ItemViewHolder holder) {
        // position is final so the row click handler can pass it to the presenter; it is the
        // position at bind time, not at tap time.
        final NewCommentListModel model = list.get(position);
        // A null item binds nothing, leaving the holder's previous content in place.
        if (model != null) {
            CommentModel commentModel = model.getComment();
            // Without a comment model, the name, avatar, time and content are not set for this
            // row.
            if (commentModel != null) {
                final UserModel fromUser = commentModel.getFromUser();
                final UserModel toUser = commentModel.getToUser();
                //如果toUser为空，那么头像是评论人的头像，名称是评论人的，否则就是相反的
                if (toUser == null) {
                    holder.setText(R.id.ctv_user_nickname, fromUser.getNickName());
                    //评论者的头像
                    ImageLoader.getInstance().displayImage((CustomImageView) holder.getView(R.id.civ_avatar), fromUser.getAvatar(), R.drawable.social_default_photo);
                } else {
                    holder.setText(R.id.ctv_user_nickname, toUser.getNickName());
                    //被评论人的头像
                    ImageLoader.getInstance().displayImage((CustomImageView) holder.getView(R.id.civ_avatar), toUser.getAvatar(), R.drawable.social_default_photo);
                }
                //点击头像
                holder.getView(R.id.civ_avatar).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_info_notice");
                        UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_info_picdet_comments");
                        // Opens the same user whose name and avatar were shown above, chosen by
                        // the same toUser test.
                        if (toUser == null) {
                            TemplateUtils.startTemplate(context, fromUser.getTemplate(), fromUser.getQuery());
                        } else {
                            TemplateUtils.startTemplate(context, toUser.getTemplate(), toUser.getQuery());
                        }
                    }
                });
                //评论时间
                holder.setText(R.id.ctv_laud_time, DateUtils.formatTime(commentModel.getTime()));
                //评论内容
                holder.setText(R.id.ctv_comment_content, commentModel.getContent());

            }
            // With no feed picture, the item click listener is cleared.
            final FeedImageModel feedPicObj = model.getFeedPicObj();
            if (feedPicObj != null) {
                ImageLoader.getInstance().displayImage((CustomImageView) holder.getView(R.id.civ_feed_image), feedPicObj.getCover(), R.drawable.loading_product);
                //点击评论相关印象
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the feed picture's template with FEED_DETAIL_JUMP_COMMENT set. The
                        // notice is marked read only if its status is still 0 at tap time and a
                        // presenter was given.
                        UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_notice_commentmes");
                        Bundle bundle = new Bundle();
                        bundle.putString("template", feedPicObj.getTemplate());
                        bundle.putString("query", feedPicObj.getQuery());
                        bundle.putBoolean("FEED_DETAIL_JUMP_COMMENT", true);
                        TemplateUtils.startTemplate(context, -1, bundle);
                        if (context instanceof Activity) {
                            CommonUtils.applyActivityTransition((Activity) context, false);
                        }
                        if (presenter != null && model.getStatus() == 0) {
                            presenter.markRead(position, model.getNoticeId());
                        }
                    }
                });
            } else {
                holder.itemView.setOnClickListener(null);
            }

            //相关描述
            holder.setText(R.id.ctv_comment_desc, model.getDescription());
            //是否已读
            if (model.getStatus() == 0) {
                // Status 0 means unread: the red dot shows for 0 and is hidden for any other
                // status.
                WidgetUtils.setGone(holder.getView(R.id.iv_red_point), false);
            } else {
                WidgetUtils.setGone(holder.getView(R.id.iv_red_point), true);
            }
        }
    }
}
