/*
 * Lays out tags built by a TagAdapter: setAdapter removes all child views and adds one per item,
 * sets each view's starting selected state from the adapter and attaches a click handler. A click
 * first flips the view's selected state when autoSelectEffect is on, then reports the position to
 * the listener. Both fields are read at click time, so setting them after setAdapter still takes
 * effect.
 */
package com.calravo.purchase.app.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 标签流式布局：标签由 {@link TagAdapter} 生成；开启自动选中效果时，点击切换标签的选中状态
 */
public class TagFlowLayout extends FlowLayout {

    private TagAdapter<?> adapter;
    private boolean autoSelectEffect = true;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmAutoSelectEffect(boolean autoSelectEffect) {
        this.autoSelectEffect = autoSelectEffect;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public <T> void setAdapter(TagAdapter<T> adapter) {
        this.adapter = adapter;
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            T item = adapter.getItem(i);
            View tag = adapter.getView(this, i, item);
            tag.setSelected(adapter.isSelected(i, item));
            // The index is copied into a final local so each anonymous click handler keeps its own
            // position.
            final int position = i;
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (autoSelectEffect) {
                        v.setSelected(!v.isSelected());
                    }
                    if (onTagClickListener != null) {
                        // The listener's boolean result is ignored.
                        onTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tag);
        }
    }

    public TagAdapter<?> getAdapter() {
        return adapter;
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
