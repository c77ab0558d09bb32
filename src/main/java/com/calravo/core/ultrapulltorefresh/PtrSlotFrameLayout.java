package com.calravo.core.ultrapulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.calravo.core.R;
import com.calravo.refresh.ultrapulltorefresh.ptr.PtrFrameLayout;
import com.calravo.refresh.ultrapulltorefresh.ptr.util.PtrInitializer;

/**
 * The app's pull-to-refresh frame: a {@link PtrFrameLayout} that brings its own header, a line
 * of text in the header slot telling the user to pull, to release, or that the page is refreshing.
 */
public class PtrSlotFrameLayout extends PtrFrameLayout {

    private TextView headerText;

    public PtrSlotFrameLayout(Context context) {
        this(context, null);
    }

    public PtrSlotFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrSlotFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        headerText.setHeight(PtrInitializer.dp2px(context, 60));
        headerText.setText(R.string.ptr_pull_to_refresh);
        setHeaderView(headerText);
    }

    @Override
    protected void onPull(boolean overRefreshOffset) {
        headerText.setText(overRefreshOffset ? R.string.ptr_release_to_refresh : R.string.ptr_pull_to_refresh);
    }

    @Override
    protected void onStatusChanged(byte status) {
        if (status == PTR_STATUS_LOADING) {
            headerText.setText(R.string.ptr_refreshing);
        } else if (status == PTR_STATUS_PREPARE) {
            headerText.setText(R.string.ptr_pull_to_refresh);
        }
    }
}
