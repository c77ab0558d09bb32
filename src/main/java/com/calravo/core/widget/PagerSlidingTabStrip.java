/*
 * A horizontally scrolling strip of tabs kept in step with a ViewPager. setViewPager must be
 * called after the pager has an adapter. It registers the page listener and builds one tab per
 * page through notifyTabsChanged, plus any extra tabs that only report clicks. Page events then
 * come back through PageListener: scrolling moves the strip with scrollToTab, and selecting a page
 * restyles the tabs with updateTabStyles. Each event is then passed on to the optional delegate
 * listener. Style setters store a field and restyle at once, padding and mode changes rebuild
 * every tab, and onDraw paints the underline and the dividers between tabs.
 */
package com.calravo.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 与ViewPager联动的标签栏：每页一个标签，点击标签切换页面，滑动页面时选中的标签跟随并滚动到可见位置。
 * 子类可以改写标签的创建（addTab、createTabLayoutParams）、滚动（scrollToTab）和选中（onTabSelected）。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * FIXED_WIDTH：标签平分宽度；SCROLLABLE：标签按内容宽度排列，可以滚动
     */
    public enum Mode {
        FIXED_WIDTH, SCROLLABLE
    }

    /**
     * 标签点击监听
     */
    public interface OnTabClickListener {
        /**
         * @param newIndex 点击的标签
         * @param oldIndex 点击前选中的标签
         */
        void onTabClicked(int newIndex, int oldIndex);
    }

    /**
     * Holds the tab views in order, so a child's index is its tab position; scrollToTab,
     * updateTabStyles and onDraw all rely on this.
     */
    protected LinearLayout tabsContainer;

    protected ViewPager pager;

    /**
     * Page count plus extra tabs, set at each rebuild before the tab views are added; loops below
     * check both this and the child count.
     */
    protected int tabCount;

    /**
     * 选中的标签滚动到距起点这么多像素的位置
     */
    protected int scrollOffset;

    /**
     * Last position passed to scrollTo by scrollToTab; it lets repeated requests for the same
     * position skip scrolling and is the base for scrollState.
     */
    protected int lastScrollX = 0;

    /**
     * 0未滚动，1向左，2向右
     */
    protected int scrollState;

    /**
     * A single instance, so setViewPager can remove it before adding it and a pager never holds it
     * twice.
     */
    private final PageListener pageListener = new PageListener();

    /**
     * Receives every page event after the strip has handled it.
     */
    private ViewPager.OnPageChangeListener delegatePageListener;

    private OnTabClickListener tabClickListener;

    /**
     * Negative means unset. When it is 0 or more, the first layout after a rebuild sets
     * scrollOffset to this fraction of the strip width; for example, 0.5 on a 1080 px strip gives
     * 540.
     */
    private float scrollOffsetRatio = -1;

    /**
     * Index of the highlighted tab; it changes through setViewPager or setSelectedTabIndex.
     */
    private int selectedPosition = 0;

    private Mode mode = Mode.SCROLLABLE;

    private int textSize = 14;

    /**
     * Used only for the selected tab, and only while shouldScale is true.
     */
    private int selectedTextSize = 14;

    private boolean shouldScale;

    private int textColor = 0xFF666666;

    private int selectedTextColor = 0xFFFF5A5F;

    private boolean allCaps = true;

    private int maxLines = 1;

    private int tabPadding;

    private int tabBackgroundResId;

    private int tabSelectedBackgroundId;

    /**
     * Selected background for the first tab; a value of 0 falls back to tabSelectedBackgroundId.
     */
    private int tabSelectedFirstBackgroundId;

    /**
     * Selected background for the last tab; a value of 0 falls back to tabSelectedBackgroundId.
     */
    private int tabSelectedLastBackgroundId;

    /**
     * Per-index background resources keyed by tab position; a non-zero entry wins over every
     * selected background for that tab and is kept across rebuilds.
     */
    private final android.util.SparseIntArray tabBackgrounds = new android.util.SparseIntArray();

    private boolean needDivider = true;

    /**
     * Shared by the underline and the dividers.
     */
    private int dividerColor = 0x1A000000;

    /**
     * In pixels: the constructor sets 1 dp, and setDividerWidth converts from dp.
     */
    private float dividerWidth;

    /**
     * In pixels; 0 draws no underline.
     */
    private int underlineHeight;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * 页面标签之后另加的标签数，这些标签不切换页面，只通知点击
     */
    private int addOthersTabCount;

    /**
     * Names for the extra tabs, used in list order.
     */
    private final List<String> tabNames = new ArrayList<String>();

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Lets the tab container stretch to the strip's width, so FIXED_WIDTH weights can split
        // the full width.
        setFillViewport(true);
        // View groups skip onDraw by default; the underline and dividers need it to run.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        tabPadding = dp(12);
        dividerWidth = dp(1);
        scrollOffset = dp(52);
    }

    private int dp(float value) {
        // Converts dp to pixels and truncates; at density 2.0, dp(12) gives 24.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    // ---------------------------- ViewPager ----------------------------

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // The check happens before the listener is registered, because notifyTabsChanged reads the
        // adapter's count.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // Removing first means calling this again with the same pager leaves one registration.
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
        // Selection starts at the pager's current page.
        selectedPosition = pager.getCurrentItem();
        notifyTabsChanged();
    }

    public void setViewPagerWithOptimization(ViewPager pager) {
        setViewPager(pager);
    }

    /**
     * @param offsetRatio 选中的标签滚动到标签栏宽度的这个比例处
     */
    public void setViewPagerWithOptimization(ViewPager pager, float offsetRatio) {
        this.scrollOffsetRatio = offsetRatio;
        setViewPager(pager);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    public void setTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    /**
     * 按ViewPager的页面重建标签，再加上另加的标签
     */
    public void notifyTabsChanged() {
        // Every rebuild throws away all tab views, so per-tab settings must live in fields such as
        // tabBackgrounds.
        tabsContainer.removeAllViews();
        // The pager is read without a null check, so setViewPager must have run first.
        PagerAdapter adapter = pager.getAdapter();
        int pageCount = adapter.getCount();
        tabCount = pageCount + addOthersTabCount;
        for (int i = 0; i < pageCount; i++) {
            // A title may carry its icon as "title,iconUrl" (FrontScrollPagerAdapter).
            String[] title = String.valueOf(adapter.getPageTitle(i) == null ? "" : adapter.getPageTitle(i)).split(",");
            // A null title becomes empty text. A title of "a,b" gives text a and icon b, and a
            // plain "a" gives icon null. A title of only a comma splits into no parts, which is
            // why both lengths are checked.
            addTab(i, title.length > 0 ? title[0] : "", title.length > 1 && !title[1].isEmpty() ? title[1] : null);
        }
        for (int i = 0; i < addOthersTabCount; i++) {
            // A missing name gives an empty tab.
            addTab(pageCount + i, i < tabNames.size() ? tabNames.get(i) : "", null);
        }
        // Restyles once every tab exists, so backgrounds and colors match selectedPosition.
        updateTabStyles();
        // Scrolling needs measured widths and tab positions, so it waits for the next layout. The
        // listener removes itself and so runs once per rebuild.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (scrollOffsetRatio >= 0) {
                    // Applied here because the strip's width is known only after layout.
                    scrollOffset = (int) (getWidth() * scrollOffsetRatio);
                }
                if (pager != null && tabCount > 0) {
                    scrollToTab(pager.getCurrentItem(), 0);
                }
            }
        });
    }

    /**
     * 是否有页面之外另加的标签
     */
    public boolean hasExtraTabs() {
        return addOthersTabCount > 0;
    }

    /**
     * Takes effect at the next notifyTabsChanged.
     */
    public void setAddOthersTabCount(int addOthersTabCount) {
        this.addOthersTabCount = addOthersTabCount;
    }

    /**
     * 另加标签的名字，依次使用
     */
    public List<String> getTabNames() {
        // Returns the live list; edits show up at the next rebuild.
        return tabNames;
    }

    public int getTabCount() {
        return tabCount;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        // Layout params are chosen when tabs are created, so a new mode rebuilds the tabs if a
        // pager is set.
        this.mode = mode;
        if (pager != null) {
            notifyTabsChanged();
        }
    }

    // ---------------------------- 标签 ----------------------------

    /**
     * 创建一个文字标签
     */
    protected void addTab(int position, String title, String iconUrl) {
        // Subclasses may build other views, but they must pass them to addTabView to get click
        // handling and layout params.
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        // updateTabStyles later applies maxLines through setTextMaxLine, replacing this.
        tab.setSingleLine();
        addTabView(position, tab);
    }

    /**
     * 加入一个标签视图，点击时切换到它的页面
     */
    protected void addTabView(final int position, View tab) {
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before setCurrentItem, so the listener receives the page that was shown
                // before the click.
                int oldIndex = pager != null ? pager.getCurrentItem() : selectedPosition;
                // Extra tabs sit past the adapter's count, so they never change the page and only
                // reach tabClickListener.
                if (pager != null && position < pager.getAdapter().getCount()) {
                    pager.setCurrentItem(position);
                }
                if (tabClickListener != null) {
                    tabClickListener.onTabClicked(position, oldIndex);
                }
            }
        });
        // Text and icon are the first matches in a depth-first search of the tab, handed to
        // createTabLayoutParams for subclasses.
        TextView text = tab instanceof TextView ? (TextView) tab : findFirst(tab, TextView.class);
        ImageView icon = findFirst(tab, ImageView.class);
        LinearLayout.LayoutParams lp = createTabLayoutParams(null, text, icon, position, tab);
        // The index is clamped to the child count, so a position past the end appends; rebuilds
        // add tabs in order, so the position equals the count.
        tabsContainer.addView(tab, Math.min(position, tabsContainer.getChildCount()), lp);
    }

    /**
     * 标签的布局参数：FIXED_WIDTH时平分宽度，否则按内容宽度
     */
    protected LinearLayout.LayoutParams createTabLayoutParams(LinearLayout.LayoutParams lp, TextView tabText,
                                                             ImageView icon, int position, View tabLayout) {
        if (mode == Mode.FIXED_WIDTH) {
            // Zero width with weight 1 makes the tabs share the container's width evenly; for
            // example, 4 tabs on 1080 px get 270 px each.
            lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        } else {
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // The horizontal padding goes on the tab view itself, whatever the mode.
        tabLayout.setPadding(tabPadding, 0, tabPadding, 0);
        return lp;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T findFirst(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findFirst(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * 文字的显示宽度
     */
    protected float getTextWidth(TextView textView) {
        CharSequence text = textView.getText();
        // Measured with the view's current paint, so the result follows its text size but leaves
        // out padding.
        return text == null ? 0 : textView.getPaint().measureText(text.toString());
    }

    /**
     * 按设置的最大行数显示文字
     */
    protected void setTextMaxLine(TextView textView) {
        // A value of 1 or less keeps the text on a single line.
        if (maxLines > 1) {
            textView.setSingleLine(false);
            textView.setMaxLines(maxLines);
        } else {
            textView.setSingleLine();
        }
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabCount && i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            boolean selected = i == selectedPosition;
            // Background priority: the per-index entry, then for the selected tab the first, last
            // or general selected background, then the common tab background. For example, a
            // selected tab 0 with no first-tab background and a selected background of 0 falls
            // through to tabBackgroundResId.
            int background = tabBackgrounds.get(i, 0);
            if (background == 0 && selected) {
                if (i == 0 && tabSelectedFirstBackgroundId != 0) {
                    background = tabSelectedFirstBackgroundId;
                } else if (i == tabCount - 1 && tabSelectedLastBackgroundId != 0) {
                    background = tabSelectedLastBackgroundId;
                } else {
                    background = tabSelectedBackgroundId;
                }
            }
            if (background == 0) {
                background = tabBackgroundResId;
            }
            if (background != 0) {
                tab.setBackgroundResource(background);
            } else {
                // Setting transparent clears a background left over from the tab's previous state.
                tab.setBackgroundColor(Color.TRANSPARENT);
            }
            TextView text = tab instanceof TextView ? (TextView) tab : findFirst(tab, TextView.class);
            if (text != null) {
                // Sizes are in sp.
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected && shouldScale ? selectedTextSize : textSize);
                text.setTextColor(selected ? selectedTextColor : textColor);
                text.setAllCaps(allCaps);
                setTextMaxLine(text);
            }
        }
    }

    /**
     * 选中标签
     */
    public void setSelectedTabIndex(int index) {
        // Selecting the current index again does nothing, so onTabSelected runs only on a real
        // change.
        if (selectedPosition != index) {
            selectedPosition = index;
            onTabSelected(index);
        }
    }

    /**
     * 标签被选中后调用
     */
    protected void onTabSelected(int position) {
        updateTabStyles();
    }

    /**
     * 把标签滚动到可见位置：选中的标签停在距起点scrollOffset处
     */
    protected void scrollToTab(int position, int positionOffset) {
        // Skips an empty strip and positions with no tab view yet.
        if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        // positionOffset is the pixels already swiped into the tab. For example, left 300 plus
        // offset 50, minus a scrollOffset of 104, gives 246; HorizontalScrollView clamps targets
        // to its scroll range.
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + positionOffset;
        // The first tab with no offset stays at 0 rather than being shifted left by scrollOffset.
        if (position > 0 || positionOffset > 0) {
            newScrollX -= scrollOffset;
        }
        // 2 when moving to a larger x, 1 for a smaller x, 0 when unchanged.
        scrollState = newScrollX == lastScrollX ? 0 : (newScrollX > lastScrollX ? 2 : 1);
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (position < tabsContainer.getChildCount()) {
                // The swiped fraction is turned into pixels of the current tab's width; for
                // example, 0.25 of a 200 px tab is 50 px, so the strip moves in step with the
                // page.
                scrollToTab(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Restyles tabs when the pager settles on a new page.
            setSelectedTabIndex(position);
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When the pager comes to rest, the strip snaps to the current tab with no partial
            // offset.
            if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
                scrollToTab(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }

    // ---------------------------- 绘制 ----------------------------

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing in the layout editor preview and when there are no tabs.
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        int height = getHeight();
        if (underlineHeight > 0) {
            paint.setColor(dividerColor);
            // The underline runs along the bottom edge across the whole tab container, not only
            // the visible part.
            canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
        }
        if (needDivider && dividerWidth > 0) {
            paint.setColor(dividerColor);
            paint.setStrokeWidth(dividerWidth);
            // Dividers are inset 12 dp from the top and bottom.
            int padding = dp(12);
            // One divider fewer than there are tabs, each on a tab's right edge.
            for (int i = 0; i < tabsContainer.getChildCount() - 1; i++) {
                View tab = tabsContainer.getChildAt(i);
                canvas.drawLine(tab.getRight(), padding, tab.getRight(), height - padding, paint);
            }
        }
    }

    // ---------------------------- 样式 ----------------------------

    public void setTextSize(int textSizeSp) {
        this.textSize = textSizeSp;
        updateTabStyles();
    }

    public void setSelectedtabTextSize(int textSizeSp) {
        this.selectedTextSize = textSizeSp;
        updateTabStyles();
    }

    /**
     * 选中的标签是否使用选中字号
     */
    public void setShouldScale(boolean shouldScale) {
        this.shouldScale = shouldScale;
        updateTabStyles();
    }

    public void setTextColorResource(int resId) {
        // Resolves the resource into a color value when called.
        this.textColor = getResources().getColor(resId);
        updateTabStyles();
    }

    /**
     * Takes a color value, not a resource id.
     */
    public void setSelectTextColor(int color) {
        this.selectedTextColor = color;
        updateTabStyles();
    }

    public void setAllCaps(boolean allCaps) {
        this.allCaps = allCaps;
        updateTabStyles();
    }

    public void setEnableMaxLines(int maxLines) {
        this.maxLines = maxLines;
        updateTabStyles();
    }

    /**
     * 标签左右的内边距（像素）
     */
    public void setTabPaddingLeftRight(int paddingPx) {
        // Padding is applied when tabs are created, so this rebuilds them if a pager is set.
        this.tabPadding = paddingPx;
        if (pager != null) {
            notifyTabsChanged();
        }
    }

    public void setTabBackground(int resId) {
        this.tabBackgroundResId = resId;
        updateTabStyles();
    }

    /**
     * 设置某个标签的背景，不随选中变化
     */
    public void setTabBackgroundByIndex(int resId, int index) {
        tabBackgrounds.put(index, resId);
        updateTabStyles();
    }

    public void setTabSelectedBackgroundId(int resId) {
        this.tabSelectedBackgroundId = resId;
        updateTabStyles();
    }

    public void setTabSelectedFirstBackgroundId(int resId) {
        this.tabSelectedFirstBackgroundId = resId;
        updateTabStyles();
    }

    public void setTabSelectedLastBackgroundId(int resId) {
        this.tabSelectedLastBackgroundId = resId;
        updateTabStyles();
    }

    public void setIsNeedDivider(boolean needDivider) {
        this.needDivider = needDivider;
        // Dividers are drawn in onDraw, so a redraw is enough.
        invalidate();
    }

    public void setDividerColorResource(int resId) {
        this.dividerColor = getResources().getColor(resId);
        invalidate();
    }

    public void setDividerWidth(float dividerWidthDp) {
        // Converts dp to pixels with the screen density, while the underline height is given in
        // pixels.
        this.dividerWidth = dividerWidthDp * getResources().getDisplayMetrics().density;
        invalidate();
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        invalidate();
    }
}
