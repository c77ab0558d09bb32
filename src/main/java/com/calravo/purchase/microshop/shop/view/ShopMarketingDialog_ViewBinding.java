/*
 * Binds the three view fields of ShopMarketingDialog from a source view and routes taps on the
 * close view to onViewClicked through a debouncing click listener. The binder keeps the target and
 * the close view so that unbind can null the fields and detach the listener. unbind works once; a
 * second call throws IllegalStateException.
 */
package com.calravo.purchase.microshop.shop.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.purchase.R;

public class ShopMarketingDialog_ViewBinding implements Unbinder {
  private ShopMarketingDialog target;

  /**
   * Kept only so unbind can remove the click listener it set.
   */
  private View viewCloseMarketing;

  @UiThread
  public ShopMarketingDialog_ViewBinding(final ShopMarketingDialog target, View source) {
    this.target = target;

    View view;
    target.tvMarketingTitle = Utils.findRequiredViewAsType(source, R.id.tv_marketing_title, "field 'tvMarketingTitle'", CustomTextView.class);
    target.recycleMarketing = Utils.findRequiredViewAsType(source, R.id.recycle_marketing, "field 'recycleMarketing'", RecyclerView.class);
    // The close view is looked up once and serves both the field and the click binding; a missing
    // id makes the lookup fail with this description.
    view = Utils.findRequiredView(source, R.id.tv_close_marketing, "field 'tvCloseMarketing' and method 'onViewClicked'");
    target.tvCloseMarketing = Utils.castView(view, R.id.tv_close_marketing, "field 'tvCloseMarketing'", CustomTextView.class);
    viewCloseMarketing = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopMarketingDialog target = this.target;
    // A cleared target marks bindings already released, so repeated unbind fails loudly instead of
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMarketingTitle = null;
    target.recycleMarketing = null;
    target.tvCloseMarketing = null;

    // Removing the listener stops the view from holding the anonymous listener, which in turn
    // holds the dialog.
    viewCloseMarketing.setOnClickListener(null);
    viewCloseMarketing = null;
  }
}
