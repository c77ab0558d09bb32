/*
 * Wires the refresh and go-to-main buttons in each of an EmptyView's empty, error and abnormal
 * child views to one caller-supplied EmptyViewActionListener. A single click listener is shared by
 * every button and tells them apart by view id.
 */
package com.calravo.purchase.app.view.emptyview;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.calravo.core.widget.EmptyView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.CommonUtils;

/**
 * 空页面辅助类
 */
public class EmptyViewHelper {
    /**
     * 给EmptyView中的按钮加点击事件
     */
    public static void bindEmptyView(final Context context, EmptyView emptyView, final EmptyViewActionListener listener) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // With a null listener the buttons still get this handler, but clicks do nothing;
                // ids other than the two below are ignored.
                if (listener != null) {
                    switch (v.getId()) {
                        case R.id.bt_refresh:
                            listener.onRefreshButtonClick(v);
                            break;
                        case R.id.emptyNoFavoriteButton:
                            listener.onGoMainButtonClick(v);
                            break;
                    }
                }
            }
        };

        bindButtons(emptyView.getEmptyView(), onClickListener);
        bindButtons(emptyView.getErrorView(), onClickListener);
        bindButtons(emptyView.getAbnormalView(), onClickListener);
    }

    /**
     * 绑定按钮
     */
    private static void bindButtons(View view, View.OnClickListener onClickListener) {
        // Absent child views, and buttons a layout lacks, are skipped.
        if (view != null) {
            Button bt = (Button) view.findViewById(R.id.bt_refresh);
            if (bt != null) {
                bt.setOnClickListener(onClickListener);
                // When CommonUtils.getScreenWidth() is 480 or less, the refresh button's left and
                // right padding shrink to 5px, while top and bottom padding are kept.
                if (CommonUtils.getScreenWidth() <= 480) {
                    bt.setPadding(5, bt.getPaddingTop(), 5, bt.getPaddingBottom());
                }
            }
            bt = (Button) view.findViewById(R.id.emptyNoFavoriteButton);
            if (bt != null) {
                bt.setOnClickListener(onClickListener);
            }
        }
    }
}
