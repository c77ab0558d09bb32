/*
 * Base for group item handlers that, when a row is bound inside a ListView, stores the list's
 * item-click listener and clears it, leaving clicks to each row's own listener.
 */
package com.calravo.purchase.app.adapter.group;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

public abstract class AbstractGroupViewHandler<T>
        implements
        GroupItemHandler<T> {

    private AdapterView.OnItemClickListener savedItemClickListener;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    };

    /**
     * Acts only for a ListView parent; any other parent is left untouched.
     */
    protected void detachListItemClick(ViewGroup parent) {
        if (parent instanceof ListView) {
            savedItemClickListener = ((ListView) parent).getOnItemClickListener();
            ((ListView) parent).setOnItemClickListener(null);
        }
    }

}
