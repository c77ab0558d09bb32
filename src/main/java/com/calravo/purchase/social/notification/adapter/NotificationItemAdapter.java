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
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.social.bean.NotificationListModel;
import com.calravo.purchase.social.bean.UserModel;
import com.calravo.purchase.social.notification.view.SystemPresenter;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.List;

/**
 * Row delegate for system notifications. It receives the presenter's whole list and binds one
 * position at a time.
 */
public class NotificationItemAdapter extends ItemViewDelegate<List<NotificationListModel>> {

    private SystemPresenter presenter;

    public NotificationItemAdapter(Context context, int viewType, SystemPresenter presenter) {
        super(context, viewType);
        this.presenter = presenter;

    }

    @Override
    public boolean isForViewType(@NonNull List<NotificationListModel> data, int position) {
        // Claims every non-null position, so null entries are left for another delegate.
        return data.get(position) != null;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent) {
        return ItemViewHolder.inflate(context, parent, R.layout.social_new_notification_item_view);
    }

    @Override
    public void onBindViewHolder(@NonNull List<NotificationListModel> data, final int position, @NonNull ItemViewHolder holder) {
        final NotificationListModel item = data.get(position);
        if (item != null) {
            UserModel userModel = item.getFromUser();
            if (userModel != null) {
                ImageLoader.getInstance().display((CustomImageView) holder.findView(R.id.civ_notify_avatar), userModel.getAvatar(), R.drawable.loading_product);
                holder.setText(R.id.ctv_notify_nickname, userModel.getNickName());
            }
            // Status 0 means unread. Such a row shows the red dot, and tapping it reports the
            // read.
            if (item.getStatus() == 0) {
                holder.showView(R.id.iv_red_point);
            } else {
                holder.hideView(R.id.iv_red_point);
            }

            holder.setText(R.id.ctv_notify_time, DateUtils.formatTime(item.getTime()));
            holder.setText(R.id.ctv_notify_description, item.getDescription());
            // A new listener is set on every bind, so a recycled row always opens the item it
            // currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_notice_sysmes");

                    TemplateUtils.startTemplate(context, item.getTemplate(), item.getQuery());
                    if (context instanceof Activity) {
                        CommonUtils.applyActivityTransition((Activity) context, false);
                    }
                    // Only unread items are reported. Tapping an already read row never calls
                    // markRead again.
                    if (presenter != null && item.getStatus() == 0) {
                        presenter.markRead(position, item.getNoticeId());
                    }

                }
            });
        }
    }
}
