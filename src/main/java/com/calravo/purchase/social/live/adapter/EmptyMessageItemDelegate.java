/*
 * Binds an empty-message placeholder row: the row is the item_live_empty_message layout alone, and
 * bind is empty, so nothing from the EmptyMessage reaches the view.
 */
package com.calravo.purchase.social.live.adapter;

import android.view.View;

import com.calravo.core.recycler.BaseAdapterDelegate;
import com.calravo.core.recycler.ItemViewHolder;
import com.calravo.purchase.R;
import com.calravo.purchase.social.live.core.message.EmptyMessage;
import com.calravo.purchase.social.live.detail.LiveDetailPresenter;

public class EmptyMessageItemDelegate extends BaseAdapterDelegate<EmptyMessage, LiveDetailPresenter> {

    @Override
    public int getLayoutId() {
        return R.layout.item_live_empty_message;
    }

    @Override
    public View getItemView() {
        return null;
    }

    @Override
    public void bind(ItemViewHolder holder, EmptyMessage baseMessage, int position) {

    }

}
