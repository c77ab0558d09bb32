/*
 * Chat screen built on the IM library's ChatActivity that supplies the app-side pieces it
 * overrides: the user's identity and avatar, modal prompts, a loading dialog and navigation to
 * product, order, shop and web pages. Every prompt goes through showDialog, which reuses one
 * ConfirmDialog, so each prompt clears and re-adds its own buttons. Button handlers call back into
 * the ChatPresenter to close, relogin or reconnect. The static factories build the launching
 * Intent, carrying the target id as JSON under "query".
 */
package com.calravo.purchase.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravo.core.utils.device.DensityUtils;
import com.calravo.imlib.ui.activity.ChatActivity;
import com.calravo.imlib.ui.bean.NativeInfo;
import com.calravo.imlib.ui.chat.ChatPresenter;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.account.LoginNavigator;
import com.calravo.purchase.app.view.AnimatedLoadingDialog;
import com.calravo.purchase.microshop.orderdetails.OrderDetailsActivity;
import com.calravo.purchase.microshop.productdetailnew.activity.ProductDetailActivity;
import com.calravo.purchase.microshop.shop.index.ShopActivity;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.view.ConfirmDialog;
import com.calravo.purchase.webview.MyWebViewActivity;

/**
 * 聊天会话Activity
 */
public class ChuChuChatActivity extends ChatActivity {
    /**
     * Single dialog shared by every prompt; created lazily in showDialog and dismissed in
     * onDestroy if still showing.
     */
    private ConfirmDialog confirmDialog;
	
	private AnimatedLoadingDialog loadingDialog;

	/**
	 * Creates the shared dialog on first call, then replaces its message and shows it; with
	 * setCancelable(false) the user must leave through a button the caller adds.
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
    public boolean isSessionValid(){
        return true;
    }
    
    /**
     * The account nickname serves as the chat user id.
     */
    @Override
    public String getChatUserId(){
        return AccountHelper.getNickName(getApplicationContext());
    }
    
    @Override
    public String getUserAvatar(){
        return AccountHelper.getHeadImageUrl(getApplicationContext());
    }
    
    /**
     * With refresh true the OK button also asks the presenter to close the chat view; otherwise it
     * only dismisses the dialog.
     */
    @Override
    public void showMessage(String message, final boolean refresh){
    	final ConfirmDialog dialog = showDialog(message);
    	// Needed because the dialog instance is shared, so buttons from an earlier prompt would
    	// otherwise remain.
    	dialog.clearButtons();
    	dialog.setPositiveButton("确定", new ConfirmDialog.DialogClickListener() {
			@Override
			public void onClick(View v) {
				if(refresh){
					dialog.dismiss();
					((ChatPresenter)getPresenter()).closeView();
				}else{
					dialog.dismiss();
				}
			}
		});
    	dialog.show();
    }
    
    /**
     * The login button starts the login flow; cancel dismisses and closes the chat view.
     */
    @Override
    public void showLoginPrompt(String message) {
        final ConfirmDialog dialog = showDialog(message);
        dialog.clearButtons();
		dialog.setPositiveButton("登录", new ConfirmDialog.DialogClickListener() {
			@Override
			public void onClick(View v) {
				LoginNavigator.startLogin(ChuChuChatActivity.this);
			}
		});
        
		dialog.setNegativeButton("取消", new ConfirmDialog.DialogClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				((ChatPresenter)getPresenter()).closeView();
			}
		});
    }
    
    @Override
    public void showReloginPrompt(String message) {
        final ConfirmDialog dialog = showDialog(message);
        dialog.clearButtons();
		dialog.setPositiveButton("重新登陆", new ConfirmDialog.DialogClickListener() {
			@Override
			public void onClick(View v) {
				((ChatPresenter)getPresenter()).relogin();
			}
		});
		dialog.setNegativeButton("取消", new ConfirmDialog.DialogClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				((ChatPresenter)getPresenter()).closeView();
			}
		});
    }
    
    /**
     * Retry dismisses and asks the presenter to reconnect; cancel closes the chat view.
     */
    @Override
    public void showRetryPrompt(){
    	final ConfirmDialog dialog = showDialog("联系客服失败，请重试");
    	dialog.clearButtons();
    	dialog.setPositiveButton("重试", new ConfirmDialog.DialogClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				((ChatPresenter)getPresenter()).reconnect();
			}
		});
    	dialog.setNegativeButton("取消", new ConfirmDialog.DialogClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				((ChatPresenter)getPresenter()).closeView();
			}
		});
    }
    
    public AnimatedLoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new AnimatedLoadingDialog(this);
        }
        return loadingDialog;
    }
    
    /**
     * Runs after the base teardown so no dialog window outlives the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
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
	public void openProduct(NativeInfo info) {
		Intent intent = new Intent(this, ProductDetailActivity.class);
    	Bundle bundle = new Bundle();
        bundle.putString("trackId",info.getTrackId());
        bundle.putString("productId",info.getProductId());
        bundle.putInt("static_id",info.getStaticsId());
        bundle.putString("version",info.getVersion());
        bundle.putBoolean("isNeedVersion", !TextUtils.isEmpty(info.getVersion()));
        intent.putExtras(bundle);
        // Passes an empty second argument, and the version flag is true only when the info carries
        // a non-empty version.
        ProductDetailActivity.launch(this,info.getProductId(),"",info.getTrackId(),info.getStaticsId(),info.getVersion(),!TextUtils.isEmpty(info.getVersion()),null);
	}

	@Override
	public void openOrder(NativeInfo info) {
		// Order number, verify key and statistics id go in as extras, and the launch goes through
		// DensityUtils.
		Intent intent = new Intent(this, OrderDetailsActivity.class);
		Bundle bundle = new Bundle();
        bundle.putString("order_sn", info.getOrderSn());
        bundle.putString("verify_key", info.getVerifyKey());
        bundle.putInt("static_id", info.getStaticsId());
		intent.putExtras(bundle);
        DensityUtils.startActivity(this, intent);
	}

	@Override
	public void openStore() {
		// Does nothing without a shop id from the presenter; otherwise logs an analytics event and
		// opens that shop.
		if(!TextUtils.isEmpty(((ChatPresenter)getPresenter()).getShopId())){
			UmengStat.trackEvent(CalravoApplication.getAppContext(), "pc_customservice_callseller_store");
			Intent intent = new Intent(this, ShopActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("shopId", ((ChatPresenter)getPresenter()).getShopId());
	       	intent.putExtras(bundle);
	        startActivity(intent);
		}
	}

	@Override
	public void openWebPage(String url, String title) {
    	MyWebViewActivity.launch(this, title, url);
	}
	
	/**
	 * Writes template and query into the caller's bundle, so it must be non-null and the caller
	 * sees the added keys. REORDER_TO_FRONT brings an existing chat instance forward instead of
	 * stacking a new one. For example, targetId 42 gives query {"targetId":"42"}.
	 */
	public static Intent createIntent(Context context, String targetId, Bundle bundle) {
		Intent intent = new Intent(context, ChuChuChatActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		bundle.putString("template", "NATIVE_CUSTOMER");
        JSONObject query = new JSONObject();
        query.put("targetId", targetId);
        bundle.putString("query", query.toJSONString());
		intent.putExtras(bundle);
		return intent;
	}
	
	/**
	 * Same as the overload above but with a fresh bundle, so only template and query are sent.
	 */
	public static Intent createIntent(Context context, String targetId) {
        Intent intent = new Intent(context, ChuChuChatActivity.class);
        Bundle bundle = new Bundle();
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        bundle.putString("template", "NATIVE_CUSTOMER");
        JSONObject query = new JSONObject();
        query.put("targetId", targetId);
        bundle.putString("query", query.toJSONString());
        intent.putExtras(bundle);
        return intent;
    }
	
	/**
	 * Expects JSON whose "query" field is itself a JSON string, e.g.
	 * {"query":"{\"targetId\":\"42\"}"} yields 42. Any exception is caught and logged, and the
	 * intent is still built with the targetId reached so far.
	 */
	public static Intent createIntentFromQuery(Context context, String query){
		String targetId = "";
		try {
			JSONObject queryJsonObj = JSON.parseObject(query);
			JSONObject realQueryObj = JSON.parseObject(queryJsonObj.getString("query"));
			targetId = realQueryObj.getString("targetId");
		}catch (Exception e){
			e.printStackTrace();
		}
	    return createIntent(context, targetId);
	}

}
