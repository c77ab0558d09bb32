/*
 * Screen for linking and unlinking QQ, WeChat and Taobao accounts, with one toggle row per
 * platform. process asks the presenter to load bind status, onBindStatusLoaded switches rows on,
 * and the bind and unbind callbacks switch them on or off. Tapping a checked row asks the
 * presenter to confirm an unbind. Tapping an unchecked row starts third-party authorization, whose
 * result arrives later as a ThirdParty event over EventBus and becomes a presenter bindAccount
 * call. The EventBus registration lasts from onCreate to onDestroy.
 */
package com.calravo.purchase.account.bind;

import android.os.Bundle;
import android.view.View;

import com.calravo.core.page.RefreshablePage;
import com.calravo.core.presenter.Presenter;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.R;
import com.calravo.purchase.account.AccountConstants;
import com.calravo.purchase.app.activity.BaseMVPActivity;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.thirdparty.TaoBao;
import com.calravo.purchase.thirdparty.TencentShare;
import com.calravo.purchase.thirdparty.ThirdParty;
import com.calravo.purchase.thirdparty.WeChat;
import com.calravo.purchase.view.SettingsItem;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindSettingsActivity extends BaseMVPActivity implements
		View.OnClickListener, BindSettingsPresenter.BindView2{

	private SettingsItem qqItem;
	private SettingsItem weixinItem;
	private SettingsItem taobaoItem;
	/**
	 * Holds the WeChat key the server last reported, "WEIXIN" or "WEIXIN_UNION", so a WeChat unbind
	 * sends that key.
	 */
	private String platform = "WEIXIN";

	@Override
	protected Presenter createPresenter() {
		return newPresenter();
	}

	@Override
	protected RefreshablePage getUi() {
		return newUi();
	}

	@Override
	protected int setContentView() {
		return R.layout.activity_bind_settings;
	}

	/**
	 * Passes false as the constructor's override argument and this activity as the view;
	 * subclasses can override newPresenter and newUi to supply other objects.
	 */
	protected BindSettingsPresenter newPresenter() {
		return new BindSettingsPresenter(false,this);
	}

	protected BindSettingsPresenter.BindView2 newUi() {
		return this;
	}

	@Override
	protected void initViews() {
		super.initViews();
		// setViewListener and every callback below dereference these three fields, so each lookup
		// must find its row.
		qqItem = (SettingsItem) mViewFinder.find(R.id.bindqq);
		weixinItem = (SettingsItem) mViewFinder.find(R.id.bindweixin);
		taobaoItem = (SettingsItem) mViewFinder.find(R.id.bindtaobao);
		initTopBar();
	}

	@Override
	protected void setViewListener() {
		super.setViewListener();
		qqItem.setOnClickListener(this);
		weixinItem.setOnClickListener(this);
		taobaoItem.setOnClickListener(this);
	}

	@Override
	protected void process() {
		// After the base setup, this starts the network fetch whose result comes back through
		// onBindStatusLoaded or onBindStatusFailed.
		super.process();
		((BindSettingsPresenter) getPresenter()).loadBindStatus();
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bindqq:
			// The row's checked state chooses the action: checked means already bound, so the tap
			// offers an unbind; unchecked starts authorization.
			if (qqItem.isChecked()) {
				((BindSettingsPresenter) getPresenter()).confirmUnbind("QQ");
			} else {
				TencentShare qqShare = new TencentShare(this, null);
				qqShare.bindQQ(AccountConstants.AuthType.BIND_ACCOUNT);
			}
			break;
		case R.id.bindweixin:
			if (weixinItem.isChecked()) {
				((BindSettingsPresenter) getPresenter()).confirmUnbind(platform);
			} else {
				// A completed WeChat bind is sent to the server as "WEIXIN" by onEventMainThread,
				// whichever key was last reported.
				WeChat weChat = new WeChat(this);
				weChat.login("BIND_ACCOUNT");
			}
			break;
		case R.id.bindtaobao:
			if (taobaoItem.isChecked()) {
				((BindSettingsPresenter) getPresenter()).confirmUnbind("TAOBAO");
			} else {
				TaoBao taobao = new TaoBao(this, AccountConstants.AuthType.BIND_ACCOUNT);
				// Only the Taobao path records the auth type in AppManager here before
				// authorizing; the QQ and WeChat paths pass it to their helpers instead.
				AppManager.getInstance().setAuthType(AccountConstants.AuthType.BIND_ACCOUNT);
				taobao.authrize();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Runs on the main thread. Each BIND_BY_* event finishes a bind started in onClick by sending
	 * the matching platform key to the server. Any LOGIN_BY_* event re-fetches bind status so the
	 * rows follow a login made elsewhere. All other values are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ThirdParty type) {
		switch (type) {
			case BIND_BY_QQ:
				((BindSettingsPresenter) getPresenter()).bindAccount("QQ");
				break;
			case BIND_BY_WECHAT:
				((BindSettingsPresenter) getPresenter()).bindAccount("WEIXIN");
				break;
			case BIND_BY_TAOBAO:
				((BindSettingsPresenter) getPresenter()).bindAccount("TAOBAO");
				break;
			case LOGIN_BY_PHONE:
			case LOGIN_BY_TAOBAO:
			case LOGIN_BY_QQ:
			case LOGIN_BY_WECHAT:
				((BindSettingsPresenter) getPresenter()).loadBindStatus();
				break;
			default:
				
				break;
		}
	}
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		 // Must stay paired with the unregister in onDestroy, otherwise events could be delivered
		 // to a destroyed activity.
		 EventBus.getDefault().register(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initTopBar() {
		topBarView.setTopBarStyle(TopBarStyle.DEFAULT_STYLE);
		topBarView.getMiddleView().setTopBarTitle(
				AppManager.getInstance().getString(R.string.bind_setup));
		topBarView.getLeftView().setOnLeftTextViewClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
						CommonUtils.applyActivityTransition(
								BindSettingsActivity.this, true);
					}
				});
	}

	@Override
	public void onBindStatusLoaded(BindStatusResponse response) {
		// getData() must be non-null here, since only the list inside it is checked; the presenter
		// calls this method only when status is 0.
		List<String>status = response.getData().getBind_status();
		if (status != null) {
			// Rows are only turned on, never off, so a platform missing from the list keeps its
			// current row state. If both WeChat keys appear, the later entry sets platform.
			// Example: ["QQ","WEIXIN_UNION"] turns on qqItem and weixinItem and sets platform to
			// WEIXIN_UNION.
			for (int i = 0; i < status.size(); i++) {
				if(status.get(i).equals("QQ")){
					qqItem.turnOn();
				}
				if(status.get(i).equals("WEIXIN")){
					platform = "WEIXIN";
					weixinItem.turnOn();
				}
				if (status.get(i).equals("WEIXIN_UNION")) {
					platform = "WEIXIN_UNION";
					weixinItem.turnOn();
				}
				if(status.get(i).equals("TAOBAO")){
					taobaoItem.turnOn();
				}
			}
		}
		// Visibility is set after the loop, including when the list is null.
		qqItem.setVisibility(View.VISIBLE);
		weixinItem.setVisibility(View.VISIBLE);
		taobaoItem.setVisibility(View.VISIBLE);
	}


	@Override
	public void onBindStatusFailed() {
		
	}
	
	@Override
	public void onUnbindSuccess(String platform){
		// Both WeChat keys map to the one WeChat row; an unrecognised key changes nothing.
		if(platform.equals("QQ")){
			qqItem.turnOff();
		}else if(platform.equals("WEIXIN")||platform.equals("WEIXIN_UNION")){
			weixinItem.turnOff();
		}else if(platform.equals("TAOBAO")){
			taobaoItem.turnOff();
		}
	}

	@Override
	public void onUnbindFailed(String platform) {
		
	}

	@Override
	public void onBindSuccess(String platform) {
		// Mirrors onUnbindSuccess, switching the matching row on instead.
		if(platform.equals("QQ")){
			qqItem.turnOn();
		}else if(platform.equals("WEIXIN")||platform.equals("WEIXIN_UNION")){
			weixinItem.turnOn();
		}else if(platform.equals("TAOBAO")){
			taobaoItem.turnOn();
		}
	}
	@Override
	public void onBindFailed(String platform) {
	
	}

}
