/*
 * Gives authentication screens one shared inline error hint. Each subclass names the hint view
 * through getAccountHintId, and showErrorHint and hideErrorHint look that view up on every call
 * and toggle it.
 */
package com.calravo.purchase.account.activity;

import android.view.View;
import android.widget.TextView;

import com.calravo.purchase.app.activity.BaseMVPActivity;
import com.calravo.purchase.app.base.BaseLoadingPage;

public abstract class BaseAuthActivity<T extends BaseLoadingPage<U>, U extends AuthErrorView> extends BaseMVPActivity<T, U>
    implements AuthErrorView {
    protected abstract int getAccountHintId();

    @Override
    public void showErrorHint(String msg) {
        // The cast assumes the id from getAccountHintId names a TextView. The view is made visible
        // and then given the new message.
        TextView textView = (TextView) mViewFinder.findView(getAccountHintId());
        textView.setVisibility(View.VISIBLE);
        textView.setText(msg);
    }

    @Override
    public void hideErrorHint() {
        // INVISIBLE rather than GONE keeps the hint's space in the layout, so hiding it does not
        // shift the fields around it.
        mViewFinder.findView(getAccountHintId()).setVisibility(View.INVISIBLE);
    }
}
