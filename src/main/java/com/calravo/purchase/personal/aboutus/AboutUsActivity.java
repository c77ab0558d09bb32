/*
 * Hosts the about page: on creation it adds AboutUsFragment into the window's content frame, and
 * it keeps one lazily created loading dialog that showLoadingDialog reuses and
 * dismissLoadingDialog dismisses and drops.
 */
package com.calravo.purchase.personal.aboutus;

import android.os.Bundle;

import com.calravo.core.activity.BaseCoreFragmentActivity;
import com.calravo.purchase.app.view.AnimatedLoadingDialog;

public class AboutUsActivity extends BaseCoreFragmentActivity {

    @Override
    public int onCreateContentView() {
        return 0;
    }

    @Override
    protected int getFragmentContainerId() {
        // android.R.id.content is the window's root content frame, so the added fragment fills the
        // screen without any layout of this activity's own.
        return android.R.id.content;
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
        // The fragment is added after super.onCreate, so the base class has finished its own setup
        // first.
        addFragment(AboutUsFragment.class, null);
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
            // Clearing the reference means the next showLoadingDialog builds a fresh dialog
            // instead of reshowing the dismissed one.
            loadingDialog = null;
        }
    }

}
