/*
 * Keeps three comma-separated id lists in preferences for download ads already shown, coupon ads
 * already shown and coupon reminders the user declined, plus a coupon signature string, and shows
 * a full-width image dialog for a banner. showBanner downloads the banner bitmap, createDialog
 * sizes the image view from its aspect ratio and wires the image and close buttons, then
 * showDialog displays it and records a show event. The single dialog field is shared by every
 * callback: while it is non-null no second dialog is built, and the click, close and cancel paths
 * clear it. The image and close clicks post a LayerEvent for the layer, while a cancel posts one
 * only if the field still holds that dialog.
 */
package com.calravo.purchase.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.imageloader.ImageLoader.ImageLoadCallback;
import com.calravo.core.networks.okhttp.callback.BitmapCallback;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.device.DensityUtils;
import com.calravo.core.utils.device.SettingsNavigator;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.R;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.frontpage.FloatingLayerState;
import com.calravo.purchase.frontpage.FloatingLayerState.FloatingLayer;
import com.calravo.purchase.microshop.coupon.PersonalTimeStore;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class AdDialogManager {

	private Context context;

	/**
	 * Only one ad dialog exists at a time; createDialog does nothing while this is non-null, so a
	 * banner whose bitmap arrives then is dropped.
	 */
	private Dialog dialog = null;
	
	public AdDialogManager(Context context) {
		this.context = context;
	}

	/**
	 * 下载广告是否已经显示过
	 */
	public boolean hasDownloadId(String id) {
		// A linear scan of the stored list; a null id never matches, because String.equals(null)
		// is false.
		boolean flag = false;
		String[] idArray = getDownloadIds();
		for (String str : idArray) {
			if (str.equals(id)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * 保存已经显示过的下载广告id
	 */
	public void addDownloadId(String id) {
		// Appends to the stored list rather than replacing it, with no duplicate check, so the
		// same id can be stored more than once; the lookups only need one match.
		String tmp = null;
		String[] idArray = getDownloadIds();
		if (idArray.length > 0) {
			tmp = TextUtils.join(",", idArray);
		}
		if (tmp != null) {
			id = tmp + "," + id;
		}
		PreferenceUtils.putString(context, "ad_dialog_download_ids",
				id);
	}

	/**
	 * 获取已经显示过的下载广告id
	 */
	private String[] getDownloadIds() {
		String idString = PreferenceUtils.getString(context,
				"ad_dialog_download_ids", "");
		// With nothing stored this returns one empty element rather than an empty array.
		return idString.split(",");
	}

	/**
	 * 保存已经显示过的红包id
	 */
	public void addCouponId(String id) {
		String tmp = null;
		String[] idArray = getCouponIds();
		if (idArray.length > 0) {
			tmp = TextUtils.join(",", idArray);
		}

		if (tmp != null) {
			id = tmp + "," + id;
		}

		PreferenceUtils.putString(context, "ad_dialog_coupon_ids", id);
	}

	private String[] getCouponIds() {
		String idString = PreferenceUtils.getString(context,
				"ad_dialog_coupon_ids", "");
		return idString.split(",");
	}

	public boolean hasCouponId(String id) {
		boolean flag = false;
		// A null id is reported as not shown.
		if (id != null) {
			String[] idArray = getCouponIds();
			for (String str : idArray) {
				if (str.equals(id)) {
					flag = true;
					break;
				}
			}
		}
		return flag;
	}

	/**
	 * 记录选择不领取，不再提醒红包
	 */
	public void addNotId(String id) {
		String tmp = null;
		String[] idArray = getNotIds();
		if (idArray.length > 0) {
			tmp = TextUtils.join(",", idArray);
		}

		// isBlank rather than a null check: with nothing stored, tmp is the join of the single
		// empty element, which is empty, and this keeps the saved value from starting with a
		// comma.
		if (!StringUtils.isBlank(tmp)) {
			id = tmp + "," + id;
		}

		PreferenceUtils.putString(context, "ad_dialog_not_ids", id);
	}

	private String[] getNotIds() {
		String idString = PreferenceUtils.getString(context,
				"ad_dialog_not_ids", "");
		return idString.split(",");
	}

	/**
	 * 判断id对应的未领优惠券 广告是否被用户选择不领取不再提醒
	 */
	public boolean hasNotId(String id) {
		boolean flag = false;
		// A blank id is never treated as declined.
		if (!StringUtils.isBlank(id)) {
			String[] idArray = getNotIds();
			for (String str : idArray) {
				if (str.equals(id)) {
					flag = true;
					break;
				}
			}
		}
		return flag;
	}

	/**
	 * 显示广告弹出框
	 * 
	 * @param banner
	 * @param layer
	 */
	public void showBanner(Banner banner, FloatingLayer layer) {
		// Banners without an image URL are ignored, since the dialog shows nothing but that image.
		if (banner != null && !TextUtils.isEmpty(banner.getImgUrl())) {
			loadBannerImage(banner, layer);
		}
	}

	/**
	 * 加载广告图片
	 * 
	 * @param banner
	 * @param layer
	 */
	private void loadBannerImage(final Banner banner, final FloatingLayer layer) {
		final Context context = this.context;
		// The bitmap is fetched here only for its width and height, used to size the view;
		// ImageLoader later fills the view from the same URL. A failed download shows nothing and
		// posts no LayerEvent.
		HttpHelper.getInstance()
		.downloadBitmap(banner.getImgUrl(), new BitmapCallback() {
			@Override
			public void onResponse(Object response, int id) {
				handleBitmap((Bitmap)response,id);
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				return;
			}

			public void handleBitmap(Bitmap response, int id) {
				Bitmap bitmap = response;
				if (bitmap != null) {
					try {
						// Any exception while building the dialog is printed and swallowed, so the
						// ad just does not appear.
						createDialog(context, bitmap, banner, layer);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 初始化广告Dialog
	 * 
	 * @param context
	 * @param bitmap
	 * @param banner
	 * @param layer
	 */
	private void createDialog(final Context context, Bitmap bitmap,
			final Banner banner, final FloatingLayer layer) {
		if (dialog == null) {
			dialog = new Dialog(context, R.style.dialog);
			View dialogView = LayoutInflater.from(context).inflate(
					R.layout.dialog_ad, null);
			// 设置activity dim
			if (context instanceof Activity) {
				// Dim starts at zero so the screen does not darken before the image is on screen;
				// onLoadSuccess raises it to 0.60.
				setWindowDim((Activity) context, 0.00f);
			}
			dialog.setContentView(dialogView);
			// Touching outside does not close it; it closes through the image, the close button or
			// a cancel such as back.
			dialog.setCanceledOnTouchOutside(false);
			// Captured so the cancel listener can tell whether the field still refers to this
			// dialog or has since been cleared or replaced.
			final Dialog shownDialog = dialog;
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface d) {
					// If a click handler has already nulled the field, or it holds a newer dialog,
					// nothing is cleared or posted here.
					if (dialog == shownDialog) {
						dialog = null;
						EventBus.getDefault().post(new FloatingLayerState.LayerEvent(layer, true));
					}
				}
			});

			final ImageView cancelButton = (ImageView) dialogView
					.findViewById(R.id.ad_dialog_cancel);
			CustomImageView iv_image = (CustomImageView) dialogView
					.findViewById(R.id.ad_dialog_image);
			int screenWidth = DensityUtils.getScreenWidth((Activity) context);
			ViewGroup.LayoutParams params = iv_image.getLayoutParams();
			// Width is 86% of the screen and height keeps the bitmap's aspect ratio inside the
			// padding, e.g. screen 1000 gives width 860; with 10 padding on each side and a
			// 600x300 bitmap, (860-20)*300/600 = 420, plus 20 vertical padding gives 440.
			params.width = (int) (screenWidth * 0.86f);
			int imgHeight = bitmap.getHeight();
			int imgWidth = bitmap.getWidth();
			params.height = (int) ((params.width - iv_image.getPaddingLeft() - iv_image
					.getPaddingRight()) * imgHeight * 1.0f / imgWidth)
					+ iv_image.getPaddingTop() + iv_image.getPaddingBottom();
			iv_image.setLayoutParams(params);
			iv_image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The field is nulled right after cancel so a later showBanner can build a new
					// dialog.
					if (dialog != null && dialog.isShowing()) {
						dialog.cancel();
						dialog = null;
					}
					// 跳转广告标签URL
					if ("SETTINGS".equals(banner.getTemplate())) {
						SettingsNavigator.openSettings(context
								.getApplicationContext());
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("query", banner.getQuery());
						bundle.putString("template", banner.getTemplate());
						bundle.putString("statUrl", banner.getStatUrl());
						TemplateUtils.startTemplate(AdDialogManager.this.context, -1, bundle);
					}
					// 记录跳转或是领取了红包
					if (layer == FloatingLayer.ADVERTISE) {
						recordStat("navigation_small_ad_see");
					} else if (layer == FloatingLayer.COUPON) {
						if(AccountHelper.isLoggedIn(AdDialogManager.this.context)){
							recordStat("redpacketfullslogin_pc");
						}else{
							recordStat("redpacketfullsnotlogin_pc");
						}
					} else if (layer == FloatingLayer.NOTIFICATION_PERMISSION) {
						recordStat("pushpop_click");
					}
					// 关闭提醒
					EventBus.getDefault().post(new FloatingLayerState.LayerEvent(layer, true));
				}
			});

			// The close button records navigation_small_ad_pass whatever the layer, unlike the
			// image click which picks its event by layer.
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null && dialog.isShowing()) {
						dialog.cancel();
						dialog = null;
					}
					// 统计
					recordStat("navigation_small_ad_pass");
					// 关闭提醒
					EventBus.getDefault().post(new FloatingLayerState.LayerEvent(layer, true));
				}
			});

			// 加载广告图片
			ImageLoader.getInstance().display(iv_image, banner.getImgUrl(),
					new ImageLoadCallback() {

						@Override
						public void onLoadStart() {
						}

						@Override
						public void onLoadSuccess(Object result) {
							// The backdrop is darkened and the close button made visible only once
							// the image is displayed; a failed load changes neither.
							if (context instanceof Activity) {
								setWindowDim((Activity) context, 0.60f);
							}
							WidgetUtils.setGone(cancelButton, false);
						}

						@Override
						public void onLoadFailed() {
						}
					});

			showDialog(context, layer);
		}
	}

	/**
	 * 设置activity 背后dim
	 * 
	 * @param activity
	 * @param dimAmount
	 */
	private void setWindowDim(Activity activity, float dimAmount) {
		WindowManager.LayoutParams lp;
		// This edits the activity's window attributes, not the dialog's.
		lp = activity.getWindow().getAttributes();
		lp.dimAmount = dimAmount;
		activity.getWindow().setAttributes(lp);
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
	
	/**
	 * 显示广告Dialog 统计广告展示
	 */
	private void showDialog(Context context, FloatingLayer layer) {
		if (context != null && context instanceof Activity) {
			Activity activity = (Activity) context;
			// Nothing is shown for a finishing activity or an already showing dialog, and the show
			// event is recorded only when show() is actually called.
			if (!activity.isFinishing() && dialog != null && !dialog.isShowing()) {
				dialog.show();
				// 记录显示了弹窗引导
				if (layer == FloatingLayer.ADVERTISE) {
					recordStat("navigation_small_ad");
				} else if (layer == FloatingLayer.COUPON) {
					if(AccountHelper.isLoggedIn(this.context)){
						recordStat("redpacketfullslogin_pv");
					}else{
						recordStat("redpacketfullsnotlogin_pv");
					}
				} else if (layer == FloatingLayer.NOTIFICATION_PERMISSION) {
					recordStat("pushpop_show ");
				}
			}
		}
	}

	/**
	 * 统计
	 * 
	 * @param event
	 */
	private void recordStat(String event) {
		UmengStat.trackEvent(this.context, event);
	}
	
	/**
	 * Valid means the saved signature equals the current one: the user token followed by every
	 * remaining personal time, e.g. token "t1" and times ["10","20"] give "t11020". A blank saved
	 * value, as after clearCouponTime, always gives false.
	 */
	public boolean isCouponTimeValid(){
		List<String> index = null;
		String storedTime = null;
		String remainString = null;
		index = PersonalTimeStore.getRemainPersonalTime(context);
		remainString = AppManager.getInstance().getUserToken();
		if (!CollectionUtils.isEmpty(index)) {
			for (String item : index) {
				remainString += item;
			}
		}
		storedTime = PreferenceUtils.getString(context,
				"coupon_time", "");
		return !StringUtils.isBlank(storedTime) && storedTime.equals(remainString);
	}
	
	/**
	 * Builds the signature exactly as isCouponTimeValid does, so the two match until the token or
	 * the remaining times change.
	 */
	public void saveCouponTime(){
		List<String> index = null;
		String remainString = null;
		index = PersonalTimeStore.getRemainPersonalTime(context);
		remainString = AppManager.getInstance().getUserToken();
		if (!CollectionUtils.isEmpty(index)) {
			for (String item : index) {
				remainString += item;
			}
		}
		PreferenceUtils.putString(context,
				"coupon_time", remainString);
	}
	
	/**
	 * isCouponTimeValid stays false until saveCouponTime runs again.
	 */
	public void clearCouponTime(){
		PreferenceUtils.putString(context,
				"coupon_time", "");
	}
	
	/**
	 * With the list emptied, hasNotId is false for every id.
	 */
	public void clearNotIds(){
		PreferenceUtils.putString(context,
				"ad_dialog_not_ids", "");
	}
}
