/*
 * Fills ShopMarketingActivityView's title and tag-container fields from its inflated layout when
 * ButterKnife binds it, and clears them again in unbind.
 */
package com.calravo.purchase.microshop.shop.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.view.widget.FlowLayout;

/**
 * 营销活动View 的view 注入类.
 */
public class ShopMarketingActivityView_ViewBinding implements Unbinder {
    private ShopMarketingActivityView target;

    @UiThread
    public ShopMarketingActivityView_ViewBinding(ShopMarketingActivityView target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, and the message
        // names the field.
        target.shopMarketingTitle = Utils.findRequiredViewAsType(source, R.id.shop_marketing_title, "field 'shopMarketingTitle'", CustomTextView.class);
        target.flMarketingContainer = Utils.findRequiredViewAsType(source, R.id.fl_marketing_container, "field 'flMarketingContainer'", FlowLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ShopMarketingActivityView target = this.target;
        // unbind works only once; a second call throws because target has already been set to
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.shopMarketingTitle = null;
        target.flMarketingContainer = null;
    }
}
