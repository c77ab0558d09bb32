/*
 * Hosts one scroll-style content fragment under a basic top bar, built from the launching intent's
 * extras. onInitViews sets up the top bar, then the fragment, and then registers with the default
 * EventBus; onDestroy unregisters. The intent must carry non-empty "template" and "query" strings,
 * or the activity finishes before any fragment is added. Top bar GIF events are handed to
 * TopBarGifBinder on the main thread, and the loading dialog is created lazily and dropped when
 * dismissed.
 */
package com.calravo.purchase.brand;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.calravo.core.activity.BaseCoreFragmentActivity;
import com.calravo.purchase.R;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.view.AnimatedLoadingDialog;
import com.calravo.purchase.app.view.topbarview.TopBarGifBinder;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.app.view.topbarview.TopBarView;
import com.calravo.purchase.frontpage.event.GifType;
import com.calravo.purchase.frontpage.event.TopbarGifEvent;
import com.calravo.purchase.frontpage.mhvp.FrontScrollNewFragment;
import com.calravo.purchase.frontpage.scrollviewoptions.ScrollViewOptionsFactory;
import com.calravo.core.utils.log.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BrandListActivity extends BaseCoreFragmentActivity  {

	private TopBarView topBarView;
	private AnimatedLoadingDialog loadingDialog;

	@Override
	public int onCreateContentView() {
		return R.layout.activity_level_special;
	}

	@Override
	public void onInitViews() {
		getWindow().setBackgroundDrawable(null);
		initTopBar();
		initFragment();
		// Registration comes after initTopBar because onEventMainThread passes topBarView to the
		// GIF binder. It is paired with the unregister call in onDestroy.
		EventBus.getDefault().register(this);
	}
	private void initFragment(){
        // The extras bundle is read directly, so this activity must always be started with extras.
        Bundle bundle = getIntent().getExtras();

        String template = bundle.getString("template");
        String query = bundle.getString("query");
        
        // Both extras are required. An empty or missing value ends the activity instead of showing
        // an empty page.
        if (TextUtils.isEmpty(template) || TextUtils.isEmpty(query)) {
            finish();
            return;
        }

        Logger.log("Front[BrandInsidePage], TEMPLATE-->" + template);
        
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        FrontScrollNewFragment fragment = new FrontScrollNewFragment();
        // The template string chooses the scroll options. The whole extras bundle becomes the
        // fragment's arguments, so the fragment sees the same template and query.
        fragment.setScrollOptions(new ScrollViewOptionsFactory().createScrollOptions(template));
        fragment.setArguments(bundle);
        ft.replace(getFragmentContainerId(), fragment);
        // commitAllowingStateLoss lets the transaction go ahead even after the activity state has
        // been saved, but the change can then be lost on restore.
        ft.commitAllowingStateLoss();
        // These run after commit, which only schedules the transaction on the main thread. The
        // flag and the container id therefore reach the fragment before the transaction executes.
        fragment.setRestoreFlag(true);
        fragment.setDisplayMode(getFragmentContainerId());
    }
	
    @Override
    protected int getFragmentContainerId() {
        return R.id.levelSpecialFragment;
    }
	
	@Override
	public void onSetViewListeners() {
	}

	@Override
	public void onUiReady(Bundle savedInstanceState) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void initTopBar() {
		Bundle bundle = getIntent().getExtras();
		topBarView = (TopBarView) mViewFinder.findViewById(R.id.topBarView);
		topBarView.setTopBarStyle(TopBarStyle.BASIC_STYLE);
		
		if(topBarView != null){
			 topBarView.getMiddleView().setTopBarTitle("品牌团");
			 
			 topBarView.getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener() {
				 
				 @Override
				 public void onClick(View v) {
					 BrandListActivity.this.onBackPressed();
				 }
			 });
			 
			 topBarView.getRightView().setOnRightTextViewClickListener(new View.OnClickListener() {
				 
				 @Override
				 public void onClick(View v) {
					 // The right-hand text view leads to the main page through TemplateUtils,
					 // while the left one acts like the system back key.
					 goHome();
				 }
			 });
		
		}
	}

    /**
     * The subscription runs on the main thread, so the binder can change topBarView directly.
     * GifType.BRAND_INNERLIST is passed to identify this page to the binder.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TopbarGifEvent event) {

    		TopBarGifBinder.showGif(this, topBarView, event, GifType.BRAND_INNERLIST);
    }
	private void goHome() {
		TemplateUtils.goMainPage();
	}

	@Override
	public void showLoadingDialog() {
		// The dialog is built on first show and reused until it is dismissed.
		if (null == loadingDialog) {
			loadingDialog = new AnimatedLoadingDialog(this);
		}

		loadingDialog.show();
	}

	@Override
	public void dismissLoadingDialog() {
		// Dismissal drops the instance, so the next showLoadingDialog builds a new dialog. Calling
		// this with no dialog does nothing.
		if (null != loadingDialog) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
}
