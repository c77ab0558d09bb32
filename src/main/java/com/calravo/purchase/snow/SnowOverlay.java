/*
 * Creates a SnowView for an activity and lays it over the window content. show builds and
 * configures the view, attaches the listener and adds the view with a height that can leave room
 * for a bottom bar. It then marks the view ready, so it starts once its images are in, and reports
 * the new view. The activity is held weakly, so show does nothing once the activity is gone.
 */
package com.calravo.purchase.snow;

import android.app.Activity;
import android.view.ViewGroup;

import com.calravo.core.utils.device.ScreenUtils;
import com.calravo.purchase.frontpage.FrontPageBase;

import java.lang.ref.WeakReference;

public class SnowOverlay {

	private SnowBean snowBean;
	/**
	 * A weak reference lets the activity be garbage-collected while this overlay is still
	 * referenced.
	 */
	private WeakReference<Activity> activityRef;
	private FrontPageBase viewOptions;
	private SnowView snowView;
	private SnowOverlayListener listener;
	private int bottomOffset;

	public SnowOverlay(SnowBean snowBean, Activity activityRef, FrontPageBase viewOptions, SnowOverlayListener listener) {
		super();
		this.snowBean = snowBean;
		this.activityRef = new WeakReference<Activity>(activityRef);
		this.viewOptions = viewOptions;
		this.listener = listener;
	}

	public void show() {
		if (activityRef == null || activityRef.get() == null || snowBean == null) {
			return;
		}
		snowView = new SnowView(activityRef.get());
		snowView.show(activityRef.get(), snowBean, viewOptions);
		attachListener();
		activityRef.get().getWindow().addContentView(snowView, buildLayoutParams());
		snowView.markReady();
		notifyListener();
	}

	private ViewGroup.LayoutParams buildLayoutParams() {
		int height = ViewGroup.LayoutParams.MATCH_PARENT;
		if(activityRef != null && activityRef.get() != null && bottomOffset > 0){
			// Example: a 1920 px screen, a 150 px offset and a 60 px status bar give 1710 px. An
			// offset of 0 or below keeps MATCH_PARENT.
			height = ScreenUtils.getScreenHeight(activityRef.get()) - bottomOffset - ScreenUtils.getStatusBarHeight(activityRef.get());
		}
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
	}

	private void attachListener() {
		if (listener != null && snowView != null) {
			snowView.setSnowListener(listener);
		}
	}

	private void notifyListener() {
		if (listener != null) {
			listener.onSnowCreated(snowView);
		}
	}
	
	/** 底部工具条，须手动设置 **/
	public void setBottomOffset(int bottomOffset) {
		// Read only inside show, so set it before show; a later change does not resize a view that
		// is already added.
		this.bottomOffset = bottomOffset;
	}
	
	public interface SnowOverlayListener extends SnowListener {
		public void onSnowCreated(SnowView snowView);
	}
}
