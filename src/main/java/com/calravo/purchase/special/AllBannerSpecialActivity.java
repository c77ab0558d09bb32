/*
 * Shows a topic list screen with a top bar and a FrontListNewFragment beneath it. The bar takes
 * its title from the "subTitle" extra, falling back to "专题", and has back and go-home actions. The
 * fragment's list style is chosen from the "template" extra. onCreate sets the layout before
 * initTopBar and loadFragment because both look up views inside it. If the extras are missing, or
 * "template" or "query" is empty, the activity finishes instead of showing the list.
 */
package com.calravo.purchase.special;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.calravo.core.activity.BaseCoreFragmentActivity;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.R;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.view.AnimatedLoadingDialog;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.app.view.topbarview.TopBarView;
import com.calravo.purchase.frontpage.brand.ListViewOptionsFactory;
import com.calravo.purchase.frontpage.mhvp.FrontListNewFragment;
import com.calravo.purchase.statistic.analytics.UmengStat;

/**
 * 专题列表页
 * 
 */
public class AllBannerSpecialActivity extends BaseCoreFragmentActivity {
	
    private AnimatedLoadingDialog loadingDialog;
	private TopBarView topBar;

	@Override
     public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         // With the window background removed, the layout alone has to paint the screen's
         // background.
         getWindow().setBackgroundDrawable(null);
         this.setContentView(R.layout.activity_special_list);
         initTopBar();
         // loadFragment may call finish, but the statistics event on the next line is still sent,
         // because finish does not return from onCreate.
         loadFragment();
         UmengStat.trackSexOnlyEvent(this,"zdm_select");
     }


	@Override
	public void onInitViews() {

	}

	@Override
	public void onSetViewListeners() {
		
	}

	@Override
	public int onCreateContentView() {
		// Returns 0 because the content view is set explicitly with setContentView in onCreate.
		return 0;
	}


	@Override
	public void onUiReady(Bundle savedInstanceState) {

	}
	
	
	private void initTopBar() {
		// Must run after setContentView, since the topBar view is looked up in
		// activity_special_list.
		this.topBar = mViewFinder.findView(R.id.topBar);
		this.topBar.setTopBarStyle(TopBarStyle.BASIC_STYLE);
		
		// Null extras and an empty or missing "subTitle" both lead to the same default title.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			String topBarTile = bundle.getString("subTitle");
			if (TextUtils.isEmpty(topBarTile)) {
				topBar.getMiddleView().setTopBarTitle("专题");
			} else {
				topBar.getMiddleView().setTopBarTitle(topBarTile);
			}
		} else {
			topBar.getMiddleView().setTopBarTitle("专题");
		}
		
		this.topBar.getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AllBannerSpecialActivity.this.onBackPressed();
			}
		});
		this.topBar.getRightView().setOnRightTextViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goHome();
			}
		});
	}
	
    /**
     * 返回首页
     */
    private void goHome() {
        TemplateUtils.goMainPage();
    }
	
	
    /**
     * 返回Fragment Container ID
     * 
     * @return resource ID
     */
    @Override
    protected int getFragmentContainerId() {
        return R.id.fragmentContainer;
    }
    

    /**
     * 根据传入的参数标志，显示对应的fragment<br>
     */
    private void loadFragment() {
        Bundle extras = getIntent().getExtras();
        // Returning early here avoids calling getString on a null bundle.
        if (extras == null) {
            // 如果缺少必要的参数，责无法打开专题
            this.finish();
            return;
        }
        String templateType = extras.getString("template");
        String query = extras.getString("query");
        String subTitle = extras.getString("subTitle");
        // "query" is only checked for presence here; the fragment receives it, along with every
        // other extra, through setArguments.
        if (TextUtils.isEmpty(templateType) || TextUtils.isEmpty(query)) {
            // 如果缺少必要的参数，责无法打开专题
            this.finish();
        } else {
            Logger.log("Front[BrandInsidePage], TEMPLATE-->" + templateType);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            FrontListNewFragment fragment = new FrontListNewFragment();
            // The template string decides which list view options the fragment renders with.
            fragment.setViewOptions(new ListViewOptionsFactory().create(templateType));
            // 将参数透传给子类处理
            fragment.setArguments(extras);
            transaction.replace(getFragmentContainerId(), fragment);
            // commitAllowingStateLoss lets the commit go through even after the activity's state
            // has been saved, though the transaction may then be lost if the activity is later
            // restored.
            transaction.commitAllowingStateLoss();
        }
    }
    
    /**
     * 显示loading dialog<br>
     */
    @Override
    public void showLoadingDialog() {
        // The dialog is created lazily on the first show after construction or after a dismiss.
        if (loadingDialog == null) {
            loadingDialog = new AnimatedLoadingDialog(this);
        }
        loadingDialog.show();
    }
    
    /**
     * 关闭loading dialog<br>
     */
    @Override
    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the reference means the next showLoadingDialog builds a fresh dialog.
            loadingDialog = null;
        }
    }
}
