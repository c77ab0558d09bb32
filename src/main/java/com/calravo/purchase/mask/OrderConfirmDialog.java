/*
 * Guide mask for the order-confirm screen. The HoleView leaves the given rect uncovered and a tip
 * image is placed above it. The window dim is cleared, so any shading comes from the content
 * layout. Closing the mask records in AppPreferences that this guide was shown.
 */
package com.calravo.purchase.mask;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calravo.purchase.R;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.app.util.CommonUtils;

public class OrderConfirmDialog extends MaskDialog {

	private HoleView holeView;
	private ImageView tipsView;

	private Activity activity;

	public OrderConfirmDialog(Activity activity, Rect rect) {
		super(activity);
		this.activity = activity;
		// holeView and tipsView are already set here because createContentView ran inside the
		// super constructor; an explicit field initializer would overwrite them after it.
		updateHole(rect);
		setupWindow();
	}

	/**
	 * 为了定位点击区域，根据需要更新一下显示区域
	 */
	public void updateHole(Rect rect) {
		// Public so callers can move the hole later. A height capped by an earlier call is not
		// reset when a later call takes the else branch.
		holeView.setHoleRect(rect);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tipsView.getLayoutParams();
		if (tipsView.getDrawable() instanceof BitmapDrawable) {
			Bitmap tipsBg = ((BitmapDrawable) tipsView.getDrawable())
					.getBitmap();
			int screenH = CommonUtils.getScreenHeight();
			int statusBarH = CommonUtils.getStatusBarHeight(activity);
			// If the bitmap is taller than the space above rect.top, the tip's height is capped at
			// rect.top. Otherwise its bottom meets rect.top, e.g. top 900 and bitmap 300 give
			// topMargin 600.
			if (tipsBg.getHeight() > rect.top) {
				lp.height = rect.top;
				lp.topMargin = 0;
			} else {
				lp.topMargin = rect.top - tipsBg.getHeight();
			}
		}
		tipsView.setLayoutParams(lp);
	}

	private void setupWindow() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.dimAmount = 0.0f;
		getWindow().setAttributes(lp);
	}

	@Override
	protected View createContentView() {
		RelativeLayout content = (RelativeLayout) LayoutInflater.from(
				getContext()).inflate(R.layout.dialog_order_confirm, null);
		holeView = (HoleView) content.findViewById(R.id.dialog_hole);
		tipsView = (ImageView) content.findViewById(R.id.dialog_tips);
		return content;
	}

	@Override
	public void dismiss() {
		// The guide is recorded as shown only when the dialog really closes on a live Activity.
		if (isActivityAlive()) {
			super.dismiss();
			AppPreferences preferences = AppPreferences.getInstance();
			preferences.setOrderConfirmGuideShown(getContext());
		}
	}
}
