package com.calravo.purchase.social.notification.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.calravo.core.recycler.ItemViewHolder;
import com.calravo.core.adapter.recyclerview.delegate.ItemViewDelegate;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.date.DateUtils;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.social.bean.FeedImageModel;
import com.calravo.purchase.social.bean.NewLaudListModel;
import com.calravo.purchase.social.bean.UserModel;
import com.calravo.purchase.social.notification.view.LikePresenter;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.List;

/**
 * 点赞通知Adapter
 */
public class LaudNoticeItemAdapter extends ItemViewDelegate<List<NewLaudListModel>> {

    //通知presenter
    private LikePresenter presenter;

    public LaudNoticeItemAdapter(Context context, int viewType, LikePresenter presenter) {
        super(context, viewType);
        this.presenter = presenter;
    }

    @Override
    public boolean isForViewType(@NonNull List<NewLaudListModel> data, int position) {
        return data.get(position) != null;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent) {
        return ItemViewHolder.inflate(context, parent, R.layout.social_new_laud_item_view);
    }

    @Override
    public void onBindViewHolder(@NonNull List<NewLaudListModel> list, final int position, @NonNull ItemViewHolder holder) {
        // A null model binds nothing, so a recycled holder keeps the prior row's content.
        final NewLaudListModel model = list.get(position);
        if (model != null) {
            final UserModel fromUser = model.getFromUser();
            if (fromUser != null) {
                //头像
                ImageLoader.getInstance().displayImage((CustomImageView) holder.getView(R.id.civ_avatar), fromUser.getAvatar(), R.drawable.social_default_photo);
                //点击头像
                holder.getView(R.id.civ_avatar).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TemplateUtils.startTemplate(context, fromUser.getTemplate(), fromUser.getQuery());
                    }
                });
                //昵称
                holder.setText(R.id.ctv_user_nickname, fromUser.getNickName());
                // setOnClickListener replaces the listener set above, so this one is the one in
                // effect.
                holder.getView(R.id.civ_avatar).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TemplateUtils.startTemplate(context, fromUser.getTemplate(), fromUser.getQuery());
                    }
                });
            }
            // With no feed picture, the item click listener is cleared.
            final FeedImageModel feedPicObj = model.getFeedPicObj();
            if (feedPicObj != null) {
                //如果为图片,则加载图片
                ImageLoader.getInstance().displayImage((CustomImageView) holder.getView(R.id.civ_feed_image), feedPicObj.getCover(), R.drawable.loading_product);
                //点击赞相关印象
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_notice_likemes");
                        // Opens directly by template and query, with no extra bundle flags.
                        TemplateUtils.startTemplate(context, feedPicObj.getTemplate(), feedPicObj.getQuery());
                        if (context instanceof Activity) {
                            CommonUtils.applyActivityTransition((Activity) context, false);
                        }
                        // Only unread notices (status 0) are marked read, and only when a
                        // presenter was given.
                        if (presenter != null && model.getStatus() == 0) {
                            presenter.markRead(position, model.getNoticeId());
                        }
                    }
                });
            } else {
                holder.itemView.setOnClickListener(null);
            }
            //是否多人赞我
            if (StringUtils.isBlank(model.getUserDes())) {
                WidgetUtils.setGone(holder.getView(R.id.ctv_user_count), true);
            } else {
                WidgetUtils.setGone(holder.getView(R.id.ctv_user_count), false);
                holder.setText(R.id.ctv_user_count, model.getUserDes());
            }
            //相关描述
            holder.setText(R.id.ctv_description, model.getDescription());
            holder.setText(R.id.ctv_laud_time, DateUtils.formatTime(model.getTime()));
            // Status 0 means unread, which shows the red dot.
            if (model.getStatus() == 0) {
                WidgetUtils.setGone(holder.getView(R.id.iv_red_point), false);
            } else {
                WidgetUtils.setGone(holder.getView(R.id.iv_red_point), true);
            }
        }
    }
}
