/*
 * Connects a ShopHeaderView to the views of its inflated layout. The constructor looks up each
 * required child by id, casts it to the field's type and stores it on the target, and on four of
 * them installs a click listener that forwards to target.onViewClicked. unbind undoes this: it
 * clears the target's fields and detaches those listeners so the views stop referencing the
 * header. The constructor runs first; unbind may run once, and a second call throws.
 */
package com.calravo.purchase.microshop.shop.index;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.microshop.shop.view.CustomRatingBar;

public class ShopHeaderView_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value marks the bindings as already cleared.
   */
  private ShopHeaderView target;

  /**
   * The four clickable views are kept here so unbind can still remove their listeners after the
   * target's fields are nulled.
   */
  private View iconView;
  private View favView;
  private View newProductsView;
  private View categoryProductView;

  /**
   * Construction touches views, so the UiThread annotation marks it for the main thread.
   */
  @UiThread
  public ShopHeaderView_ViewBinding(ShopHeaderView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description when the id is missing from the layout, so the
    // layout must contain every id bound here. The description names both a field and a method
    // because this view feeds both.
    view = Utils.findRequiredView(source, R.id.iv_shop_icon, "field 'ivShopIcon' and method 'onViewClicked'");
    target.ivShopIcon = Utils.castView(view, R.id.iv_shop_icon, "field 'ivShopIcon'", CustomImageView.class);
    iconView = view;
    // DebouncingOnClickListener drops further clicks until the main thread has run again after the
    // first one, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // findRequiredViewAsType does the lookup and the cast in one step for views that need no
    // listener.
    target.ivShopHeader = Utils.findRequiredViewAsType(source, R.id.iv_shop_header, "field 'ivShopHeader'", CustomImageView.class);
    target.tvShopName = Utils.findRequiredViewAsType(source, R.id.tv_shop_name, "field 'tvShopName'", CustomTextView.class);
    target.tvSaleCount = Utils.findRequiredViewAsType(source, R.id.tv_sale_count, "field 'tvSaleCount'", CustomTextView.class);
    target.tvVerticalLine = Utils.findRequiredViewAsType(source, R.id.tv_vertical_line, "field 'tvVerticalLine'", CustomTextView.class);
    target.tvFavCount = Utils.findRequiredViewAsType(source, R.id.tv_fav_count, "field 'tvFavCount'", CustomTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_fav, "field 'tvFav' and method 'onViewClicked'");
    target.tvFav = Utils.castView(view, R.id.tv_fav, "field 'tvFav'", CustomTextView.class);
    favView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rvTop = Utils.findRequiredViewAsType(source, R.id.rv_top, "field 'rvTop'", RelativeLayout.class);
    target.llHead = Utils.findRequiredViewAsType(source, R.id.ll_head, "field 'llHead'", RelativeLayout.class);
    target.tvAllProducts = Utils.findRequiredViewAsType(source, R.id.tv_all_products, "field 'tvAllProducts'", CustomTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_new_products, "field 'tvNewProducts' and method 'onViewClicked'");
    target.tvNewProducts = Utils.castView(view, R.id.tv_new_products, "field 'tvNewProducts'", CustomTextView.class);
    newProductsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_category_product, "field 'tvCategoryProduct' and method 'onViewClicked'");
    target.tvCategoryProduct = Utils.castView(view, R.id.tv_category_product, "field 'tvCategoryProduct'", CustomTextView.class);
    categoryProductView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRbShop = Utils.findRequiredViewAsType(source, R.id.rb_shop, "field 'mRbShop'", CustomRatingBar.class);
  }

  /**
   * CallSuper requires any overriding class to call this method.
   */
  @Override
  @CallSuper
  public void unbind() {
    ShopHeaderView target = this.target;
    // A second call finds target already null and throws, because the target field doubles as the
    // bound flag.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the remaining steps, so the bindings count as cleared from here on.
    this.target = null;

    target.ivShopIcon = null;
    target.ivShopHeader = null;
    target.tvShopName = null;
    target.tvSaleCount = null;
    target.tvVerticalLine = null;
    target.tvFavCount = null;
    target.tvFav = null;
    target.rvTop = null;
    target.llHead = null;
    target.tvAllProducts = null;
    target.tvNewProducts = null;
    target.tvCategoryProduct = null;
    target.mRbShop = null;

    // Removing the listeners releases the anonymous classes that capture target, so the views no
    // longer keep the header reachable.
    iconView.setOnClickListener(null);
    iconView = null;
    favView.setOnClickListener(null);
    favView = null;
    newProductsView.setOnClickListener(null);
    newProductsView = null;
    categoryProductView.setOnClickListener(null);
    categoryProductView = null;
  }
}
