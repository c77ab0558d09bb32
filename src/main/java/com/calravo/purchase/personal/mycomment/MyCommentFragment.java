/*
 * Drives the "my comments" list by extending BasePresenter and supplying a MyCommentPresenter as
 * its data provider, plus the first-page request parameters. That provider reports back through
 * the MyCommentView setters, which fill the three section fields; onLastPage then reads
 * hasCommented to choose the footer state. The list is refreshed when a launched screen returns
 * RESULT_OK or when a login event arrives over EventBus. Registration happens in onCreate and is
 * undone in onDestroy, so events reach it only between those two calls.
 */
package com.calravo.purchase.personal.mycomment;

import com.calravo.purchase.qa.base.view.QaListView;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.calravo.purchase.microshop.productdetailnew.activity.ProductDetailActivity;
import com.calravo.purchase.qa.api.DefaultErrorHandler;
import com.calravo.purchase.qa.api.ErrorCallback;
import com.calravo.purchase.qa.base.data.DataProvider;
import com.calravo.purchase.qa.base.presenter.BasePresenter;
import com.calravo.purchase.thirdparty.ThirdParty;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的评论列表
 */
public class MyCommentFragment extends BasePresenter<QaListView, DataProvider, MyCommentResponse> implements MyCommentView {

	public MyCommentFragment(boolean makeSureExhibition) {
		super(makeSureExhibition);
	}

	@Override
	protected DataProvider createDataProvider() {
		return createMyCommentPresenter();
	}

	/**
	 * Separate factory so a subclass can return a different MyCommentPresenter without overriding
	 * createDataProvider.
	 */
	protected MyCommentPresenter createMyCommentPresenter() {
		return new MyCommentPresenter();
	}

	/**
	 * These three fields are written only by MyCommentPresenter.storeData through the
	 * MyCommentView callbacks, and read by the getters and onLastPage.
	 */
	private boolean hasCommenting;// 正在评论中是否有数据

	private boolean hasCommented;// 已评论中是否有数据

	/**
	 * Stays 0 until a response reports a positive commented count; later pages with a zero count
	 * leave the last positive value in place.
	 */
	private int commentedCount;

	@Override
	public Map<String, String> createQueryParams() {
		// The presenter sends this same map twice: signed as the query string and unchanged as the
		// form fields.
		Map<String, String> extraParams = new HashMap<String, String>();
		extraParams.put("comment_type", "");
		extraParams.put("comment_last_id", "0");
		return extraParams;
	}

	@Override
	public String getDefaultTemplate() {
		return null;
	}

	@Override
	protected ErrorCallback createHelper() {
		return new DefaultErrorHandler(getActivity());
	}

	@Override
	public void setCommentedCount(int count) {
		commentedCount = count;
	}

	@Override
	public void setHasCommenting(boolean hasCommenting) {
		this.hasCommenting = hasCommenting;
	}

	@Override
	public void setHasCommented(boolean hasCommented) {
		this.hasCommented = hasCommented;
	}

	/**
	 * 是否有正在评论的数据
	 */
	public boolean hasCommentingData() {
		return hasCommenting;
	}

	/**
	 * 已评论内容数量
	 * @return
	 */
	public int getCommentedCount() {
		return commentedCount;
	}

	/**
	 * 打开商品详情页
	 * @param productId
	 * @param boothId
	 */
	public void openProductDetail(String productId, String boothId) {
		// Nothing is launched when the fragment has no Activity, for example after it is detached,
		// or when the product id is null or empty.
		if (getActivity() == null || TextUtils.isEmpty(productId)) {
			return;
		}
		ProductDetailActivity.launch(getActivity(), productId, boothId, "", 8, "", false, "");
	}

	/**
	 * 评论后刷新数据
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK triggers a refresh, so cancelled or failed returns keep the current list.
		if (resultCode == Activity.RESULT_OK){
			refreshIfNeeded();
		}
	}

	@Override
	public void onLastPage() {
		// The UI is cast to CommentListView, so whatever view is attached must implement it.
		if (getUi() != null && ((CommentListView) getUi()).getStatusView() != null) {
			// The second setLoadingState argument follows hasCommented, so the last-page footer
			// differs when the commented section came back empty.
			if (hasCommented) {
				((CommentListView) getUi()).getStatusView().setLoadingState(false, true);
			} else ((CommentListView) getUi()).getStatusView().setLoadingState(false, false);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must stay paired with the unregister in onDestroy; EventBus rejects registering the same
		// subscriber twice.
		EventBus.getDefault().register(this);
	}

	/**
	 * 监听第三方登录事件
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ThirdParty thirdParty) {
		// Switching on a null enum would throw NullPointerException, hence the guard.
		if (thirdParty != null){
			switch (thirdParty) {
				// All five login types fall through to the same refresh; any other ThirdParty
				// value is ignored.
				case LOGIN_BY_WECHAT:
				case LOGIN_BY_TAOBAO:
				case LOGIN_BY_QQ:
				case LOGIN_BY_PHONE:
				case LOGIN_BY_WEB:
					// 如有必要则刷新列表
					refreshIfNeeded();
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
