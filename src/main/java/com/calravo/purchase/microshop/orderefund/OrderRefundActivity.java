/*
 * Hosts two RefundFragment instances in one container and switches between them: an after-sale and
 * refund list (page type 1, tag "1") and a refund application page (page type 2, tag "2").
 * onCreate sets up the top bar, reattaches any fragments the FragmentManager restored, then calls
 * togglePage to show the list. The right top-bar text calls togglePage to move from the list to
 * the application page. handleBack, reached from the left text or the back key, either returns to
 * the list or finishes the activity. Each show method creates its fragment on first use and
 * afterwards only hides and shows it, so both fragments keep their state while the activity lives.
 */
package com.calravo.purchase.microshop.orderefund;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.calravo.purchase.R;
import com.calravo.purchase.app.activity.BaseFragmentActivity;
import com.calravo.purchase.app.view.AnimatedLoadingDialog;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.app.view.topbarview.TopBarView;

/**
 * 售后与退款页
 */
public class OrderRefundActivity extends BaseFragmentActivity {
    private TopBarView topBar;
    /**
     * Both stay null until their page is first shown or until they are found by tag on restore;
     * the show methods use null to choose between adding and showing.
     */
    private RefundFragment saleFragment, refundApplyFragment;
    private AnimatedLoadingDialog loadingDialog;
    /**
     * Because togglePage flips it right after showing a page, 2 means the list is on screen and 1
     * means the application page is. It is not saved, so after recreation it starts at 1 and the
     * list is shown again.
     */
    private int currentPage = 1;// 复用这个界面，下一次切换要显示的页：1为售后退款list，2为退款单申请页

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the window's own background drawable, so only the layout's backgrounds are
        // drawn.
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_basemvp);
        initTopBar();
        bindTopBarListeners();
        if (savedInstanceState != null) {
            // The restored fragments are reused. Their page type, set only by onEnter, is not
            // saved, so it is given again before their views are created.
            saleFragment = (RefundFragment) getSupportFragmentManager().findFragmentByTag("1");
            refundApplyFragment = (RefundFragment) getSupportFragmentManager().findFragmentByTag("2");
            if (saleFragment != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("page_type", 1);
                saleFragment.onEnter(bundle);
            }
            if (refundApplyFragment != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("page_type", 2);
                refundApplyFragment.onEnter(bundle);
            }
        }
        // With currentPage at 1, this shows the list page and leaves currentPage at 2.
        togglePage();
    }

    private void bindTopBarListeners() {
        topBar.getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        topBar.getRightView().setOnRightTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePage();
            }
        });
    }

    private void initTopBar() {
        topBar = (TopBarView) findViewById(R.id.rl_topBar);
        topBar.setTopBarStyle(TopBarStyle.DEFAULT_STYLE);
        topBar.getRightView().setRightTextViewVisible(true);
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.rl_container;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;

        // The back key is consumed by returning true, so the default finish does not run and
        // handleBack decides instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * Example: from onCreate, 1 leads to showAfterSalePage and becomes 2; a right-text tap then
     * runs showApplyPage and sets 1; the next call shows the list again. Any value other than 1 or
     * 2 does nothing.
     */
    private void togglePage() {
        if (currentPage == 1) {
            showAfterSalePage();
            currentPage = 2;
        } else if (currentPage == 2) {
            showApplyPage();
            currentPage = 1;
        }
    }

    public void showAfterSalePage() {
        topBar.getMiddleView().setTopBarTitle("退款/售后");
        topBar.getRightView().setRightTextViewText("我要退款");
        topBar.getRightView().setRightTextViewVisible(true);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (refundApplyFragment != null) {
            fragmentTransaction.hide(refundApplyFragment);
        }
        if (saleFragment == null) {
            saleFragment = new RefundFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("page_type", 1);
            saleFragment.onEnter(bundle);
            fragmentTransaction.add(getFragmentContainerId(), saleFragment, "1");
        } else {
            fragmentTransaction.show(saleFragment);
        }
        // commitAllowingStateLoss commits the switch even after the activity state was saved,
        // though the change may then be missing from that saved state.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void showApplyPage() {
        topBar.getMiddleView().setTopBarTitle("我要退款");
        topBar.getRightView().setRightTextViewText("");
        // With the right text hidden, handleBack is the only way from this page back to the list.
        topBar.getRightView().setRightTextViewVisible(false);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (saleFragment != null) {
            fragmentTransaction.hide(saleFragment);
        }
        if (refundApplyFragment == null) {
            refundApplyFragment = new RefundFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("page_type", 2);
            refundApplyFragment.onEnter(bundle);
            fragmentTransaction.add(getFragmentContainerId(), refundApplyFragment, "2");
        } else {
            fragmentTransaction.show(refundApplyFragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * currentPage 2 means the list is showing, so back leaves the activity; 1 means the
     * application page is showing, and togglePage brings the list back.
     */
    public void handleBack() {
        if (currentPage == 2) {
            finish();
        } else {
            togglePage();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        saleFragment = null;
        refundApplyFragment = null;
    }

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
    public void onUiReady(Bundle state) {

    }

    @Override
    public void showLoadingDialog() {
        // Created lazily on first show; dismissLoadingDialog drops the instance, so each show
        // after a dismiss builds a new dialog.
        if (loadingDialog == null) {
            loadingDialog = new AnimatedLoadingDialog(this);
        }
        loadingDialog.show();
    }

    @Override
    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

}
