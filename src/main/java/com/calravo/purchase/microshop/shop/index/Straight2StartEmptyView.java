/*
 * An empty view whose action button scrolls the attached list back to its start and then hides
 * itself after a short delay. The init override wires the button, and scrollToTop picks the row to
 * select from where the list sits in the view tree.
 */
package com.calravo.purchase.microshop.shop.index;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.calravo.core.pulltorefresh.library.PullToRefreshListView;
import com.calravo.core.widget.EmptyView;

public class Straight2StartEmptyView extends EmptyView {

    public Straight2StartEmptyView(Context context) {
        super(context);
    }

    public Straight2StartEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Straight2StartEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(AttributeSet attrs) {
        super.init(attrs);
        // Nothing happens when no list is attached. The hide waits 300 ms through a Handler on the
        // current thread's looper, so the empty view stays visible while the list moves.
        this.actionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listView != null) {
                    scrollToTop();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Straight2StartEmptyView.this.hide();
                        }
                    }, 300);
                }
            }
        });

    }

    @Override
    public void scrollToTop() {
        if (this.listView != null) {
            if (this.listView instanceof ListView) {
                ((ListView) this.listView).getHeaderViewsCount();
            }
            // A list whose grandparent is a PullToRefreshListView gets position 1 selected. Any
            // other list gets position 0, including one with no parent or grandparent.
            if (listView.getParent() != null && listView.getParent().getParent() != null) {
                if(listView.getParent().getParent() instanceof PullToRefreshListView) {
                    if(listView.getCount() >0) {
                        listView.setSelection(1);
                    }else {
                        listView.setSelection(1);
                    }
                } else {
                    listView.setSelection(0);
                }
            } else {
                listView.setSelection(0);
            }
        }
    }

}
