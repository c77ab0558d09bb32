/*
 * Shows the announcement page from a fixed layout. onCreate sets the content view, configures the
 * top bar through the view finder and clears the window background. The top bar gets the
 * announcement title, hides the cart and right-hand items, and its left item finishes the
 * activity. One loading dialog is created lazily and dropped on dismiss, so the next show builds a
 * new one.
 */
package com.calravo.purchase.personal.attention;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.activity.BaseCoreActivity;
import com.calravo.purchase.R;
import com.calravo.purchase.app.view.AnimatedLoadingDialog;

/**
 * 公告界面展示<br/>
 */
public class AttentionChuChuStreetActivity extends BaseCoreActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before initTopBar, since every lookup there needs the inflated
        // layout.
        setContentView(R.layout.attention_chuchu_street);
        // 初始化顶部导航栏
        initTopBar();
        getWindow().setBackgroundDrawable(null);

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
    public void onUiReady(Bundle savedInstanceState) {

    }

    /**
     * 初始化顶部导航栏
     */
    private void initTopBar() {
        TextView titleView = (TextView) mViewFinder.findView(R.id.tv_title);
        titleView.setText(getString(R.string.attention_chuchu_street));
        mViewFinder.findView(R.id.fl_cart).setVisibility(View.GONE);
        mViewFinder.findView(R.id.tv_right).setVisibility(View.GONE);

        RelativeLayout topBarLayout = (RelativeLayout) mViewFinder.findView(R.id.rl_top_bar); // 导航栏容器
        TextView backView = (TextView) mViewFinder.findView(R.id.tv_left);
        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // finish closes only this page and returns to whatever screen launched it.
                finish();
            }
        });
    }

    private AnimatedLoadingDialog loadingDialog;

    @Override
    public void showLoadingDialog() {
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
