/*
 * Hosts a ranking list screen: onCreate inflates the layout, sets up the top bar from the
 * launching intent's "subTitle" extra, and then places a list fragment into the fragment
 * container. The fragment receives the whole intent extras bundle as its arguments. The screen
 * closes itself when the intent or its extras are missing, or when the "template" or "query"
 * string is empty. The top bar's left button goes back and its right button opens the main page.
 * The loading dialog is created on first show and dropped on dismiss.
 */
package com.calravo.purchase.rank;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.calravo.core.activity.BaseCoreFragmentActivity;
import com.calravo.core.fragment.BaseCoreFragment;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.view.AnimatedLoadingDialog;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.app.view.topbarview.TopBarView;
import com.calravo.purchase.frontpage.brand.ZdmTopTabList;
import com.calravo.purchase.frontpage.mhvp.FrontListNewFragment;
import com.calravo.purchase.statistic.analytics.UmengStat;

public class RankListActicity extends BaseCoreFragmentActivity {

    private TopBarView topBarView;
    private AnimatedLoadingDialog loadingDialog;

    @Override
    public int onCreateContentView() {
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_list);
        // Removes the window's own background drawable, so only the backgrounds from the inflated
        // layout are drawn.
        getWindow().setBackgroundDrawable(null);
        topBarView = (TopBarView)findViewById(R.id.topBar);
        // initTopBar runs before loadFragment, so the bar is set up even when loadFragment then
        // finishes the activity.
        initTopBar();
        loadFragment();
        UmengStat.trackEvent(CalravoApplication.getAppContext(), "");
    }


    /**
     * 读取模板参数并加载列表fragment
     */
    private void loadFragment() {
        // Each of these checks finishes the activity instead of showing a list without parameters.
        if (getIntent() == null) {
            finish();
            return;
        }

        if (getIntent().getExtras() == null) {
            finish();
            return;
        }

        Bundle bundle = getIntent().getExtras();

        String template = bundle.getString("template");
        String query = bundle.getString("query");

        // Both values must be non-empty, but they are not read again here; the fragment gets them
        // through the bundle passed below.
        if (TextUtils.isEmpty(template) || TextUtils.isEmpty(query)) {
            finish();
            return;
        }

        // 把Intent参数传递给fragment
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        BaseCoreFragment fragment = createListFragment();
        // The same extras bundle is handed over, so the fragment sees template, query, subTitle
        // and any other extras the intent carried.
        fragment.setArguments(bundle);

        transaction.replace(getFragmentContainerId(), fragment);
        // Allowing state loss lets the commit go through even after the activity state was saved,
        // but the transaction can then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 创建排行榜列表的fragment
     */
    private BaseCoreFragment createListFragment(){
        FrontListNewFragment fragment = new FrontListNewFragment();
        ZdmTopTabList tabList = new ZdmTopTabList();
        // The fragment gets a new ZdmTopTabList as its view options before it is returned;
        // loadFragment sets its arguments afterwards.
        fragment.setViewOptions(tabList);
        return fragment;
    }

    /**
     * 初始化ToptBar
     */
    private void initTopBar() {
        //背景样式
        topBarView = (TopBarView) mViewFinder.findView(R.id.topBar);
        topBarView.setTopBarStyle(TopBarStyle.BASIC_STYLE);
        Bundle bundle = getIntent().getExtras();
        // A missing bundle and an empty subTitle both end with the title set to an empty string.
        if(null != bundle) {
            String title = bundle.getString("subTitle");
            if(TextUtils.isEmpty(title)) {
                topBarView.getMiddleView().setTopBarTitle("");
            } else {
                topBarView.getMiddleView().setTopBarTitle(title);
            }
        } else {
            topBarView.getMiddleView().setTopBarTitle("");
        }
        topBarView.getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        topBarView.getRightView().setOnRightTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMainPage();
            }
        });
    }



    private void goToMainPage(){
        TemplateUtils.goMainPage();
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.fragmentContainer;
    }

    /**
     * 加载Loading
     */
    @Override
    public void showLoadingDialog() {
        // The dialog is built lazily, and because dismiss clears the field, each show after a
        // dismiss builds a new dialog.
        if (loadingDialog == null) {
            loadingDialog = new AnimatedLoadingDialog(this);
        }
        loadingDialog.show();
    }

    /**
     * 隐藏Loading
     */
    @Override
    public void dismissLoadingDialog() {
        // With no dialog this does nothing, so calling it twice dismisses only once.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
