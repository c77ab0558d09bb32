/*
 * Builds a horizontally scrolling tab strip whose tabs are inflated from a relative layout holding
 * a title and an optional remote icon, and positions a bitmap indicator under them. addTab
 * inflates each tab and passes it to the inherited addTabView, while createTabLayoutParams sizes
 * each tab and adds 8dp outer margins to the first and last tabs. scrollToTab and
 * createIndicatorRect both read the children of the inherited tabsContainer, and both take account
 * of the left margin that the first tab carries. The fields tabCount, tabsContainer, scrollOffset,
 * lastScrollX, scrollState and indicator are state shared with the superclass.
 */
package com.calravo.purchase.app.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.view.DisplayUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.core.widget.PagerSlidingTabStrip;
import com.calravo.purchase.R;

public class ImageMarkSlidingTabStrip extends BitmapPagerSlidingTabStrip {
    public ImageMarkSlidingTabStrip(Context context) {
        this(context, null);
    }

    public ImageMarkSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageMarkSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Icon sizes are in dp, and getIconImgWidth converts iconSize to pixels for the current
     * display.
     */
    private final int defaultIconSize = 27;//dp
    private int iconSize = defaultIconSize;
    private int pendingIndex = -1;
    private final int tabTextPadding = 26;//dp

    @Override
    protected void addTab(int position, String title, String iconUrl) {
        // The layout is inflated without a parent, so it has no layout params until the strip
        // assigns them; the icon view is made visible and loaded only when the URL is non-empty.
        RelativeLayout tabLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_of_image_marker, null);
        TextView textView = (TextView) tabLayout.findViewById(R.id.tab_text_view);
        textView.setText(title);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();

        if (!StringUtils.isEmpty(iconUrl)) {
            CustomImageView tabIcon = (CustomImageView) tabLayout.findViewById(R.id.iv_indictor_icon);
            WidgetUtils.setGone(tabIcon, false);
            ImageLoader.getInstance().display(tabIcon, iconUrl);
        }

        super.addTabView(position, tabLayout);

        // tabCount must already hold the final count when tabs are added, or the last-tab test
        // picks the wrong tab.
        if (position != tabCount - 1) {
            //非最后一个tab，则设定textView单行显示
            setTextMaxLine(textView);
        }

    }

    @Override
    protected LinearLayout.LayoutParams createTabLayoutParams(LinearLayout.LayoutParams lp, TextView tabText, ImageView icon, int postion, View tabLayout) {
        if (lp == null) {
            int w = computeTabWidth(tabText, icon, postion, tabLayout);
            lp = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.MATCH_PARENT);
        } else {
            int w = computeTabWidth(tabText, icon, postion, tabLayout);
            lp.width = w;
        }

        if (postion == 0) {//加8dp左边距
            lp.setMargins(DisplayUtils.dipToPx(getContext(), 8.0F),0,0,0);
        } else if (postion == pager.getAdapter().getCount() - 1) {//加8dp右边距
            lp.setMargins(0,0,DisplayUtils.dipToPx(getContext(), 8.0F),0);
        }

        Logger.debug("qzv", "position:" + postion + "||tabsContainer.getChildCount():" + tabsContainer.getChildCount());
        return lp;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private int computeTabWidth(TextView tabText, ImageView icon, int postion, View tabLayout) {
        RelativeLayout.LayoutParams iconLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        iconLp.addRule(RelativeLayout.CENTER_VERTICAL);


        // Child 2 of the inflated tab is made INVISIBLE rather than GONE when the icon is hidden,
        // so it still keeps its space inside the tab.
        if (tabLayout instanceof RelativeLayout && icon.getVisibility() == View.GONE) {
            ((RelativeLayout) tabLayout).getChildAt(2).setVisibility(View.INVISIBLE);

        }


        int w = measureTextWidth(tabText) + DisplayUtils.dipToPx(getContext(), 26.0F);
        // Replaces the text's layout params with wrap-content params centred vertically in the
        // relative layout, which drops any rules the inflated layout gave it.
        tabText.setLayoutParams(iconLp);

        return w;
    }

    private int measureTextWidth(TextView tabText) {
        return (int) getTextWidth(tabText);
    }

    private int getIconImgWidth() {
        return DisplayUtils.dipToPx(getContext(), iconSize);
    }



    @Override
    protected void scrollToTab(int position, int positionOffset) {
        if (tabCount == 0) {
            return;
        }
        setSelectedTabIndex(position);


        // The first tab's left margin is taken off every target so the 8dp lead-in does not shift
        // the scroll; for example, a tab at left 400 with offset 30, margin 16 and scrollOffset
        // 100 gives 400 + 30 - 16 - 100 = 314.
        final LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) tabsContainer.getChildAt(0).getLayoutParams();
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + positionOffset;
        //减去第一个tab的左边距
        if (llp != null) {
            newScrollX -= llp.leftMargin;
        }
        // Only the fully settled first tab skips scrollOffset, so it can rest against the start of
        // the strip.
        if (position > 0 || positionOffset > 0) {
            newScrollX -= scrollOffset;
        }


        // 0: 未滚动, 2: 向右, 1: 向左
        scrollState = newScrollX == lastScrollX ? 0 : (newScrollX > lastScrollX ? 2 : 1);
        // scrollTo runs only when the target changes, and lastScrollX records the new value for
        // the next direction comparison.
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }

    }


    /**
     * 计算indicator的位置
     */
    @Override
    protected AnimateRect createIndicatorRect(int postion) {
        // The indicator's size comes straight from its bitmap, so the bitmap must already be
        // loaded.
        int indicatorWidth = indicator.getBitmap().getWidth();
        int indicatorHeight = indicator.getBitmap().getHeight();

        View tabLayout = tabsContainer.getChildAt(postion);

        View tab;
        // A tab with more than two children is treated as the inflated image-mark layout, and its
        // first child is used as the inner tab for fixed-width mode.
        if (tabLayout instanceof ViewGroup && ((ViewGroup) tabLayout).getChildCount() > 2) {
            tab = ((ViewGroup) tabLayout).getChildAt(0);
        } else {
            tab = tabLayout;
        }

        int defaultOffset = 0;
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) tabLayout.getLayoutParams();
        if (llp != null) {
            defaultOffset = llp.leftMargin;
        }
        // The margin that centres the indicator is split evenly on both sides; a 200px tab with a
        // 60px bitmap gives 70px on each side.
        int offset = (tabLayout.getRight() - tabLayout.getLeft() - indicatorWidth) / 2;
        int h = getHeight() - DisplayUtils.dipToPx(getContext(), 5.0F) - indicatorHeight;

        // The modes are compared by name. FIXED_WIDTH spans the inner child and sits 5dp above the
        // bottom, while any other mode centres the bitmap's width in the tab and puts it flush
        // with the bottom edge.
        return PagerSlidingTabStrip.Mode.FIXED_WIDTH.name().equals(getMode().name()) ?
                new AnimateRect(new Rect(tabLayout.getLeft() + tab.getLeft(),
                        h,
                        tabLayout.getLeft() + tab.getRight(),
                        h + indicatorHeight)) :
                        new AnimateRect(new Rect(tabLayout.getLeft() + offset,
                                getHeight() - indicatorHeight,
                                tabLayout.getRight() - offset,
                                getHeight()));


    }

}
