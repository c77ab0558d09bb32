/*
 * Hosts a special-topic list screen built from the intent extras "template" and "query". If either
 * extra is missing, or there are no extras at all, the activity finishes without adding a
 * fragment. The top-bar title comes from the "subTitle" extra and falls back to "专题". The left
 * button goes back, and the right button opens the main page. addShareButton can later add a share
 * button to the right side of the top bar, once only.
 */
package com.calravo.purchase.buy.detail;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calravo.core.fragment.BaseCoreFragment;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.R;
import com.calravo.purchase.app.activity.BaseMVPActivity;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.frontpage.brand.ListViewOptionsFactory;
import com.calravo.purchase.frontpage.brand.SpecialShopTabList;
import com.calravo.purchase.frontpage.mhvp.FrontListNewFragment;

/**
 * 专题详情页面
 * 
 */
public class SpecialDetailActivity extends BaseMVPActivity {

    public Button shareButton;

    @Override
    protected Presenter createPresenter() {
        // The presenter is created with no view attached, and getUi also returns null for this
        // activity.
        return newPresenter();
    }
    
    @Override
    protected RefreshablePage getUi() {
        return newUi();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // startFragment reads getPresenter() and the fragment container, so it runs after
        // super.onCreate.
        startFragment();
    }
    
    protected SpecialDetailPresenter newPresenter(){
        return new SpecialDetailPresenter(null);
    }
    
    protected SpecialDetailPresenter.SpecialDetailView newUi(){
        return null;
    }
    
    @Override
    protected void initViews() {
        super.initViews();
        topBarView.setTopBarStyle(TopBarStyle.BASIC_STYLE);
        Bundle bundle = getIntent().getExtras();
        // An empty or missing subTitle falls back to the default title.
        String brandtitle = null;
        if(bundle!=null){
            brandtitle = bundle.getString("subTitle");
            if(TextUtils.isEmpty(brandtitle)){
                topBarView.getMiddleView().setTopBarTitle("专题");
            }else{
                topBarView.getMiddleView().setTopBarTitle(brandtitle);
            }
        }else{
            topBarView.getMiddleView().setTopBarTitle("专题");
        }
    }

    @Override
    protected void setViewListener() {
        super.setViewListener();
        // 设置标题点击监听
        topBarView.getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        topBarView.getRightView().setOnRightTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TemplateUtils.goMainPage();
            }
        });
    }
    
   
    private void startFragment() {
        Bundle args = getIntent().getExtras();
        // Both extras are required to build the list, so without them the screen closes at once.
        if (args == null) {
            finish();
            return;
        }
        String template = args.getString("template");
        String query = args.getString("query");

        if (TextUtils.isEmpty(template) || TextUtils.isEmpty(query)) {
            finish();
            return;
        }
        Logger.info("Front[BrandInsidePage], TEMPLATE-->" + template);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        BaseCoreFragment blockFragment = new FrontListNewFragment();
        // The factory must return a SpecialShopTabList for this template, otherwise the cast
        // throws.
        SpecialShopTabList listOptions = (SpecialShopTabList) new ListViewOptionsFactory().create(template);
        listOptions.setRequestBody(query);
        ((FrontListNewFragment) blockFragment).setViewOptions(listOptions);
        // Before the bundle is handed to the fragment, template and query are overwritten with the
        // presenter's values.
        args.putString("template", ((SpecialDetailPresenter) getPresenter()).getTemplate());
        args.putString("query", ((SpecialDetailPresenter) getPresenter()).getQuery());
        blockFragment.setArguments(args);
        
        mViewFinder.findView(getFragmentContainerId()).setBackgroundColor(
                getResources().getColor(R.color.default_bg_gray));
        
        transaction.replace(getFragmentContainerId(), blockFragment);
        // The replace is committed even if the activity state has already been saved. In that case
        // it can be lost when the activity is restored.
        transaction.commitAllowingStateLoss();
    }
    
    // 给topbar添加button
    public void addShareButton(){
        // The null check makes repeated calls add the button only once. It goes in at index 0,
        // ahead of the right view's existing children, as a 36dp square.
        if(shareButton == null){
            shareButton = new Button(getApplicationContext());
            shareButton.setBackgroundResource(R.drawable.product_detail_topbar_share_btn);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtils.dip2px(36), DensityUtils.dip2px(36));
            shareButton.setLayoutParams(lp);
            topBarView.getRightView().addView(shareButton, 0);
        }
    }

    @Override
    protected int setContentView() {
        // Returns 0 as the layout id for this activity.
        return 0;
    }
}
