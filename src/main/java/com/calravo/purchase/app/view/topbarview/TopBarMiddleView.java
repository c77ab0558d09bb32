/*
 * Stacks every middle-slot variant of a title bar in one FrameLayout: a centered single-line
 * title, a full-width search box, an image slot, a small progress indicator and at most one
 * caller-supplied view. Only the title starts visible; the others are switched through their
 * visibility setters. hideAllViews clears every variant before a new mode is chosen, and the field
 * customView keeps the current caller view so it can be hidden and removed later.
 */
package com.calravo.purchase.app.view.topbarview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 标题栏中间：标题、搜索框、动图位、刷新进度，或替换成调用者给的视图
 */
public class TopBarMiddleView extends FrameLayout {

    private final TextView titleView;
    private final EditText searchView;
    private final ImageView gifView;
    private final ProgressBar refreshView;
    private View customView;

    public TopBarMiddleView(Context context) {
        this(context, null);
    }

    public TopBarMiddleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only half of this 48dp unit is used, as the 24dp square size of the progress indicator.
        int margin = (int) (48 * context.getResources().getDisplayMetrics().density);
        titleView = new TextView(context);
        titleView.setTextSize(17);
        titleView.setSingleLine(true);
        // Long titles are cut to one line ending in an ellipsis instead of wrapping.
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(titleView, titleParams);

        searchView = new EditText(context);
        searchView.setSingleLine(true);
        searchView.setTextSize(14);
        searchView.setVisibility(GONE);
        // The styles pad the middle view clear of the left and right parts; the box fills the rest.
        addView(searchView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));

        gifView = new ImageView(context);
        gifView.setVisibility(GONE);
        addView(gifView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        refreshView = new ProgressBar(context);
        refreshView.setVisibility(GONE);
        int size = margin / 2;
        addView(refreshView, new LayoutParams(size, size, Gravity.CENTER));
    }

    public void hideAllViews() {
        titleView.setVisibility(GONE);
        searchView.setVisibility(GONE);
        gifView.setVisibility(GONE);
        refreshView.setVisibility(GONE);
        if (customView != null) {
            customView.setVisibility(GONE);
        }
    }

    /**
     * 用调用者的视图替换中间内容
     */
    public void replaceContent(View view) {
        // Every built-in child is hidden first, so after the swap only the new view can show.
        // Passing null just removes the old custom view and leaves the slot empty.
        hideAllViews();
        if (customView != null) {
            // The previous custom view is removed, not just hidden, so repeated calls never
            // accumulate children.
            removeView(customView);
        }
        customView = view;
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
    }

    /** Sets the text only: the bar's style shows or hides the title (a search style keeps it hidden). */
    public void setTopBarTitle(String title) {
        titleView.setText(title);
    }

    public void setTopBarTitle(int resId) {
        // The resource is resolved through the view's context and passed to the string overload,
        // so both overloads set the text the same way.
        setTopBarTitle(getContext().getString(resId));
    }

    public String getTopBarTitle() {
        // A TextView's text is never null, so an unset title comes back as an empty string.
        return titleView.getText().toString();
    }

    public void setTopBarTitleVisible(boolean visible) {
        titleView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTopBarTextColor(int color) {
        titleView.setTextColor(color);
    }

    /**
     * @param alpha 0-255
     */
    public void setTopBarTitleTextViewAlpha(int alpha) {
        // 255 maps to 1.0 and 0 to 0; for example, 51 gives 0.2.
        titleView.setAlpha(alpha / 255f);
    }

    public EditText getSearchView() {
        return searchView;
    }

    public void setSearchVisible(boolean visible) {
        searchView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSearchHint(String hint) {
        searchView.setHint(hint);
    }

    public void setSearchHint(int resId) {
        searchView.setHint(resId);
    }

    public void setOnSearchEditTextClickListener(OnClickListener listener) {
        searchView.setOnClickListener(listener);
    }

    public void setGifVisible(boolean visible) {
        gifView.setVisibility(visible ? VISIBLE : GONE);
    }

    public ImageView getGifView() {
        return gifView;
    }

    public void setRefreshVisible(boolean visible) {
        refreshView.setVisibility(visible ? VISIBLE : GONE);
    }
}
