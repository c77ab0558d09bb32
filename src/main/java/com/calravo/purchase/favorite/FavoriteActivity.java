/*
 * Hosts the two favourites lists, saved goods and saved shops, as FavoriteFragment instances in
 * one container, and switches between them from a two-button control in the top bar. onCreate
 * reads the "page" extra, builds the matching fragment and adds it under a tag equal to that page
 * value. Later tab clicks create the other fragment lazily or re-show the existing one, hiding
 * both tagged fragments first. pageType tracks the visible tab so that the shared top-bar "编辑"
 * button can forward to the right fragment, and the fragments call getTopBarRightView to relabel
 * that button.
 */
package com.calravo.purchase.favorite;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.calravo.core.activity.BaseCoreFragmentActivity;
import com.calravo.purchase.R;
import com.calravo.purchase.app.view.AnimatedLoadingDialog;
import com.calravo.purchase.app.view.topbarview.TopBarCollectionBtnView;
import com.calravo.purchase.app.view.topbarview.TopBarRightView;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.app.view.topbarview.TopBarView;
import com.calravo.purchase.main.UploadEvent;
import com.calravo.purchase.statistic.analytics.UmengStat;

import org.greenrobot.eventbus.EventBus;

/**
 * @desc 收藏Activity
 */
public class FavoriteActivity extends BaseCoreFragmentActivity {
    private TopBarView topBarView;      
    private FavoriteFragment goodsFragment;
    private FavoriteFragment shopFragment;
    /**
     * Set by the tab click listeners and read by the edit button listener; it decides which
     * fragment receives onEditButtonClick.
     */
    private String pageType; //页面类型：goodsPage表示收藏宝贝；shopPage表示收藏的店铺
    private AnimatedLoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
     // 去除背景图层
        getWindow().setBackgroundDrawable(null);
        topBarView = (TopBarView) findViewById(R.id.topBarView);
        // setupTopBar runs before pageType is assigned, but its listeners read pageType only
        // later, when they are clicked.
        String page = getIntent().getStringExtra("page");
        setupTopBar(page);

        pageType = page;
        // Any value other than "goodsPage", including a missing extra, opens the shop list, while
        // pageType still keeps the raw extra.
        if ("goodsPage".equals(page)) {
            goodsFragment = new FavoriteFragment(page);
            showFragment(goodsFragment, "add", page);
        } else {
            shopFragment = new FavoriteFragment(page);
            showFragment(shopFragment, "add", page);
        }
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.frameLayoutContainer;
    }

    /**
     * Hides both known fragments and then either adds the target under tag (action "add") or shows
     * it (any other action, tag ignored), all in one transaction. The tag matters because
     * hideFragments finds fragments only by "goodsPage" and "shopPage", so a fragment added under
     * another tag would stay visible beneath the next one.
     */
    private void showFragment(Fragment targetFragment, String action, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        hideFragments(fm, ft);
        if ("add".equals(action)) {
            ft.add(R.id.frameLayoutContainer,targetFragment, tag);
        } else {
            ft.show(targetFragment);
        }
        // commitAllowingStateLoss lets the switch go through even after state has been saved, but
        // such a transaction may be lost if the activity is later restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * 将所有的fragment全部隐藏
     * 
     * @param fm
     */
    private void hideFragments(FragmentManager fm, FragmentTransaction ft) {
        // Lookups are by tag, so a fragment that has not been added yet returns null and is
        // skipped.
        Fragment hotFragment = fm.findFragmentByTag("goodsPage");
        if (hotFragment != null)
            ft.hide(hotFragment);
        Fragment allFragment = fm.findFragmentByTag("shopPage");
        if (allFragment != null)
            ft.hide(allFragment);
    }

    private void setupTopBar(String page) {
        this.topBarView.setTopBarStyle(TopBarStyle.BASIC_STYLE_1);
     // 切换收藏宝贝/店铺
        final TopBarCollectionBtnView collectionBtnView = new TopBarCollectionBtnView(getApplicationContext());
        topBarView.addCenterView(collectionBtnView);
        if ("goodsPage".equals(page)) {
            collectionBtnView.setCurrentSelectStatus(true);
        } else {
            // Opening on the shop tab posts UPLOAD_FAV_SHOP on the default EventBus; the goods tab
            // posts nothing.
            EventBus.getDefault().post(UploadEvent.UPLOAD_FAV_SHOP);
            collectionBtnView.setCurrentSelectStatus(false);
        }
        // 文字编辑按钮
        topBarView.getRightView().setRightTextViewText("编辑");
        topBarView.getRightView().setRightTextViewTextSize(15.0F);
        topBarView.getRightView().setOnRightTextViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A click before the matching fragment exists is ignored by the null checks.
                if (pageType.equals("goodsPage") && goodsFragment != null) {
                    goodsFragment.onEditButtonClick();
                } else if (pageType.equals("shopPage") && shopFragment != null){
                    shopFragment.onEditButtonClick();
                }
            }
        });

        // 返回事件
        topBarView.getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        collectionBtnView.setOnLeftBtnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pageType = "goodsPage";
                // The first click creates and adds the fragment; later clicks only re-show it, so
                // its list and scroll state survive tab switches.
                if (goodsFragment == null) {
                    goodsFragment = new FavoriteFragment(pageType);
                    showFragment(goodsFragment, "add", pageType);
                } else {
                    showFragment(goodsFragment, "show", "");
                }
                UmengStat.trackEvent(FavoriteActivity.this.getApplicationContext(),
                        "pc_collect_goods_tab");
            }
        });
        collectionBtnView.setOnRightBtnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pageType = "shopPage";
                if (shopFragment == null) {
                    shopFragment = new FavoriteFragment(pageType);
                    showFragment(shopFragment, "add", pageType);
                } else {
                    showFragment(shopFragment, "show", "");
                }
                UmengStat.trackEvent(FavoriteActivity.this.getApplicationContext(),
                        "pc_collect_store_tab");
            }
        });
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
    public int onCreateContentView() {
        return 0;
    }
    
    public TopBarRightView getTopBarRightView(){
        return topBarView.getRightView();
    }
    
    /**
     * 显示菊花
     */
    @Override
    public void showLoadingDialog() {
        // The dialog is created lazily on the first show and discarded on dismiss, so each show
        // after a dismiss uses a fresh dialog.
        if (loadingDialog == null) {
            loadingDialog = new AnimatedLoadingDialog(this);
        }
        loadingDialog.show();
    }

    /**
     * 取消菊花
     */
    @Override
    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Nulling the field makes repeated dismiss calls harmless and lets the next show build
            // a new dialog.
            loadingDialog = null;
        }
    }
}
