/*
 * Binds base items to a fixed layout without touching any view. bindView and bindViewWithParent
 * are empty, so a row shows only what its layout declares, and getSpanLayoutId returns 0 rather
 * than a layout resource.
 */
package com.calravo.purchase.app.adapter.group;

import android.view.ViewGroup;

import com.calravo.core.adapter.base.ViewHolder;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.BaseBean;

public class DefaultViewHandle extends AbstractGroupViewHandler<BaseBean> {
    @Override
    public void bindView(ViewGroup parent, ViewHolder holder, BaseBean item, int position) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_of_default_view_handle;
    }

    @Override
    public void bindViewWithParent(ViewGroup parent, ViewHolder holder, BaseBean item, int position, ViewGroup parentViewHandler) {

    }

    @Override
    public int getSpanLayoutId() {
        return 0;
    }
}
