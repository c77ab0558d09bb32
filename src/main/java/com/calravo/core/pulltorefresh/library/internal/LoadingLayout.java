/*
 * Shows a centred line of text for a pull; pullToRefresh, releaseToRefresh and refreshing each set
 * their own text. The showing flag gates those three calls, so after setShowing(false) the text
 * stays as it was until reset sets the flag back to true. getContentSize gives the needed height
 * whether or not the view has been laid out yet.
 */
package com.calravo.core.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calravo.core.R;
import com.calravo.core.pulltorefresh.library.PullToRefreshBase;

/**
 * The header (or footer) shown as a pull-to-refresh view is pulled: a line of text saying to
 * pull, to release, or that it is refreshing.
 */
public class LoadingLayout extends FrameLayout {

    private final TextView label;
    private boolean showing = true;

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation orientation,
                         TypedArray attrs) {
        super(context);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        // 20 dp turned into pixels for the screen density, e.g. 40 px at a density of 2.0; the
        // same padding goes above and below the label.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                getResources().getDisplayMetrics());
        label.setPadding(0, padding, 0, padding);
        // Background and text colour come from the styled attributes only when set there; attrs
        // may be null.
        if (attrs != null && attrs.hasValue(R.styleable.PullToRefresh_ptrHeaderBackground)) {
            setBackgroundDrawable(attrs.getDrawable(R.styleable.PullToRefresh_ptrHeaderBackground));
        }
        if (attrs != null && attrs.hasValue(R.styleable.PullToRefresh_ptrHeaderTextColor)) {
            label.setTextColor(attrs.getColorStateList(R.styleable.PullToRefresh_ptrHeaderTextColor));
        }
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Starts with showing true and the pull text.
        reset();
    }

    /**
     * @return the height the layout needs to be fully shown
     */
    public int getContentSize() {
        // After layout the real height is used. Before layout the height is 0, so the view is
        // measured with no limit to get the height its label needs.
        if (getHeight() > 0) {
            return getHeight();
        }
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return getMeasuredHeight();
    }

    /**
     * Whether this layout shows the pull; one that is not showing stays as it is.
     */
    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public void hideViews() {
        // INVISIBLE rather than GONE, so the label keeps its space and the layout height does not
        // change.
        label.setVisibility(INVISIBLE);
    }

    public void showViews() {
        label.setVisibility(VISIBLE);
    }

    public void pullToRefresh() {
        if (showing) {
            label.setText(R.string.ptr_pull_to_refresh);
        }
    }

    public void releaseToRefresh() {
        if (showing) {
            label.setText(R.string.ptr_release_to_refresh);
        }
    }

    public void refreshing(PullToRefreshBase.State state) {
        if (showing) {
            label.setText(R.string.ptr_refreshing);
        }
    }

    public void reset() {
        showing = true;
        label.setText(R.string.ptr_pull_to_refresh);
    }
}
