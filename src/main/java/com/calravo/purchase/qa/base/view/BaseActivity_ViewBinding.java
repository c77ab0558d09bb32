/*
 * Binds the four shared frame views of a BaseActivity from a root view and later releases them.
 * The constructor assigns each field by id and unbind clears them, and unbind may be called only
 * once per binding.
 */
package com.calravo.purchase.qa.base.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calravo.purchase.R;
import com.calravo.purchase.app.view.topbarview.TopBarView;
import com.calravo.purchase.view.FragmentContainerLayout;

public class BaseActivity_ViewBinding implements Unbinder {
    private BaseActivity target;

    @UiThread
    public BaseActivity_ViewBinding(BaseActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent from source or the view is not of the given type,
        // naming the field in the message.
        target.mTopBarView = Utils.findRequiredViewAsType(source, R.id.rl_topBar, "field 'mTopBarView'", TopBarView.class);
        target.mContentContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'mContentContainer'", FragmentContainerLayout.class);
        target.mBottomBarContainer = Utils.findRequiredViewAsType(source, R.id.rl_bottomBar, "field 'mBottomBarContainer'", RelativeLayout.class);
        target.mRootContentView = Utils.findRequiredViewAsType(source, R.id.rl_base_all, "field 'mRootContentView'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields stops the activity from holding these views after unbinding.
        target.mTopBarView = null;
        target.mContentContainer = null;
        target.mBottomBarContainer = null;
        target.mRootContentView = null;
    }
}
