/*
 * Assigns and clears the four @BindView fields of ProductDetailQAView. The constructor looks up
 * each id inside the source view and stores the cast view in the matching field of the target.
 * unbind sets those fields to null and can run only once.
 */
package com.calravo.purchase.microshop.productdetailnew.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.purchase.R;

public class ProductDetailQAView_ViewBinding implements Unbinder {
  private ProductDetailQAView target;

  @UiThread
  public ProductDetailQAView_ViewBinding(ProductDetailQAView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // message names the field.
    target.ctvCommentCounts = Utils.findRequiredViewAsType(source, R.id.ctv_comment_counts, "field 'ctvCommentCounts'", CustomTextView.class);
    target.ctvNoqaTip = Utils.findRequiredViewAsType(source, R.id.ctv_noqa_tip, "field 'ctvNoqaTip'", CustomTextView.class);
    target.llQaContainer = Utils.findRequiredViewAsType(source, R.id.ll_qa_container, "field 'llQaContainer'", LinearLayout.class);
    target.ctvLookAllquestion = Utils.findRequiredViewAsType(source, R.id.ctv_look_allquestion, "field 'ctvLookAllquestion'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductDetailQAView target = this.target;
    // The first unbind clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctvCommentCounts = null;
    target.ctvNoqaTip = null;
    target.llQaContainer = null;
    target.ctvLookAllquestion = null;
  }
}
