/*
 * Shows a brand's inside page. It has a top bar titled from the "subTitle" extra, one
 * FrontScrollNewFragment using the "BRANDINFO" scroll options, and a share button when a share URL
 * is present. The fragment reports header positions through HeaderPositionListener, and these go
 * to a HeaderScrollHelp created on first use. The same helper receives brand data through
 * setBrandData and refuses move events while the header animates. The top bar is built first
 * because initShareButton reuses its right-side cart view. The intent extras must be present, and
 * a missing "template" or "query" finishes the activity.
 */
package com.calravo.purchase.brand;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.calravo.core.activity.BaseCoreFragmentActivity;
import com.calravo.core.fragment.BaseCoreFragment;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Brand;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.view.AnimatedLoadingDialog;
import com.calravo.purchase.app.view.mhvp.MagicHeaderViewPager;
import com.calravo.purchase.app.view.topbarview.RichImageNumberView;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.app.view.topbarview.TopBarView;
import com.calravo.purchase.frontpage.mhvp.FrontScrollNewFragment;
import com.calravo.purchase.frontpage.scrollviewoptions.ScrollViewOptionsFactory;
import com.calravo.purchase.microshop.view.ShareDialog;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.thirdparty.ShareData;
import com.calravo.core.utils.log.Logger;

public class NewBrandInsidePageActivity extends BaseCoreFragmentActivity implements
        FrontScrollNewFragment.HeaderPositionListener {

    /** 顶部工具栏View **/
    private TopBarView topBarView;

    /** 加载数据对话框 **/
    private AnimatedLoadingDialog loadingDialog;

    public TopBarView getTopBarView() {
        return topBarView;
    }

    /**
     * It is created on first use by setBrandData, onPositionChanged or a move event. Whichever
     * comes first creates it, and the others share its tag and animation state.
     */
    private HeaderScrollHelp scrollHelper;
    

    private BaseCoreFragment contentFragment;

    private boolean ready = false;

    @Override
    public int onCreateContentView() {
        return R.layout.activity_stickynav_main;
    }

    @Override
    public void onInitViews() {
        getWindow().setBackgroundDrawable(null);
        initTopBar();
        initFragment();
        
        // 统计从push打开，如果不是从push打开不进入下面的if语句中
        trackPushClick();

        initShareButton();
    }

    @Override
    public void onSetViewListeners() {
    }

    @Override
    public void onUiReady(Bundle savedInstanceState) {
    }

    // push点击统计
    private void trackPushClick() {
        if (getIntent() == null || getIntent().getExtras() == null) {
            return;
        }
        Bundle bundle = getIntent().getExtras();
        if(bundle == null) {
            return;
        }
        // Only a true "push" extra counts. A missing key reads as false, so ordinary launches
        // record nothing.
        if(bundle.getBoolean("push", false)) {
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "push_click_brand");
        }
    }

    private void initTopBar() {
        Bundle bundle = getIntent().getExtras();
        String subTitle = bundle.getString("subTitle");
        // 初始化导航头部
        topBarView = (TopBarView) mViewFinder.findViewById(R.id.topBarView);
        topBarView.setTopBarStyle(TopBarStyle.BASIC_STYLE);

        topBarView.getMiddleView().setTopBarTitle("品牌");

        // The fixed title set just above is replaced by subTitle when one is given. An empty or
        // missing subTitle keeps the fixed title.
        if (TextUtils.isEmpty(subTitle)) {
            topBarView.getMiddleView().setTopBarTitle("品牌");
        } else {
            topBarView.getMiddleView().setTopBarTitle(String.valueOf(subTitle));
        }

        topBarView.getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NewBrandInsidePageActivity.this.onBackPressed();
            }
        });

        topBarView.getRightView().setOnRightTextViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goHome();
            }
        });
    }

    private void goHome() {
        TemplateUtils.goMainPage();
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.stickyNavContainerId;
    }

    private void initFragment() {
        final Bundle bundle = getIntent().getExtras();

        String template = bundle.getString("template");
        String query = bundle.getString("query");

        if (TextUtils.isEmpty(template) || TextUtils.isEmpty(query)) {
            finish();
            return;
        }

        Logger.log("Front[BrandInsidePage], TEMPLATE-->" + template);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Unlike BrandListActivity, the scroll options do not come from the template extra. The
        // fixed "BRANDINFO" key is used, and template only decides whether the page opens and is
        // logged.
        contentFragment = new FrontScrollNewFragment();
        ((FrontScrollNewFragment) contentFragment).setScrollOptions(new ScrollViewOptionsFactory()
                .createScrollOptions("BRANDINFO"));

        ((FrontScrollNewFragment) contentFragment).setHeaderCallback(this);

        // The full extras bundle becomes the fragment's arguments, and the fragment reports header
        // positions back through the callback set above.
        contentFragment.setArguments(bundle);
        ft.replace(getFragmentContainerId(), contentFragment);
        // Allows the commit even after state has been saved, with the change lost on restore in
        // that case.
        ft.commitAllowingStateLoss();
    }
    public void initShareButton() {
        Bundle bundle = getIntent().getExtras();
        // shareUrl alone decides whether the share button appears. template_logurl and title may
        // be missing and are passed on exactly as read.
        final String shareUrl = bundle.getString("shareUrl");
        final String template_logurl = bundle.getString("template_logurl");
        final String title = bundle.getString("title");
        if(!TextUtils.isEmpty(shareUrl)){
            // The right view's shop-cart slot is reused: it is made visible, given the share icon,
            // and on click it logs the "brand_share" event and opens the share dialog.
            final RichImageNumberView shopCartView = topBarView.getRightView().getShopCartView();
            shopCartView.setVisibility(View.VISIBLE);
            shopCartView.setIcon(R.drawable.share_btn_web_white);
            shopCartView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengStat.trackEvent(NewBrandInsidePageActivity.this, "brand_share");
                    share(shareUrl,template_logurl,title);

                }
            });

        }

    }
    public void share(String shareUrl,String template_logurl,String title){
        // A null title falls back to a fixed default, but an empty string is kept as it is.
        if(title==null) {
            title = "乐购坊精选专题";
        }

        ShareDialog shareDialog = new ShareDialog(this);
        // A fixed description string and the literal 0 are passed along with the three values from
        // the extras.
        ShareData shareData = new ShareData(title,template_logurl, shareUrl,"「乐购坊商城，完美的购物体验，你值得拥有！」", 0);

        shareDialog.share(shareData);
    }
    public void setBrandData(Brand brand) {
        if(scrollHelper == null) {
            scrollHelper = new HeaderScrollHelp(this);
        }
        scrollHelper.setData(brand);
    }

    @Override
    public void onPositionChanged(int scrollState,MagicHeaderViewPager pager) {
        if(scrollHelper == null) {
            scrollHelper = new HeaderScrollHelp(this);
        }
        scrollHelper.onInnerListScroll(scrollState, pager);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_MOVE is intercepted. It is reported as handled (true) while no header
        // animation runs, and as not handled while one is running; all other actions get the
        // default handling.
        switch (event.getAction()) {

            case MotionEvent.ACTION_MOVE:
                if (scrollHelper == null) {
                    scrollHelper = new HeaderScrollHelp(this);
                }
                return scrollHelper.handleEvent();
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public void showLoadingDialog() {
        // The dialog is built on the first show and reused; dismissing it drops the instance, so
        // the next show creates a new one.
        if (null == loadingDialog) {
            loadingDialog = new AnimatedLoadingDialog(this);
        }

        loadingDialog.show();
    }

    @Override
    public void dismissLoadingDialog() {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
