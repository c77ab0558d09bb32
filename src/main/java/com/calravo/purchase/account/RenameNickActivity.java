/*
 * Lets the user edit their nickname and send it to the edit_info endpoint. initViews pre-fills the
 * field from the "nickName" extra and wires the save, clear and back controls. A save click or an
 * Enter key runs checkNickLength and then InputValidator before submitNickname, which shows a
 * progress dialog and posts the auth token with the new nickname. On status 0 the returned
 * nickname and gender are stored through AccountHelper, and the typed nickname is returned as the
 * "nickName" extra with RESULT_OK.
 */
package com.calravo.purchase.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.device.DensityUtils;
import com.calravo.core.utils.common.InputValidator;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.app.activity.BaseActivity;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.app.view.topbarview.TopBarView;
import com.calravo.purchase.microshop.action.DefaultStatusHandler;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;

public class RenameNickActivity extends BaseActivity implements View.OnClickListener {

	private TopBarView topBar;
	private EditText nickEditText;
	
	private Button saveButton;
	private ProgressDialog progressDialog;
	private Context appContext;
	private ImageView clearButton;
	
	/**
	 * Set only on the Enter-key path and cleared in both callbacks, so further Enter events send
	 * nothing while a request is open.
	 */
	private boolean isSubmitting;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(null);
		appContext = getApplicationContext();
		setContentView(R.layout.activity_rename);
		initViews();
	}
	
	private void initViews() {
		this.topBar = (TopBarView) mViewFinder.findView(R.id.rl_topBar);
		this.nickEditText = (EditText) mViewFinder.findView(R.id.reNameEditText);
		this.saveButton = (Button) mViewFinder.findView(R.id.saveButton);
		this.clearButton = (ImageView) mViewFinder.findView(R.id.imageViewDelete);
		String oldNickname = getIntent().getStringExtra("nickName");
		if (!TextUtils.isEmpty(oldNickname)) {
			nickEditText.setText(oldNickname);
			// Puts the cursor after the pre-filled nickname.
			nickEditText.setSelection(oldNickname.length());
		}

		topBar.setTopBarStyle(TopBarStyle.DEFAULT_STYLE);
		topBar.getMiddleView().setTopBarTitle(R.string.renameNick);
		topBar.getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				finish();
			}
		});

		saveButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imageViewDelete:
				nickEditText.setText("");
				break;
			case R.id.saveButton:
				if(!checkNickLength()) {
					if (InputValidator.isValidNickName(nickEditText.getText().toString())) {
						submitNickname();
					} else {
						ToastUtils.show(this, "昵称只允许输入中文、英文字母、数字，符号只支持_和.");
					}
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Both the down and the up event of one Enter press pass through here; the isSubmitting
		// check keeps the second from starting another request while the first is open. The event
		// still goes on to the superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			if(!checkNickLength()) {
				if (InputValidator.isValidNickName(nickEditText.getText().toString())) {
					if (!isSubmitting) {
						isSubmitting = true;
						submitNickname();
					}
				} else {
					ToastUtils.show(this, "昵称只允许输入中英文/数字/_/.");
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Returns true when the nickname is rejected. Length is counted in GBK bytes, where an ASCII
	 * character takes 1 byte and a Chinese character 2: "ab" is 2 bytes and rejected, "ab" plus
	 * one Chinese character is 4 and accepted, and 11 Chinese characters are 22 and rejected. If
	 * the encoding throws, the exception is logged and the check passes.
	 */
	private boolean checkNickLength() {
		String nick = nickEditText.getText().toString();
		try {
			if (nick.getBytes("GBK").length < 3 || nick.getBytes("GBK").length > 20) {
				ToastUtils.showWarning(this, "昵称字节需要在在3～20 之间，请重新设置");
				return true;
			}
		} catch (Exception e) {
			Logger.log(e.getMessage());
		}

		return false;
	}


	private void submitNickname() {
		progressDialog = ProgressDialog.show(this, "", "修改昵称，请稍后");
		HttpHelper.getInstance().postForm(ApiUrls.translateUrl("edit_info"), MicroshopRequestBuilder.editNickName(AccountHelper.getAuthToken(appContext),
				nickEditText.getText().toString()), String.class, new HttpCallback<String>() {
			@Override public void onResponse(String response) {
				// The dialog is closed and isSubmitting cleared before parsing, so every outcome
				// leaves the screen usable again.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.cancel();
					progressDialog = null;
				}
				isSubmitting = false;
				// A body that cannot be parsed, or one missing the data or user_info object,
				// throws inside the try and ends in the generic failure toast.
				try {
					JSONObject reponseObj = JSON.parseObject(response);
					int status = reponseObj.getIntValue("status");
					String info = reponseObj.getString("info");
					if (status == 0) {
						JSONObject dataObj = JSON.parseObject(reponseObj.getString("data"));
						String token = dataObj.getString("token");
						JSONObject userInfo = JSON.parseObject(dataObj.getString("user_info"));
						String nick_name = userInfo.getString("nick_name");
						String gender = userInfo.getString("gender");
						AccountHelper.setNickName(appContext, nick_name);
						AccountHelper.setGender(appContext, gender);
						nickEditText.clearFocus();
						DensityUtils.hideSoftInput(RenameNickActivity.this, nickEditText);
						ToastUtils.show(RenameNickActivity.this, "修改成功");
						Intent intent = new Intent();
						// The result carries the text still in the field, not the nick_name the
						// server returned.
						intent.putExtra("nickName", nickEditText.getText().toString());
						setResult(RESULT_OK, intent);
						finish();
					} else {
						// Any non-zero status goes to DefaultStatusHandler together with the
						// server's info text.
						new DefaultStatusHandler(RenameNickActivity.this, status, false, true, info);
					}
				} catch (Exception e) {
					ToastUtils.show(RenameNickActivity.this, "修改失败");
				}
			}

			@Override public void onErrorResponse(NetWorkError error) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.cancel();
					progressDialog = null;
				}
				isSubmitting = false;
				ToastUtils.show(RenameNickActivity.this, "昵称修改失败，请重试");
			}
		});
	}

}
