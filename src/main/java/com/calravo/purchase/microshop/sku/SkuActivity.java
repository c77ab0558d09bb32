/*
 * Container activity for SkuFragment that hides its top bar and window background and places the
 * fragment into R.id.fragment_content. process adds a new fragment built from the intent extras,
 * or shows one the FragmentManager already holds, and registers this activity as its listener. Key
 * presses go to the fragment first and then to default handling. onDismiss finishes the activity,
 * and the other listener callbacks do nothing here.
 */
package com.calravo.purchase.microshop.sku;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.calravo.core.presenter.Presenter;
import com.calravo.core.page.RefreshablePage;
import com.calravo.purchase.R;
import com.calravo.purchase.app.activity.BaseMVPActivity;

/**
 * 描述：sku页面容器activity
 */
public class SkuActivity extends BaseMVPActivity implements SkuFragment.SkuFragmentListener {

    SkuFragment skuFragment;  // SKU购买fragment
    private FragmentManager fragmentManager = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_sku;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Removes the container background so the fragment's own layout decides what shows behind
        // it.
        containerView.setBackgroundDrawable(null);
        hide(topBarView);
    }

    @Override
    protected void process() {
        super.process();
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (skuFragment == null) {
            // Picks up a fragment the FragmentManager restored after recreation, so a second copy
            // is not added.
            skuFragment = (SkuFragment) fragmentManager.findFragmentById(R.id.fragment_content);
        }

        if (skuFragment == null) {
            // Only when no fragment exists is a new one built from the launching intent's extras
            // and added.
            skuFragment = (SkuFragment) SkuFragment.newInstance(getIntent().getExtras());
            transaction.add(R.id.fragment_content, skuFragment, null);
        } else {
            transaction.show(skuFragment);
        }
        // commitAllowingStateLoss avoids an exception if process runs after state is saved, at the
        // risk of the change not being restored.
        transaction.commitAllowingStateLoss();
        // Set on every process call, including for a restored fragment, which would otherwise have
        // no listener.
        skuFragment.setListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // instanceof is false for null, so this also skips forwarding before the fragment exists.
        if (skuFragment instanceof SkuFragment) {
            skuFragment.onKeyBack(keyCode, event);
        }

        // The fragment's onKeyBack result is ignored; the key still goes to default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean isNeedRemoveWindowBg() {
        return false;
    }

    @Override
    protected Presenter createPresenter() {
        return new Presenter() {
        };
    }

    @Override
    protected RefreshablePage getUi() {
        return null;
    }

    @Override
    public void onDismiss() {
        finish();
    }

    @Override
    public void onAddToCart() {
    }

    @Override
    public void onBeforeOrder() {
    }

    @Override
    public void onShowLoading() {
    }

    @Override
    public void onHideLoading() {
    }


    @Override
    public void onGoodsCartClick() {
    }

}
