/*
 * Hosts a full-screen live video room: it keeps the screen on, records status bar and navigation
 * bar heights in the shared LiveDisplayState, then places a VideoFragment in the layout and shows
 * a MainDialogFragment over it with the launch intent's extras. An OrientationListener runs
 * between onResume and onPause and reports rotations to onOrientationChanged, which acts only
 * after an IntBean with value 1 arrives over EventBus. Leaving takes two back presses within two
 * seconds, and tears down the player and chat connection before the activity closes.
 */
package com.calravo.purchase.social.live.detail;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.calravo.core.page.RefreshablePage;
import com.calravo.core.page.ViewContainer;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.utils.net.NetworkUtils;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.app.activity.BaseMVPActivity;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.social.live.core.service.LiveChatManager;
import com.calravo.purchase.social.live.display.LiveDisplayState;
import com.calravo.purchase.social.live.display.OrientationCallback;
import com.calravo.purchase.social.live.display.OrientationListener;
import com.calravo.purchase.social.live.eventbean.IntBean;
import com.calravo.purchase.social.live.view.VideoLivePlayView;
import com.calravo.purchase.social.live.viewpagerview.MainDialogFragment;
import com.calravo.purchase.social.live.viewpagerview.VideoFragment;
import com.calravo.purchase.statistic.analytics.UmengStat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoLiveActivity extends BaseMVPActivity implements OrientationCallback{

	/**
	 * Time in milliseconds of the last back press that showed the exit hint; it starts at zero, so
	 * the first press always shows the hint.
	 */
	private long lastBackPressTime;
	private OrientationListener orientationListener;
	/**
	 * 设置是否开启旋转，默认为false
	 */
	private boolean orientationEnabled = false;


	@RequiresApi(api = 14)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Without a network the activity is finished and a toast is shown, but super.onCreate and
		// the setup below still run.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			finish();
			ToastUtils.showToast(this, "加入房间失败！请检查网络");
		}
		super.onCreate(savedInstanceState);
		EventBus.getDefault().unregister(this);
		//将直播展示全局类中的顶部高度设置为状态栏的高度
		LiveDisplayState.getInstance().setOrientation(CommonUtils.getStatusBarHeight(this));
		//如果为魅族手机
		if (CommonUtils.isMeizuDevice()){
			// Meizu devices store the action button height as the count and the bare screen height
			// as the people count.
			LiveDisplayState.getInstance().setCount(CommonUtils.getMeizuActionButtonHeight(this));
			LiveDisplayState.getInstance().setPeopleCount(CommonUtils.getScreenHeight());
		}else{
			if (CommonUtils.hasNavigationBar(this)) {
				// With a navigation bar the people count is screen plus bar height, e.g. 1920 +
				// 144 = 2064; without one it is the screen height alone.
				LiveDisplayState.getInstance().setPeopleCount(CommonUtils.getScreenHeight() + CommonUtils.getNavigationBarHeight(this));
			}else{
				LiveDisplayState.getInstance().setPeopleCount(CommonUtils.getScreenHeight());
			}
			// The navigation bar height is stored even when hasNavigationBar returned false.
			LiveDisplayState.getInstance().setCount(CommonUtils.getNavigationBarHeight(this));
		}


		
		// The listener gets its callback here, but it only reports between start in onResume and
		// stop in onPause.
		orientationListener = OrientationListener.getInstance(getApplicationContext());
		orientationListener.setCallback(this);
	}

	@Override
	protected int setContentView() {
		return R.layout.video_live_activity_main;
	}

	@Override
	protected Presenter createPresenter() {
		// An empty presenter, as this activity loads nothing itself.
		return new Presenter() {};
	}

	@Override
	protected RefreshablePage getUi() {
		// A page with no refreshable view or list that never reports itself destroyed.
		return new RefreshablePage() {

			@Override
			public ViewContainer getRefreshableView() {
				return null;
			}

			@Override
			public ListView getListView() {
				return null;
			}

			@Override
			public boolean isDestroyed() {
				return false;
			}
		};

	}
	
	private FragmentManager fragmentManager;
	
	private MainDialogFragment dialogFragment;
	

	@Override
	protected void onResume(){
		super.onResume();
		orientationListener.start(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		orientationListener.stop();
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		WidgetUtils.setGone(topBarView, true);

	}

	@Override
	protected void setViewListener() {
		super.setViewListener();
		// Registration happens here, so IntBean events are delivered on the main thread from then
		// on.
		EventBus.getDefault().register(this);
	}

	 @Subscribe(threadMode = ThreadMode.MAIN)
     public void onEventMainThread(IntBean event){
        // Only value 1 turns rotation on; nothing shown turns it off again.
        if (event.getValue()==1){
			orientationEnabled = true;
		}
    }
	
	@Override
	protected void process() {
		super.process();
		// If the loaded layout contains video_live_land the landscape flag is set false, otherwise
		// true.
		if((TextView) findViewById(R.id.video_live_land)!=null){
			LiveDisplayState.getInstance().setLandscape(false);
		}else{
			LiveDisplayState.getInstance().setLandscape(true);
		}

		
		fragmentManager = getSupportFragmentManager();
        Fragment fragment = new VideoFragment();
		fragmentManager.beginTransaction().add(R.id.live_video, fragment).commit();
		
		dialogFragment = new MainDialogFragment();
		
		// The dialog receives the activity's intent extras unchanged as its arguments.
		dialogFragment.setArguments(getIntent().getExtras());
		dialogFragment.show(fragmentManager, "MainDialogFragment");
	}

	@Override
	public void onBackPressed() {
		// Example: a press at 10,000 ms records that time; one at 11,500 ms is 1,500 ms later and
		// exits, while one at 12,500 ms shows the hint again and resets the time.
		if(System.currentTimeMillis() - lastBackPressTime > 2000) {
			ToastUtils.showToast(this, "再按一次退出呦~~~");
			lastBackPressTime = System.currentTimeMillis();
		} else {
			exitLive();
		}
	}

	/**
	 * Logs the close event, resets the player, disconnects and clears the chat manager's stream
	 * and history, then finishes through the normal back handling.
	 */
	public void exitLive(){
		UmengStat.onEvent("live_close");
		VideoLivePlayView.getInstance(this).reset();
		LiveChatManager.getInstance().handleDisconnect();
		LiveChatManager.getInstance().disconnect();
		LiveChatManager.getInstance().setLiveStream(null);
		LiveChatManager.getInstance().clearHistory();
		super.onBackPressed();
	}

	/**
	 * Runs the same player and chat teardown as exitLive, without the event log or closing the
	 * activity.
	 */
	public void releaseLiveResources() {
		VideoLivePlayView.getInstance(this).reset();
		LiveChatManager.getInstance().handleDisconnect();
		LiveChatManager.getInstance().disconnect();
		LiveChatManager.getInstance().setLiveStream(null);
		LiveChatManager.getInstance().clearHistory();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Relies on process having already assigned dialogFragment.
		dialogFragment.dismiss();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
	}

	
	/**
	 * 根据方向回调的值切换屏幕方向，仅在开启旋转后生效
	 */
	@Override
	public void onOrientationChanged(int orientation) {
		// The callback's value picks both the landscape flag and the requested orientation;
		// nothing happens until rotation is enabled.
		if(orientationEnabled){
		    if(orientation==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
				LiveDisplayState.getInstance().setLandscape(false);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}else if(orientation==2){
				LiveDisplayState.getInstance().setLandscape(true);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}else if(orientation==ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE){
				LiveDisplayState.getInstance().setLandscape(false);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			}else if(orientation==ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT){
				LiveDisplayState.getInstance().setLandscape(true);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
			}
		}
		
	}

	
}
