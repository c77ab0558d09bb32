/*
 * Hosts the cart list fragment in a plain activity with its own loading dialog. The base-class
 * hooks are left empty; onCreate sets the layout itself, then adds, configures and starts the
 * fragment in that order. The setters run on the fragment object right after an asynchronous
 * commit, before it is attached.
 */
package com.calravo.purchase.microshop.goodscart;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;

import com.calravo.core.activity.BaseCoreActivity;
import com.calravo.purchase.R;
import com.calravo.purchase.app.view.AnimatedLoadingDialog;

/**
 * 购物车Activity
 *
 */
public class GoodsCartListActivity extends BaseCoreActivity {
    private AnimatedLoadingDialog loadingDialog;
    private GoodsCartListFragment listFragment;

    @Override
    public int onCreateContentView() {
        // Returns 0 because the layout is set directly in onCreate.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodscartlist);
        addListFragment();
        configureFragment();
        loadFragmentData();
    }

    private void addListFragment() {
        listFragment = new GoodsCartListFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, listFragment);
        // The commit is not rejected if the activity state was already saved, but the transaction
        // may then be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void configureFragment() {
        // The fragment's back view is hidden, yet its click is still wired to onBackPressed.
        listFragment.setLeftViewVisible(false);
        listFragment.setLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void loadFragmentData() {
        // Position 0 is handed to the fragment to start its data load.
        listFragment.setPosition(0);
    }


    @Override
    public void showLoadingDialog() {
        // The dialog is created lazily; dismissLoadingDialog drops it, so the next show builds a
        // fresh one.
        if(loadingDialog == null){
            loadingDialog = new AnimatedLoadingDialog(this);
        }
        loadingDialog.show();
    }

    @Override
    public void dismissLoadingDialog() {
        if(loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
