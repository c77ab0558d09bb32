/*
 * Mask dialog that lets the user change nickname and avatar. Its views are bound and filled from
 * AccountHelper while the super constructor runs. Taps go through onClick: save checks the GBK
 * length and the allowed characters before posting the new nickname, and the avatar opens a
 * photo-source picker that starts album or camera activities for result. Cropped images come back
 * through the CropCallback methods and are handed to AvatarUploader. A successful save calls
 * dismiss, which records the social guide as shown.
 */
package com.calravo.purchase.mask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.fonts.CustomEditText;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.device.DensityUtils;
import com.calravo.core.utils.common.InputValidator;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.account.PersonalEvent;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.microshop.action.DefaultStatusHandler;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.personal.AvatarUploader;
import com.calravo.purchase.view.PhotoSourceDialog;
import com.calravo.purchase.view.photocropper.CropCallback;
import com.calravo.purchase.view.photocropper.CropIntents;
import com.calravo.purchase.view.photocropper.CropParams;

import org.greenrobot.eventbus.EventBus;

import java.io.UnsupportedEncodingException;

public class SocialInfoDialog extends MaskDialog implements
		android.view.View.OnClickListener, CropCallback {

	private CustomImageView avatarView;
	private CustomEditText nicknameEdit;
	private ImageView deleteButton;
	private ImageView saveButton;
	private PhotoSourceDialog photoSourceDialog;

	private Activity activity;

	public SocialInfoDialog(Activity activity) {
		// Passing false turns off outside-touch cancelling, and the delay of 0 below disables the
		// timer, so neither a touch outside nor a timer closes it.
		super(activity, false);
		setAutoDismissDelay(0);
		this.activity = activity;
		// Created after createContentView has already run. Only click handlers and crop callbacks
		// read it, and those fire later.
		cropParams = new CropParams();
	}

	@Override
	protected View createContentView() {
		// Called from MaskDialog's constructor, so activity is still null here; bindViews
		// therefore uses getContext().
		View content = View.inflate(getContext(), R.layout.dialog_social, null);
		bindViews(content);
		return content;
	}

	@Override
	public void dismiss() {
		if (isActivityAlive()) {
			super.dismiss();
			AppPreferences preferences = AppPreferences.getInstance();
			preferences.setSocialGuideShown(activity);
		}
	}

	private void bindViews(View content) {
		avatarView = (CustomImageView) content
				.findViewById(R.id.mask_socail_avatar);
		nicknameEdit = (CustomEditText) content
				.findViewById(R.id.mask_socail_nickname);
		deleteButton = (ImageView) content
				.findViewById(R.id.mask_socail_delete);
		saveButton = (ImageView) content.findViewById(R.id.mask_socail_save);
		ImageLoader.getInstance().displayImage(avatarView,
				AccountHelper.getHeadImageUrl(getContext()),
				R.drawable.mask_social_avatar);
		nicknameEdit.setText(AccountHelper.getNickName(getContext()));
		setClickListeners();
	}

	private void setClickListeners() {
		avatarView.setOnClickListener(this);
		nicknameEdit.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mask_socail_avatar: {
			showPhotoSourceDialog();
		}
			break;
		case R.id.mask_socail_nickname: {
			nicknameEdit.getText();
		}
			break;
		case R.id.mask_socail_delete: {
			nicknameEdit.setText("");
		}
			break;
		case R.id.mask_socail_save: {
			// checkNicknameLength returns true when the length is out of range and has already
			// shown its toast, so only a nickname within range reaches the character check.
			if (!checkNicknameLength()) {
				String nickname = nicknameEdit.getText().toString();
				if (InputValidator.isValidNickName(nickname)) {
					submitNickname();
				} else {
					ToastUtils.showLong(activity, "昵称只允许输入中文、英文字母、数字，符号只支持_和.");
					return;
				}
			}
		}
			break;
		default:
			break;
		}
	}

	private void showPhotoSourceDialog() {
		// A new picker is built on each avatar tap; its listener dismisses it before starting the
		// chosen activity.
		photoSourceDialog = new PhotoSourceDialog(activity);
		photoSourceDialog
				.setOnPhotoSourceListener(new PhotoSourceDialog.PhotoSourceListener() {

					@Override
					public void onAlbumSelected() {
						if (photoSourceDialog != null) {
							photoSourceDialog.dismiss();
						}
						try {
							// REQUEST_CROP and REQUEST_CAMERA are the request codes the Activity
							// gets back with the result. Failure to start, for example when no app
							// handles the intent, is logged and shown as a toast.
							activity.startActivityForResult(CropIntents.buildPickIntent(cropParams),
									CropIntents.REQUEST_CROP);
						} catch (Exception e) {
							Logger.error("no action:android.intent.action.PICK", e);
							ToastUtils.showShort(activity,
									R.string.order_comment_picked_failed);
						}
					}

					@Override
					public void onCancel() {
						if (photoSourceDialog != null) {
							photoSourceDialog.dismiss();
						}
					}

					@Override
					public void onCameraSelected() {
						if (photoSourceDialog != null) {
							photoSourceDialog.dismiss();
						}
						try {
							// The capture intent targets cropParams.uri, the same params that
							// getCropParams hands to the crop flow.
							Intent intent = CropIntents.buildCaptureIntent(
									cropParams.uri);
							activity.startActivityForResult(intent,
									CropIntents.REQUEST_CAMERA);
						} catch (Exception e) {
							Logger.error("capture image exception - "
									+ e.getMessage());
							ToastUtils.showShort(activity,
									R.string.order_comment_picked_failed);
						}
					}
				});
		photoSourceDialog.show();
	}

	/**
	 * Counts GBK bytes, where ASCII takes one byte and common Chinese characters take two. "abc"
	 * gives 3 and fails, while three Chinese characters give 6 and pass. Returns true for a
	 * rejected length; if GBK is unsupported, the check logs and lets the name through.
	 */
	private boolean checkNicknameLength() {
		String nickname = nicknameEdit.getText().toString();
		try {
			byte[] nicknameBtyes = nickname.getBytes("GBK");
			int length = nicknameBtyes.length;
			if (length < 6 || length > 20) {
				ToastUtils.showShort(activity, "昵称字符需要在在6～20 之间，请重新设置");
				return true;
			}
		} catch (UnsupportedEncodingException e) {
			Logger.warn(e.getMessage());
		}
		return false;
	}

	private ProgressDialog progressDialog;

	private void submitNickname() {
		// The progress dialog is kept in a field so both the success and the error callbacks can
		// cancel it and clear the reference.
		progressDialog = ProgressDialog.show(activity, "", "修改昵称，请稍后");
		HttpHelper.getInstance().postForm(ApiUrls.translateUrl("edit_info"),
				MicroshopRequestBuilder.editNickName(AccountHelper.getAuthToken(activity),
						nicknameEdit.getText().toString()), String.class, new HttpCallback() {
					@Override
					public void onResponse(Object response) {
						handleResponse((String) response);
					}

					public void handleResponse(String response) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.cancel();
							progressDialog = null;
						}

						try {
							JSONObject result = JSON.parseObject(response);

							int statusCode = result.getIntValue("status");
							final String statusInfo = result.getString("info");
							// Status 0 means success: data holds user_info, whose nick_name and
							// gender are saved locally. Then the keyboard is hidden,
							// UPDATE_USER_INFO is posted and the mask closes.
							if (statusCode == 0) {
								String data = result.getString("data");

								final JSONObject json = JSON.parseObject(data);
								json.getString("token");


								String userInfo = json.getString("user_info");
								JSONObject user = JSON.parseObject(userInfo);


								String nickName = user.getString("nick_name");

								String gender = user.getString("gender");

								AccountHelper.setNickName(activity, nickName);
								AccountHelper.setGender(activity, gender);

								nicknameEdit.clearFocus();
								DensityUtils.hideSoftInput(activity,
										nicknameEdit);
								ToastUtils.showLong(activity, "修改成功");
								EventBus.getDefault().post(PersonalEvent.UPDATE_USER_INFO);
								SocialInfoDialog.this.dismiss();
							} else {
								// Any other status, with its info, goes to DefaultStatusHandler.
								new DefaultStatusHandler(activity, statusCode,
										false, true, statusInfo);
							}
						} catch (Exception e) {
							// Any exception while reading the response shows a failure toast and
							// leaves the dialog open.
							ToastUtils.showLong(activity, "修改失败");
						}
					};

					@Override
					public void onErrorResponse(NetWorkError networkError) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.cancel();
							progressDialog = null;
						}
						ToastUtils.showLong(activity, "昵称修改失败，请重试");
					}
				});
	}

	@Override
	public void onCropCancel() {
	}

	@Override
	public void onPhotoCropped(Uri uri) {
		if (uri != null) {
			// A non-null uri is uploaded by AvatarUploader, which is also given avatarView; a null
			// uri only shows the upload-failed toast.
			new AvatarUploader(activity, avatarView).uploadImage(activity.getApplicationContext(), uri);
		} else {
			ToastUtils.showShort(activity, R.string.order_comment_upload_failed);
		}
	}

	@Override
	public void onCropFailed(String msg) {
		Logger.warn("xjb", "图片裁剪完成失败:" + msg);
	}

	private CropParams cropParams;

	@Override
	public CropParams getCropParams() {
		// Shared with the crop flow through the CropCallback interface; created once per dialog in
		// the constructor.
		return cropParams;
	}

	@Override
	public Activity getActivity() {
		return activity;
	}
}
