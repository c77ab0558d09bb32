/*
 * Presenter behind the bind settings screen. Each public action builds an AccountApi, sends one
 * request and reports the outcome to the BindView2 it holds. loadBindStatus and bindAccount show a
 * progress indicator and dismiss it in every callback path; unbindAccount shows none, and
 * confirmUnbind reaches it through a confirmation dialog. Status 0 counts as success, and other
 * statuses are shown to the user. Results reach the view through getView, so a view must have been
 * supplied through the constructor, setView or setUi.
 */
package com.calravo.purchase.account.bind;

import android.view.View;

import com.calravo.core.exception.NetWorkError;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.purchase.account.AccountApi;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.base.BaseLoadingPage;
import com.calravo.purchase.microshop.action.DefaultStatusHandler;
import com.calravo.purchase.view.ConfirmDialog;

/**
 * 帐号绑定的Presenter
 */
public class BindSettingsPresenter extends BaseLoadingPage {

	private BindView2 view;

	@Override
	public RefreshablePage getUi() {
		return getView();
	}

	@Override
	public void setUi(RefreshablePage ui) {
		// The cast makes setUi throw ClassCastException for any page that does not implement
		// BindView2.
		setView((BindView2) ui);
	}

	public BindSettingsPresenter(boolean override, BindView2 view) {
		super(override);
		this.view = view;
	}

	public BindView2 getView() {
		return view;
	}

	public void setView(BindView2 view) {
		this.view = view;
	}

	/**
	 * 装载账号信息，从网络请求
	 */
	public void loadBindStatus() {
		showProgress();
		AccountApi api = new AccountApi(getActivity(), "", "", "");
		api.getBindStatus(new HttpCallback() {
			@Override
			public void onResponse(Object response) {
				// The callback receives a plain Object, and the cast assumes getBindStatus
				// delivers a BindStatusResponse.
				handleBindStatus((BindStatusResponse) response);
			}

			@Override
			public void onErrorResponse(NetWorkError error) {
				dismissLoading();
				ToastUtils.show(getActivity(), "获取绑定信息失败");
				getView().onBindStatusFailed();
			}

			public void handleBindStatus(BindStatusResponse response) {
				dismissLoading();
				// A null response dismisses the progress indicator but notifies the view of
				// nothing.
				if (response != null) {
					if (response.getStatus() == 0) {
						getView().onBindStatusLoaded(response);
					}else {
						// The handler is created with the server status and info and no reference
						// to it is kept; the view is then told that loading failed.
						new DefaultStatusHandler(getActivity(), response.getStatus(),
								false, true, response.getInfo());
						getView().onBindStatusFailed();
					}
				}
			}
		});
	}
	/**
	 * Shows a confirm/cancel dialog. Only the confirm button calls unbindAccount with the given
	 * key; cancel does nothing.
	 */
	public void confirmUnbind(final String platform){
		final ConfirmDialog dlg = new ConfirmDialog(getActivity());
		dlg.setTitle("提示");
		dlg.setMessage("确认要解除绑定吗？");
		dlg.setPositiveButton("确认", new ConfirmDialog.DialogClickListener() {
			
			@Override
			public void onClick(View v) {
				unbindAccount(platform);
			}
		});
		dlg.setNegativeButton("取消", new ConfirmDialog.DialogClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		dlg.show();
	}


	public void bindAccount(final String platform) {
		showProgress();
		AccountApi api = new AccountApi(getActivity(), "", "", "");
		// Sends the platform key through bindPhone for every platform. On status 0 the returned
		// phone number is stored through AccountHelper before the view is told, so the response
		// must carry data and user_info.
		api.bindPhone(platform, new HttpCallback() {
			@Override
			public void onResponse(Object obj) {
				handleBindResponse((BindResponse) obj);
			}

			@Override
			public void onErrorResponse(NetWorkError error) {
				dismissLoading();
				ToastUtils.show(getActivity(), "绑定失败");
			}

			public void handleBindResponse(BindResponse response) {
				dismissLoading();
				if (response != null) {
					if (response.getStatus() == 0) {
						ToastUtils.show(getActivity(), "绑定成功");
						AccountHelper.setPhoneNumber(getActivity(), response.getData()
								.getUser_info().getPhone_number());
						getView().onBindSuccess(platform);
					} else {
						// A non-zero status shows the server's info and hands the status to
						// DefaultStatusHandler but does not call onBindFailed; onBindFailed is
						// reached only on a null response.
						ToastUtils.show(getActivity(), response.getInfo());
						new DefaultStatusHandler(getActivity(), response.getStatus(),
								false, true);
					}
				} else {
					ToastUtils.show(getActivity(), "绑定失败");
					getView().onBindFailed(platform);
				}
			}
		});
	}


	/**
	 * No progress indicator is shown, and a null response reports nothing to the view.
	 */
	public void unbindAccount(final String platform) {
		AccountApi api = new AccountApi(getActivity(), "", "", "");
		api.unbindPhone(platform, new HttpCallback() {
			@Override
			public void onResponse(Object response) {
				handleUnbindResponse((BaseResponse) response);
			}

			@Override
			public void onErrorResponse(NetWorkError error) {
				ToastUtils.show(getActivity(), "解绑失败");
				getView().onUnbindFailed(platform);
			}

			public void handleUnbindResponse(BaseResponse response) {
				if (response != null) {
					if (response.getStatus() == 0) {
						ToastUtils.show(getActivity(), "解绑成功");
						getView().onUnbindSuccess(platform);
					} else if(response.getStatus() == 25){
						ToastUtils.show(getActivity(), response.getInfo());
						getView().onUnbindFailed(platform);
					}else {
						ToastUtils.show(getActivity(), response.getInfo());
						getView().onUnbindFailed(platform);
					}
				}
			}
		});
	}

	/**
	 * Callbacks driven by the presenter; each platform argument echoes the key that was passed to
	 * bindAccount or unbindAccount.
	 */
	public interface BindView2 extends RefreshablePage {
		void onBindStatusLoaded(BindStatusResponse response);
		void onUnbindSuccess(String platform);
		void onUnbindFailed(String platform);
		void onBindStatusFailed();
		void onBindSuccess(String platform);
		void onBindFailed(String platform);
	}
}
