/*
 * Binds one user per row: an avatar with a placeholder, a level badge, the nickname and a follow
 * button. The button's text, colour and background depend on the row's follow status. Tapping the
 * row logs analytics events and opens the user's template. Tapping the button goes through
 * bindAttentionButton, which either asks for confirmation and then calls the listener's unfollow,
 * or calls follow directly. fromPage only decides which list event is logged.
 */
package com.calravo.purchase.social.feed.adapter.delegate.attention;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.calravo.core.adapter.recyclerview.delegate.ItemViewDelegate;
import com.calravo.core.recycler.ItemViewHolder;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.social.bean.UserModel;
import com.calravo.purchase.social.bean.attention.MyAttentionUserListModel;
import com.calravo.purchase.social.feed.presenter.FeedActionListener;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.view.ConfirmDialog;

import java.util.List;

public class MyAttentionAdapter extends ItemViewDelegate<List<MyAttentionUserListModel>> {

	private Context context;
	private FeedActionListener listener;
    private ItemViewHolder viewHolder;
    /**
     * Compared trimmed against "fans_page" on row taps; any other value logs the follow-list
     * event.
     */
    private String fromPage;
	
	public MyAttentionAdapter(Context context, int id, FeedActionListener listener, String fromPage) {
		super(context, id);
		this.context = context;
		this.listener = listener;
        this.fromPage = fromPage;
	}
	
	@Override
	public boolean isForViewType(@NonNull List<MyAttentionUserListModel> items, int position) {
		MyAttentionUserListModel data = items.get(position);
		// False for a null entry and true for any other, since every non-null element of this list
		// already has the checked type. So this delegate claims every non-null row.
		return null == data == true ? false : data instanceof MyAttentionUserListModel;
	}

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent) {
        // Each new holder overwrites this field, so it refers only to the most recently created
        // one.
        viewHolder = ItemViewHolder.inflate(context, parent, R.layout.social_myattention_item);
        return viewHolder;
    }
	
	@Override
	public void onBindViewHolder(@NonNull List<MyAttentionUserListModel> items, final int position, @NonNull ItemViewHolder viewHolder) {
		final MyAttentionUserListModel data = items.get(position);
        if (data != null) {
			CustomImageView headBg = (CustomImageView)viewHolder.getView(R.id.civ_myattention_headerview);
			// Each non-null row must carry a user model, because it is dereferenced here without a
			// check.
			ImageLoader.getInstance().displayImageWithPlaceholder(headBg, data.getUserModel().getAvatar(), R.drawable.social_default_photo);

            CustomImageView userAttentionMarkIcon = (CustomImageView)viewHolder.getView(R.id.civ_user_attention_mark_icon);
            ImageLoader.getInstance().displayImage(userAttentionMarkIcon, data.getUserModel().getUserLevelImgUrl());

			CustomTextView userName = ((CustomTextView)viewHolder.getView(R.id.civ_myattention_username));
			userName.setText(data.getUserModel().getNickName());
			
			final CustomTextView button = (CustomTextView)viewHolder.getView(R.id.civ_myattention_attention_button);
            // Status 1 shows the focused text on a grey background, 2 shows the unfocused text on
            // a red one, and 3 shows a text-less mutual background. Status 0 or any other value
            // hides the button.
            switch (data.getFollowStatus()) {
            case 0:
                 WidgetUtils.setGone(button, true);
                 break;
            case 1:
                 //已关注状态.
                 WidgetUtils.setGone(button, false);
                 button.setText(R.string.focused);
                 button.setTextColor(context.getResources().getColor(R.color.color_666666));
                 button.setBackgroundResource(R.drawable.social_attention_gray);
                 break;
            case 2:
                 //未关注状态.
                 WidgetUtils.setGone(button, false);
                 button.setText(R.string.unfocused);
                 button.setTextColor(context.getResources().getColor(R.color.color_fa2b5c));
                 button.setBackgroundResource(R.drawable.social_attention_red);
                 break;
            case 3:
                 //相互关注.
                 WidgetUtils.setGone(button, false);
                 //去掉text的显示
                 button.setText("");
                 button.setBackgroundResource(R.drawable.social_attention_mutual_black);
                 break;
            default:
                 WidgetUtils.setGone(button, true);
                 break;
        }
            // Called on every bind because a recycled holder would otherwise keep the click
            // handler, user and position of the row it showed before.
            bindAttentionButton(button, data.getUserModel(), data.getFollowStatus(), listener, position);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // This first event is logged on every row tap; which second event follows
                    // depends on fromPage.
                    UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_info_mypic");
                    if (StringUtils.isEqualTrimmed(fromPage, "fans_page")) {
                        UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_info_fanslist");
                    } else {
                        UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_info_followlist");    
                    }
                    // Opens the user's page from the template and query carried on the user model.
                    TemplateUtils.startTemplate(context, data.getUserModel().getTemplate(), data.getUserModel().getQuery());
                }
            });

		}
		
	}

    /**
     * Installs the button's click handler for one row. followStatus, user and position are
     * captured at bind time, so a status change reaches the button only after the row is bound
     * again.
     */
    private void bindAttentionButton(final CustomTextView button, final UserModel user, final int followStatus, final FeedActionListener listener, final int position) {
        // Does nothing here, but it receives the status on every bind, so a subclass that
        // overrides it sees each bound status.
        onPositionChanged(followStatus);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, the button stays tappable but does nothing.
                if (null != listener) {
                    // Statuses 1 and 3 lead to an unfollow after confirmation, and 2 leads to an
                    // immediate follow. Status 0 and other values have no case and do nothing; the
                    // button is hidden for them anyway.
                    switch (followStatus) {
                        case 1:
                        case 3:
                            //取消关注
                            ConfirmDialog confirmDialog = new ConfirmDialog(context);
                            confirmDialog.setTitle("提示");
                            confirmDialog.setMessage(context.getResources().getString(R.string.attention_cancel_message));
                            // The negative handler is empty, so cancelling adds nothing beyond
                            // what the dialog itself does.
                            confirmDialog.setNegativeButton(context.getResources().getString(R.string.attention_cancel_cancel), new ConfirmDialog.DialogClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            confirmDialog.setPositiveButton(context.getResources().getString(R.string.attention_cancel_sure), new ConfirmDialog.DialogClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Reached only from the positive button, so an unfollow always
                                    // needs the user's confirmation.
                                    listener.unfollow(position, user.getUserId());
                                }
                            });
                            confirmDialog.show();

                            break;
                        case 2:
                            //关注
                            listener.follow(position, user.getUserId());
                            break;
                    }
                }
            }
        });


    }
    
    public void onPositionChanged(int followStatus) {
        
    }
}
