/*
 * Guide mask that leaves the given rect uncovered and places a hint image directly under it.
 * Closing it writes key_personal_assistant_group to preferences and posts PERSONAL_SHOPPING_GUIDE
 * on EventBus.
 */
package com.calravo.purchase.mask;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.account.PersonalEvent;

import org.greenrobot.eventbus.EventBus;

public class PersonalFellowDialog extends MaskDialog {
	private Context context;
	private HoleView holeView;
	private ImageView hintView;
	private Rect holeRect;

	public PersonalFellowDialog(Context context, Rect rect) {
		// Accepts any Context, but MaskDialog.dismiss only closes for a live Activity. With
		// another Context the window stays open, while dismiss still writes the flag and posts the
		// event.
		super(context);
		this.context = context;
		setHoleRect(rect);
		setupWindow();
		setAutoDismissDelay(0);
	}

	@Override
	protected View createContentView() {
		RelativeLayout content = (RelativeLayout) LayoutInflater.from(
				getContext()).inflate(R.layout.layout_of_personal_fellow, null);
		hintView = (ImageView) content.findViewById(R.id.iv_intelligent_hint);
		holeView = (HoleView) content.findViewById(R.id.dialog_hole);
		return content;
	}

	public void setHoleRect(Rect rect) {
		holeRect = rect;
		// The hint's top margin equals the hole's bottom, so a bottom of 520 starts the hint at
		// 520. The margin is applied only when the hint drawable is a BitmapDrawable.
		holeView.setHoleRect(rect);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) hintView.getLayoutParams();
		if (hintView.getDrawable() instanceof BitmapDrawable) {
			lp.topMargin = rect.bottom;
		}
		hintView.setLayoutParams(lp);
	}

	private void setupWindow() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.dimAmount = 0.0f;
		getWindow().setAttributes(lp);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		PreferenceUtils.putBoolean(context,
				"key_personal_assistant_group", true);
		EventBus.getDefault().post(PersonalEvent.PERSONAL_SHOPPING_GUIDE);
	}

}
