/*
 * Fills each conversation list row from a Conversation: avatar and name from its user info, its
 * time, its last message and an unread badge. Missing user info, a missing avatar or an empty name
 * fall back to the default customer icon and the label "客服". The base ItemLoadingHelper supplies
 * the items and the view holders, and bindView binds each one.
 */
package com.calravo.imlib.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calravo.core.adapter.base.ItemLoadingHelper;
import com.calravo.core.adapter.base.ViewHolder;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.date.DateUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.imlib.R;
import com.calravo.imlib.core.conversation.Conversation;
import com.calravo.imlib.core.message.UserInfo;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

public class ConversationAdapter extends ItemLoadingHelper<Conversation> {

    private static final String TAG = ConversationAdapter.class.getSimpleName();

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");

    private Map<String, UserInfo> userInfos = new ArrayMap<>();

    /**
     * The data list and the viewTypes array go straight to ItemLoadingHelper, which handles item
     * lookup and layout choice.
     */
    public ConversationAdapter(@NonNull Context context, @NonNull List<Conversation> data, int[] viewTypes) {
        super(context, data, viewTypes);
    }

    @Override
    public void bindView(ViewHolder holder, int position, ViewGroup vg) {
        bindConversation(holder, position);
    }

    private void bindConversation(ViewHolder holder, int position) {
        // A null item at this position leaves the row exactly as the recycled holder had it.
        Conversation conversation = (Conversation)getItem(position);
        if (conversation != null) {
            UserInfo userInfo = conversation.getUserInfo();
            CustomImageView ivAvatar = (CustomImageView)holder.findView(R.id.avatar);
            TextView nameView = (TextView) holder.findView(R.id.name);
            if (userInfo != null) {
                // A null avatar uses the default icon directly; otherwise the avatar's string form
                // is loaded, with the same icon as the placeholder.
                if (userInfo.getAvatar() == null) {
                    ivAvatar.setImageResource(R.drawable.im_customer_icon);
                } else {
                    ImageLoader.getInstance().loadImage(ivAvatar, userInfo.getAvatar().toString(), R.drawable.im_customer_icon);
                }
                if (TextUtils.isEmpty(userInfo.getUserName())) {
                    nameView.setText("客服");
                } else {
                    nameView.setText(userInfo.getUserName());
                }
            } else {
                ivAvatar.setImageResource(R.drawable.im_customer_icon);
                nameView.setText("客服");
            }

            TextView timeView = (TextView) holder.findView(R.id.time);
            // The raw timestamp is turned into display text by DateUtils.formatTime.
            timeView.setText(DateUtils.formatTime(conversation.getTimestamp()));

            TextView messageView = (TextView) holder.findView(R.id.message);
            messageView.setText(conversation.getLastMessage());

            TextView numberView = (TextView) holder.findView(R.id.unread_msg_number);
            long messageCount = conversation.getUnreadCount();
            // A count of zero or less hides the badge; any positive count is shown as plain
            // digits.
            if (messageCount <= 0) {
                numberView.setVisibility(View.GONE);
            } else {
                numberView.setVisibility(View.VISIBLE);
                numberView.setText(messageCount+"");
            }
        }
    }

}
