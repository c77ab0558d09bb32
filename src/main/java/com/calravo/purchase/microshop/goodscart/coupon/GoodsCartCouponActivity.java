/*
 * Hosts the coupon list as a page drawn edge to edge and acts as the CouponListScreen for
 * CouponListPresenter. The base activity gets the presenter and the UI through createPresenter and
 * getUi. initViews stores the container that the presenter fills after process passes it the
 * launch intent. Every click listener registered here, on the background view and on the close
 * icon, simply finishes the activity.
 */
package com.calravo.purchase.microshop.goodscart.coupon;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.calravo.core.page.RefreshablePage;
import com.calravo.core.presenter.Presenter;
import com.calravo.purchase.R;
import com.calravo.purchase.app.activity.BaseMVPActivity;

public class GoodsCartCouponActivity extends BaseMVPActivity implements View.OnClickListener, CouponListScreen {


    private LinearLayout container; //领券的容器

    @Override
    protected Presenter createPresenter() {
        return buildPresenter();
    }

    @Override
    protected RefreshablePage getUi() {
        return buildUi();
    }

    @Override
    protected boolean isNeedRemoveWindowBg() {
        return false;
    }

    @Override
    protected int setContentView() {
        return R.layout.shopcart_couponlist;
    }

    /**
     * Protected so that a subclass can supply its own presenter; process casts getPresenter() back
     * to CouponListPresenter.
     */
    protected CouponListPresenter buildPresenter(){
        return new CouponListPresenter(false,this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 设置全屏
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // On API 21 and above, content is laid out behind transparent status and navigation bars.
        // Older versions keep the default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        // requestFeature is only allowed before content is added, so the window setup runs ahead
        // of super.onCreate.
        super.onCreate(savedInstanceState);
    }

    /**
     * Protected hook matching buildPresenter; returns the activity itself as the screen.
     */
    protected CouponListScreen buildUi(){
        return  this;
    }

    @Override
    protected void initViews() {
        container = (LinearLayout)mViewFinder.find(R.id.shoplist_container);
        ScrollView inr = (ScrollView)mViewFinder.find(R.id.scrollView);
        mViewFinder.find(R.id.view).setOnClickListener(GoodsCartCouponActivity.this);
        ((ImageView)mViewFinder.find(R.id.iv_close)).setOnClickListener(this);
    }

    @Override
    protected void process() {
        // Hides the base top bar, then starts loading with the intent that launched the activity.
        hide(topBarView);
        ((CouponListPresenter) getPresenter()).loadFromIntent(getIntent());
    }

    @Override
    public LinearLayout getContainer() {
        return container;
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
