/*
 * Binds and releases RvFragment's three view fields. The constructor looks up each id under the
 * source view and casts it, failing if a view is missing or has the wrong type. unbind nulls those
 * fields so the fragment drops its view references.
 */
package com.calravo.purchase.qa.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calravo.core.ultrapulltorefresh.PtrSlotFrameLayout;
import com.calravo.core.widget.EmptyView;
import com.calravo.purchase.R;

public class RvFragment_ViewBinding implements Unbinder {
  private RvFragment target;

  @UiThread
  public RvFragment_ViewBinding(RvFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'mEmptyView'", EmptyView.class);
    target.mPullRefreshView = Utils.findRequiredViewAsType(source, R.id.store_house_ptr_frame, "field 'mPullRefreshView'", PtrSlotFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RvFragment target = this.target;
    // A second unbind throws, because the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mEmptyView = null;
    target.mPullRefreshView = null;
  }
}
