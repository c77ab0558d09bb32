/*
 * Shows a category detail screen: onCreate requires the launching intent to carry non-empty
 * "template" and "query" extras and finishes at once otherwise. When they are present it puts a
 * scrolling indicator fragment, configured with the "CATEGORYDETAIL_V3" scroll options, into the
 * container and hands it the same extras. The top bar wires back, search, shopping cart and
 * message taps to other screens. A loading dialog is created on first show and dropped on dismiss,
 * so each show after a dismiss builds a new one.
 */
package com.calravo.purchase.categorynew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.calravo.core.activity.BaseCoreActivity;
import com.calravo.core.fragment.BaseCoreFragment;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.AnimatedLoadingDialog;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.app.view.topbarview.TopBarView;
import com.calravo.purchase.frontpage.mhvp.FrontScrollMagicIndicatorFragment;
import com.calravo.purchase.frontpage.scrollviewoptions.ScrollViewOptionsFactory;
import com.calravo.purchase.im.ImServiceHelper;
import com.calravo.purchase.microshop.goodscart.GoodsCartListActivity;
import com.calravo.purchase.search.SearchActivity;
import com.calravo.purchase.statistic.analytics.UmengStat;

/**
 * 分类详情页
 */
public class CategoryDetailActivity extends BaseCoreActivity {
	private TopBarView topBar;

	private AnimatedLoadingDialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_detail);
		
		// Clears the window background so that only the layout's own backgrounds are drawn beneath
		// the content.
		getWindow().setBackgroundDrawable(null);
		
		topBar = (TopBarView) findViewById(R.id.categoryDetailTopBar);
		// The top bar is set up before the extras check, so its listeners exist even on the paths
		// that call finish.
		setupTopBar();

		// start template fragment
		if (getIntent() != null) {
			if (null == getIntent().getExtras()) {
				finish();
				return;
			}
			
			Bundle data = getIntent().getExtras();
			String template = data.getString("template");
			String query = data.getString("query");
			if(TextUtils.isEmpty(template) || TextUtils.isEmpty(query)){
				finish();
				return;				
			}
		} else {
			finish();
			return;
		}

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		BaseCoreFragment categoryDetailFragment = createContentFragment();
		// The fragment receives the whole extras bundle, including the template and query checked
		// above.
		categoryDetailFragment.setArguments(getIntent().getExtras());
		ft.replace(R.id.categoryDetailFragmentContainer, categoryDetailFragment);
		// Unlike commit, this does not throw if the activity state has already been saved, but the
		// transaction can then be lost on a later restore.
		ft.commitAllowingStateLoss(); // 将所有的操作都完成了才commit;
		
		// Reached only when the extras were valid, so the event counts only screens that actually
		// got a fragment.
		UmengStat.trackEvent(this, "category_list_default");
	}

	private BaseCoreFragment createContentFragment(){
		FrontScrollMagicIndicatorFragment magicFragment = new FrontScrollMagicIndicatorFragment();
		magicFragment.setScrollOptions(new ScrollViewOptionsFactory().createScrollOptions("CATEGORYDETAIL_V3"));
		
		return magicFragment;
	}
	
	private void setupTopBar() {
		topBar.setTopBarStyle(TopBarStyle.SEARCH_SECOND_STYLE);
		topBar.getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CategoryDetailActivity.this.onBackPressed();
			}
		});
		
		topBar.getMiddleView().setOnSearchEditTextClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The search screen is seeded from values stored in AppPreferences, not from this
				// activity's intent extras.
				String middleText = AppPreferences.getInstance().getCategoryDetailMiddleText(CalravoApplication.getAppContext());
				SearchActivity.start(CategoryDetailActivity.this, true, middleText, AppPreferences.getInstance().getCategoryDetailWordlistTemplate(CategoryDetailActivity.this), AppPreferences.getInstance().getCategoryDetailWordlistQuery(CategoryDetailActivity.this));
			}
		});
		
		topBar.getRightView().setOnShopCartViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// open the shopping cart
				Intent intent = new Intent(CategoryDetailActivity.this,GoodsCartListActivity.class);
				startActivity(intent);
				CommonUtils.applyActivityTransition(CategoryDetailActivity.this, false);
			}
		});
		
		topBar.getRightView().setOnMessageViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openImChat(CategoryDetailActivity.this);
			}
		});
	}
	
	
	private void openImChat(final Activity activity) {
		if (activity != null) {
			ImServiceHelper.getInstance().openConversation(activity, null, false);
		}
	}
	


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are only logged here, and any other handling is left to the superclass.
		Logger.debug("alice", "activity onActivityResult!");
	}
	

	public TopBarView getTopBar() {
		return topBar;
	}

	
	@Override
	public void showLoadingDialog() {
        // Reuses an existing dialog, so a second call while one is showing shows the same instance
        // again.
        if(null == loadingDialog) {
            loadingDialog = new AnimatedLoadingDialog(this);
        }
        loadingDialog.show();
	}

	@Override
	public void dismissLoadingDialog() {
        if(null != loadingDialog) {
            loadingDialog.dismiss();
            // Clearing the reference makes the next showLoadingDialog build a fresh dialog and
            // makes repeated dismiss calls do nothing.
            loadingDialog = null;
        }
	}

	@Override
	public int onCreateContentView() {
		// The layout is set with setContentView in onCreate, so this hook returns 0 and the other
		// base-class hooks below stay empty.
		return 0;
	}
	
	@Override
	public void onInitViews() {
		
	}

	@Override
	public void onSetViewListeners() {
		
	}

	@Override
	public void onUiReady(Bundle savedInstanceState) {
		
	}

}
