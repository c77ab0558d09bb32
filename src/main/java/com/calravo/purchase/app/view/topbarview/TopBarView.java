/*
 * Composes a top bar from left, middle and right sections taken from an inflated layout, and
 * switches it among preset looks named by TopBarStyle. setTopBarStyle first resets all three
 * sections, so each style starts from hidden children and shows only what its styler call turns
 * on. The styling itself is handed to a new TopBarStyler built on every call from this view and
 * its three sections. Most styles also set the same background drawable, but four of them leave
 * the background untouched. A drawable SparseArray can be stored and read back through plain
 * accessors.
 */
package com.calravo.purchase.app.view.topbarview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import com.calravo.purchase.R;

public class TopBarView extends FrameLayout {

    /**
     * Looked up from the inflated layout by id, so the layout must hold views of these three types
     * under those ids.
     */
    private TopBarLeftView leftView;
    private TopBarMiddleView middleView;
    private TopBarRightView rightView;
    private Context context;
    private SparseArray<Drawable> drawableCache;

    private int pendingStyleIndex = 0;
    private boolean isStyleLocked = false;

    public TopBarView(Context context) {
        super(context);
        initView(context);
    }

    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TopBarView(Context context, AttributeSet attrs,
                      int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.topbar_base_view, this);
        leftView = (TopBarLeftView) findViewById(R.id.topbar_left_view);
        middleView = (TopBarMiddleView) findViewById(R.id.topbar_middle_view);
        rightView = (TopBarRightView) findViewById(R.id.topbar_right_view);
        // Calling setOnClickListener, even with null, marks the view clickable, so touches on the
        // bar are consumed here instead of passing to views underneath.
        this.setOnClickListener(null);

    }

    /**
     * GONE removes the bar from layout entirely, so content below moves up into its space.
     */
    public void setVisible(boolean isVisible) {
        if (isVisible) {
            this.setVisibility(View.VISIBLE);
        } else {
            this.setVisibility(View.GONE);
        }
    }


    /**
     * Hides children in all three sections without changing this view's background or its own
     * visibility.
     */
    public void resetAll() {
        leftView.hideAll();
        rightView.hideAllViews();
        middleView.hideAllViews();
    }

    public TopBarLeftView getLeftView() {
        return leftView;
    }

    public TopBarMiddleView getMiddleView() {
        return middleView;
    }

    public TopBarRightView getRightView() {
        return rightView;
    }

    /**
     * HOME_SPECIAL_STYLE, HOME_GIF_STYLE, PRODUCT_DETAIL and PERSONAL_STYLE do not set a
     * background in this method, so whatever this view had before stays unless the styler changes
     * it.
     */
    public void setTopBarStyle(TopBarStyle targetStyle) {
        // Runs before the switch so that no item shown by an earlier style carries over into the
        // new one.
        resetAll();
        // A new styler is created per call and not kept, so it holds no state between style
        // changes.
        TopBarStyler styler = new TopBarStyler(this, leftView, middleView, rightView);
        switch (targetStyle) {
            case HOME_BASIC_STYLE:
                this.setBackgroundResource(R.drawable.detail_topbar_bg);
                styler.applyLoggedInStyle();
                break;
            case HOME_BASIC_STYLE2:
                this.setBackgroundResource(R.drawable.detail_topbar_bg);
                styler.setupShopCartStyle();
                break;
            case HOME_SPECIAL_STYLE:
                styler.setupShopCartAndMessageStyle();
                break;
            case HOME_GIF_STYLE:
                styler.setupGifStyle();
                break;
            case CATEGORY_STYLE:
                this.setBackgroundResource(R.drawable.detail_topbar_bg);
                styler.setupSearchWithMessage();
                break;
            case SEARCH_BASIC_STYLE:
                this.setBackgroundResource(R.drawable.detail_topbar_bg);
                styler.resetBackground();
                break;
            case SEARCH_SECOND_STYLE:
                this.setBackgroundResource(R.drawable.detail_topbar_bg);
                styler.setupSimpleSearchStyle();
                break;
            case SEARCH_THREE_STYLE:
                this.setBackgroundResource(R.drawable.detail_topbar_bg);
                styler.setupSearchTextStyle();
                break;
            case WEB_VIEW_STYLE:
                this.setBackgroundResource(R.drawable.detail_topbar_bg);
                styler.setupRefreshStyle();
                break;
            case BASIC_STYLE:
                this.setBackgroundResource(R.drawable.detail_topbar_bg);
                styler.setupRightTextStyle();
                break;
            case BASIC_STYLE_1:
                this.setBackgroundResource(R.drawable.detail_topbar_bg);
                styler.setupSearchStyle();
                break;
            case DEFAULT_STYLE:
                this.setBackgroundResource(R.drawable.detail_topbar_bg);
                styler.setupTitleStyle();
                break;
            case WD_BASIC_STYLE:
                this.setBackgroundResource(R.drawable.detail_topbar_bg);
                styler.setupCartStyle();
                break;
            case PRODUCT_DETAIL:
                styler.setupMoreStyle();
                break;
            case PERSONAL_STYLE:
                styler.setupMessageStyle();
                break;
            case TAGSEARCH_STYLE:
                this.setBackgroundResource(R.drawable.detail_topbar_bg);
                // The left-side step runs first and then both GOODCART_STYLE lines below run as
                // well, so TAGSEARCH_STYLE gets both setup calls in that order and the background
                // is set twice.
                styler.setupHiddenLeftStyle();
                // no break: continues into GOODCART_STYLE
            case GOODCART_STYLE:
                this.setBackgroundResource(R.drawable.detail_topbar_bg);
                styler.setupMessageTitleStyle();
                break;
            case SHOPSEARCH_STYLE:
                this.setBackgroundResource(R.drawable.detail_topbar_bg);
                styler.setupMoreWithSearch();
                break;
            case SHOP_ALL_PRODUCT_SEARCH_STYLE:
                this.setBackgroundResource(R.drawable.detail_topbar_bg);
                styler.setupSearchFocusStyle();
                break;
            // An unlisted style leaves the bar in the reset state from resetAll with its
            // background unchanged.
            default:
                break;
        }
    }

    /**
     * Passes the child to the middle section's replaceContent rather than adding it to this frame.
     */
    public void addCenterView(View child) {
        middleView.replaceContent(child);
    }

    /**
     * Returns null until setSparseArray has been called; the same array object is returned, not a
     * copy.
     */
    public SparseArray<Drawable> getSparseArray() {
        return drawableCache;
    }

    public void setSparseArray(SparseArray<Drawable> sparseArray) {
        this.drawableCache = sparseArray;
    }
}
