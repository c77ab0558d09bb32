/*
 * Hosts CommonBtnFragment in the window's content area and passes it the launching intent's
 * extras. It also shows or hides a single animated loading dialog on request.
 */
package com.calravo.purchase.personal.commonbtn;

import android.content.Intent;
import android.os.Bundle;

import com.calravo.core.activity.BaseCoreFragmentActivity;
import com.calravo.purchase.app.view.AnimatedLoadingDialog;

/**
 * Hosts {@link CommonBtnFragment}:
 * 1. 我的订单
 * 2. 我的购物车
 * 3. 我的收藏
 */
public class CommonBtnActivity extends BaseCoreFragmentActivity {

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
    protected int getFragmentContainerId() {
        // Using the platform content root means the fragment fills the whole window, with no
        // layout of the activity's own.
        return android.R.id.content;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent extras are passed on so the fragment can read goWhere or template from them.
        addFragment(CommonBtnFragment.class, getIntent().getExtras());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new AnimatedLoadingDialog(this);
        }
        loadingDialog.show();
    }

    @Override
    public void dismissLoadingDialog() {
        // The reference is dropped after dismissing, so the next showLoadingDialog builds a new
        // dialog. Calling this with no dialog created does nothing.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

}
