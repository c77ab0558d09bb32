/*
 * Conversation-list presenter that also fetches the latest Q&A notice and lets it decide the
 * list's empty state. sortConversations sends a signed request on the io scheduler and delivers on
 * the main thread to the single noticeSubscriber. onNext records in hasNotice whether a notice
 * exists, which onCompleted and onError read to toggle the empty view before registering the
 * view's listeners. onDestroy unsubscribes that subscriber.
 */
package com.calravo.purchase.im;

import com.calravo.imlib.ui.chat.ConversationListPresenter;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.qa.api.ApiClientProvider;
import com.calravo.purchase.qa.api.ErrorToaster;
import com.calravo.purchase.qa.api.QaApi;
import com.calravo.purchase.qa.api.SignedParamsBuilder;
import com.calravo.purchase.qa.domain.notice.LatestNoticeResponse;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;

/**
 * 会话列表Presenter
 */
public class ChuChuConversationPresenter extends ConversationListPresenter {
	private ChuChuConversationView view;
	
	/**
	 * The view must implement ChuChuConversationView, or this cast throws ClassCastException.
	 */
	public ChuChuConversationPresenter(ConversationListPresenter.ConversationListView view){
		super(view);
		this.view = (ChuChuConversationView) view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (noticeSubscriber != null && !noticeSubscriber.isUnsubscribed()){
			noticeSubscriber.unsubscribe();
		}
	}
	
	public void sortConversations(){
		QaApi api = ApiClientProvider.create().getClient().createService("https://mall-question.example/", QaApi.class);
		Map<String, String> params = new HashMap<>();
		// The same map feeds SignedParamsBuilder and is then passed again as the second argument;
		// project is fixed at 2.
		params.put("tk", AccountHelper.getAuthToken(getActivity().getApplicationContext()));
		params.put("project", "2");
		api.getLatestNotice(SignedParamsBuilder.buildParams(params), params)
		.subscribeOn(rx.schedulers.Schedulers.io())
		.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(noticeSubscriber);
	}
	
	private boolean hasNotice;

	private Subscriber<LatestNoticeResponse> noticeSubscriber = new Subscriber<LatestNoticeResponse>(){
		@Override
		public void onCompleted() {
			// The empty view shows only with zero conversations and no notice; zero conversations
			// plus a notice keeps it hidden.
			if (conversations.size() <= 0 && !hasNotice){
				view.setEmptyViewVisible(true);
			}else{
				view.setEmptyViewVisible(false);
			}
			if (view != null){
				view.registerListeners();
			}
		}

		@Override
		public void onError(Throwable e) {
			if (conversations.size() <= 0 && !hasNotice){
				view.setEmptyViewVisible(true);
			}else{
				view.setEmptyViewVisible(false);
			}
			if (view != null){
				view.registerListeners();
			}
			ErrorToaster.showErrorToast(getActivity(), e);
		}

		@Override
		public void onNext(LatestNoticeResponse response) {
			handleNotice(response);			
		}
		
		public void handleNotice(LatestNoticeResponse noticeResponse){
		    // An early return leaves hasNotice at its previous value.
		    if (noticeResponse == null 
		    		|| !noticeResponse.isSuccess() 
		    		|| !noticeResponse.hasData() 
		    		|| view == null){
		        return;
		    }
		    
			view.showQaMessage(noticeResponse.getData().getNotice());
			// A null notice leaves hasNotice false, so an empty conversation list still passes
			// true to setEmptyViewVisible.
			hasNotice = noticeResponse.getData().getNotice() != null;
		}
	};
	
	

}
