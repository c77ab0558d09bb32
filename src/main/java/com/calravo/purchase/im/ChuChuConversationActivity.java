package com.calravo.purchase.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.utils.date.DateUtils;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.core.utils.device.DensityUtils;
import com.calravo.imlib.core.ImClient;
import com.calravo.imlib.core.conversation.Conversation;
import com.calravo.imlib.ui.activity.ConversationActivity;
import com.calravo.imlib.ui.chat.ConversationListPresenter;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.account.LoginNavigator;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.AnimatedLoadingDialog;
import com.calravo.purchase.qa.domain.User;
import com.calravo.purchase.qa.domain.msg.QAMsgListItem;
import com.calravo.purchase.qa.qamsglist.QAMsgListActivity;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.view.ConfirmDialog;

/**
 * 会话列表Activity
 */
public class ChuChuConversationActivity extends ConversationActivity implements ChuChuConversationView {
	/**
	 * Both presenter hooks go through this factory, and every call builds a new presenter.
	 */
	protected ChuChuConversationPresenter newChuChuPresenter() {
		return new ChuChuConversationPresenter(getViewInterface());
	}
	
	/**
	 * The presenter casts its view to ChuChuConversationView, so the object returned here must
	 * implement it.
	 */
	protected ChuChuConversationView getViewInterface() {
        return this;
    }
	
	@Override
	protected ConversationListPresenter newPresenter() {
		return newChuChuPresenter();
	}

	@Override
	protected com.calravo.core.presenter.Presenter createPresenter() {
		return newChuChuPresenter();
	}

	@Override
	protected ConversationListPresenter.ConversationListView getConversationView() {
		return getViewInterface();
	}

	@Override
	protected RefreshablePage getUi() {
		return getViewInterface();
	}
	
	@Override
    public void onUiReady(Bundle savedInstanceState) {
        super.onUiReady(savedInstanceState);
    }

    private ConfirmDialog confirmDialog;

	private AnimatedLoadingDialog loadingDialog;

	/**
	 * One confirm dialog per activity, reused and reconfigured by every prompt below.
	 */
	public ConfirmDialog showDialog(String message) {
		if (confirmDialog == null) {
			confirmDialog = new ConfirmDialog(this);
		}
		confirmDialog.setMessage(message);
		confirmDialog.setCancelable(false);
		confirmDialog.show();
		return confirmDialog;
	}
    
    @Override
    public void showMessage(String message, final boolean refresh){
    	final ConfirmDialog dialog = showDialog(message);
    	dialog.setPositiveButton("确定", new ConfirmDialog.DialogClickListener() {
			@Override
			public void onClick(View v) {
				if(refresh){
					dialog.dismiss();
					((ConversationListPresenter)getPresenter()).closeView();
				}else{
					dialog.dismiss();
				}
				
			}
		});
    	dialog.show();
    }
    
    @Override
	public void showError(String message) {
        final ConfirmDialog dialog = showDialog(message);
        dialog.clearButtons();
		dialog.setPositiveButton("登录", new ConfirmDialog.DialogClickListener() {
			@Override
			public void onClick(View v) {
				LoginNavigator.startLogin(ChuChuConversationActivity.this);
			}
		});
		dialog.setNegativeButton("取消", new ConfirmDialog.DialogClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling closes the page.
				dialog.dismiss();
				((ConversationListPresenter)getPresenter()).closeView();
			}
		});
	}
    
    @Override
	public void showConnectError(String message) {
        final ConfirmDialog dialog = showDialog(message);
        dialog.clearButtons();
		dialog.setPositiveButton("重新登陆", new ConfirmDialog.DialogClickListener() {
			@Override
			public void onClick(View v) {
				((ConversationListPresenter)getPresenter()).relogin();
			}
		});
		dialog.setNegativeButton("取消", new ConfirmDialog.DialogClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				((ConversationListPresenter)getPresenter()).closeView();
			}
		});
	}
    
    public AnimatedLoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new AnimatedLoadingDialog(this);
        }
        return loadingDialog;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

	@Override
	public void showLoadingDialog() {
		getLoadingDialog().show();
	}

	@Override
	public void dismissLoadingDialog() {
		getLoadingDialog().dismiss();
	}
	
	@Override
    public void stopRefreshing() {
       // The latest Q&A notice is fetched only while no header exists. This keeps refreshes from
       // adding a second header.
       if (getPresenter() != null) {
           if(!hasHeader)
           ((ChuChuConversationPresenter)getPresenter()).sortConversations();
       }
    }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With a header, row 0 is the Q&A entry and every later row is shifted by one. The
		// position is decremented to index into the conversation list.
		if (hasHeader) {
			// the first row is the Q&A message header
			if (position == 0) {
				UmengStat.trackEvent(CalravoApplication.getAppContext(), "msglist_click");
				openQaMsgList();
            return;
			}
			position--;
		} 
		UmengStat.trackEvent(getApplicationContext(), "pc_customservice_callseller");
		// The bounds check skips clicks on rows that no longer map to a conversation.
		if (!CommonUtils.isListEmpty(((ConversationListPresenter)getPresenter()).getConversations()) &&((ConversationListPresenter)getPresenter()).getConversations().size() > position){
			Conversation conversation = ((ConversationListPresenter)getPresenter()).getConversations().get(position);
	        // Stores the unread count of all other sessions. For example, a total of 10 with 3 in
	        // this conversation stores 7. Negative results are clamped to 0.
	        long sessionUnRead = ImClient.getInstance().getTotalUnreadCount() - ImClient.getInstance().getUnreadCount(conversation.getTargetId());
			if (sessionUnRead <= 0) {
				sessionUnRead = 0;
			}
			PreferenceUtils.putLong(getApplicationContext(), "im_spkeys_unread_message_count", sessionUnRead);
			
			// Unread count is cleared before opening so the list redraws without this
			// conversation's badge.
			ImClient.getInstance().clearUnreadCount(conversation.getTargetId());
			adapter.notifyDataSetChanged();
			
			Intent intent = ChuChuChatActivity.createIntent(this, conversation.getTargetId());
			DensityUtils.startActivity(this, intent);
		}
	}
	
	/**
	 * The conversation list needs no query, so an empty string is passed.
	 */
	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, ChuChuConversationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("template", "NATIVE_CONVERSATION");
        bundle.putString("query", "");
		intent.putExtras(bundle);
		return intent;
	}
    
	/**
	 * Set once a header is inserted and never reset for this activity.
	 */
	private boolean hasHeader;
	@Override
	public void showQaMessage(QAMsgListItem msgListItem) {
		if (msgListItem != null) {
			View headerView = View.inflate(this, R.layout.chuchu_qa_msg_item_view, null);
			CustomTextView time = (CustomTextView) headerView.findViewById(R.id.time);
			CustomTextView content = (CustomTextView) headerView.findViewById(R.id.content);
			
			User user = msgListItem.getUser();
			if (user != null) {
				if (msgListItem.isQuestion()) {
					String user_nick_name = user.getNick_name();
					// "%" is the placeholder replaced by the asker's or answerer's nickname.
					content.setText("“%”向您提问了".replace("%", user_nick_name));
				} else {
					String user_nick_name = user.getNick_name();
					content.setText("“%”回答了您的问题".replace("%", user_nick_name));
				}
			}
			
			if (!TextUtils.isEmpty(msgListItem.getAddtime())) {
				// addtime must match "yyyy-MM-dd HH:mm:ss". When it is empty, the time view keeps
				// its layout text.
				time.setText(DateUtils.formatFriendlyTime(DateUtils.parse(msgListItem.getAddtime(), "yyyy-MM-dd HH:mm:ss")));
			}
			
			listView.addHeaderView(headerView);		
			hasHeader = true;
		}
	}

	
	@Override
	public void registerListeners() {
		// The adapter is attached only once, after the notice callback has had its chance to add
		// the header. Before API 19, ListView rejects addHeaderView after setAdapter.
		if (listView.getAdapter() == null){
			listView.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
	}
	
	private void openQaMsgList() {
		QAMsgListActivity.launch(this);
	}
}
