/*
 * Base for full-screen guide dialogs. The constructor builds the content through the subclass's
 * createContentView, sets outside-touch cancelling and sizes a dimmed, full-width window. show can
 * start an auto-dismiss timer. dismiss closes only while the owning Activity is alive and the
 * dialog is showing; it then cancels the timer and posts a mask-closed layer event on EventBus.
 * Subclasses adjust things from their own constructors after this one returns, such as setting the
 * delay to 0 or clearing the dim.
 */
package com.calravo.purchase.mask;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.frontpage.FloatingLayerState;

import org.greenrobot.eventbus.EventBus;

public abstract class MaskDialog extends Dialog {

	private static int themeResId = R.style.Theme_Translucent;

	private Context context;

	protected Handler autoDismissHandler;

	/**
	 * Milliseconds before the auto-dismiss fires; a value of 0 makes show skip the timer.
	 */
	private int autoDismissDelay = 30 * 1000;

	private boolean cancelOnOutsideTouch = true;

	private Runnable autoDismissRunnable = new Runnable() {
		@Override
		public void run() {
			if (isShowing()) {
				MaskDialog.this.dismiss();
			}
		}
	};

	public MaskDialog(Context context) {
		super(context, themeResId);
		this.context = context;
		// createContentView runs before any subclass constructor body, so it can use getContext()
		// but not fields that a subclass sets in its constructor.
		setContentView(createContentView());
		setCancelOnOutside(true);
		setupWindow();
	}

	public MaskDialog(Context context, boolean cancelOnOutside) {
		super(context, themeResId);
		this.context = context;
		setContentView(createContentView());
		setCancelOnOutside(cancelOnOutside);
		setupWindow();
		this.cancelOnOutsideTouch = cancelOnOutside;
	}

	/**
	 * 触摸范围外的时候是否关闭对话框
	 */
	private void setCancelOnOutside(boolean cancelOnOutside) {
		setCanceledOnTouchOutside(cancelOnOutside);
	}

	private int topOffset;

	private void setupWindow() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		if (topOffset <= 0) {
			lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		} else {
			lp.gravity = Gravity.TOP;
			lp.height = CommonUtils.getScreenHeight() - topOffset;
		}
		lp.dimAmount = 0.85f;
		getWindow().setAttributes(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Reached by touches the content views don't handle; with outside cancelling on, any such
		// ACTION_DOWN closes the dialog.
		if (cancelOnOutsideTouch
				&& MotionEvent.ACTION_DOWN == event.getAction()) {
			dismiss();
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void show() {
		super.show();
		// 加入定时，消失
		if (getAutoDismissDelay() != 0) {
			// The timer uses the calling thread's looper, so show is expected on a looper thread
			// such as the UI thread.
			autoDismissHandler = new Handler(Looper.myLooper());
			autoDismissHandler.postDelayed(autoDismissRunnable,
					getAutoDismissDelay());
		}
	}

	protected boolean isActivityAlive() {
		return (context != null) && (context instanceof Activity)
				&& (!((Activity) context).isFinishing()) && isShowing();
	}

	@Override
	public void dismiss() {
		try {
			// Once the dialog is hidden or the Activity is finishing, nothing happens, so the
			// layer event is posted at most once per show.
			if (isActivityAlive() && context != null
					&& (!(context instanceof Activity)
					|| !((Activity) context).isFinishing())) {
				if (autoDismissHandler != null) {
					autoDismissHandler.removeCallbacks(autoDismissRunnable);
				}
				super.dismiss();
				EventBus.getDefault().post(new FloatingLayerState.LayerEvent(
						FloatingLayerState.FloatingLayer.MASK, true));
			}
		} catch (Exception e) {
			Logger.error(e.toString());
		}
	}

	protected abstract View createContentView();

	public int getAutoDismissDelay() {
		return autoDismissDelay;
	}

	public void setAutoDismissDelay(int autoDismissDelay) {
		this.autoDismissDelay = autoDismissDelay;
	}
}
