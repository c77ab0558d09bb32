/*
 * Connects ProductCommentTagView's annotated fields to the views in its layout and routes clicks
 * on the watch-more row to the view's onClick. The constructor finds each required view by id and
 * casts it to the field's type. unbind clears those fields and the click listener, and it may run
 * only once.
 */
package com.calravo.purchase.microshop.productdetailnew.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.Space;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calravo.purchase.R;
import com.calravo.purchase.app.view.widget.TagFlowLayout;

public class ProductCommentTagView_ViewBinding implements Unbinder {
  private ProductCommentTagView target;

  /**
   * Kept so unbind can remove the click listener from the same view.
   */
  private View viewWatchMore;

  @UiThread
  public ProductCommentTagView_ViewBinding(final ProductCommentTagView target, View source) {
    this.target = target;

    target.flCommentTags = Utils.findRequiredViewAsType(source, R.id.fl_comment_tags, "field 'flCommentTags'", TagFlowLayout.class);
    target.ivWatchMore = Utils.findRequiredViewAsType(source, R.id.iv_watch_more, "field 'ivWatchMore'", ImageView.class);
    View view = Utils.findRequiredView(source, R.id.ll_watch_more, "field 'llWatchMore' and method 'onClick'");
    target.llWatchMore = Utils.castView(view, R.id.ll_watch_more, "field 'llWatchMore'", LinearLayout.class);
    viewWatchMore = view;
    // DebouncingOnClickListener ignores rapid repeat clicks before forwarding one to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
    target.spaceView = Utils.findRequiredViewAsType(source, R.id.view_space, "field 'spaceView'", Space.class);
    target.mDividerView = Utils.findRequiredView(source, R.id.view_divider, "field 'mDividerView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductCommentTagView target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means any later unbind call fails at the check above.
    this.target = null;

    target.flCommentTags = null;
    target.ivWatchMore = null;
    target.llWatchMore = null;
    target.spaceView = null;
    target.mDividerView = null;

    viewWatchMore.setOnClickListener(null);
    viewWatchMore = null;
  }
}
