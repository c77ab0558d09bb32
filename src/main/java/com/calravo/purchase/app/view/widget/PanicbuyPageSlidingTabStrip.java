/*
 * A horizontally scrolling title strip for a ViewPager that keeps the selected tab centred.
 * setViewPager registers the strip as the pager's listener, and populateTabs builds one
 * equal-width text tab per page title. Every layout pass pads the title row by half the spare
 * width on each side and scrolls back to currentPosition, so even the first and last tabs can sit
 * in the middle. Page changes arrive through onPageSelected and tab taps call
 * ViewPager.setCurrentItem. A finger lift starts scroll polling on the Handler, which, once
 * scrolling stops, snaps to the nearest tab and selects its page; currentPosition, centerPadding
 * and lastLeft are shared by all these paths.
 */
package com.calravo.purchase.app.view.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.view.DisplayUtils;
import com.calravo.purchase.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现左右等距
 */
public class PanicbuyPageSlidingTabStrip extends FrameLayout implements
		ViewPager.OnPageChangeListener, View.OnTouchListener {

	/**
	 * Context
	 */
	private Context context;

	/**
	 * Scrollable
	 */
	private HorizontalScrollView scrollView;

	/**
	 * Containers
	 */
	private LinearLayout titleContainer;

    /**
     * Scroll listener
     */
    private OnHorizontalScrollListener scrollListener;

	/**
	 * Attributes (set with default values)
	 */
	private int minTextSize = 15;
	/**
	 * Added on each side of the widest measured title when the tab width is computed from text.
	 */
	private int horizontalPadding = 5;
	/**
	 * Passed to TextView.setTextSize(float), so these sizes are in scaled pixels, not raw pixels.
	 */
	private int selectedTextSize = 15;
	private int unselectedTextSize = 15;
	private int selectedTextColor = 0xffffffff;
	private int unselectedTextColor = 0xff000000;
	private int indicatorColor = 0xff4d4d50;
	private int backgroundResId = -1;
	/**
	 * Tab width in pixels; while it is not -1, this value is used for every tab, both indicators
	 * and the centring padding instead of the measured title width.
	 */
	private int fixedTabWidth = 45;
    private int maxTextWidth = 0;//最长标题的字符数

	/**
	 * Views and Tabs
	 */
	private List<String> titles = new ArrayList<String>();
	private List<Integer> tabIndexes = new ArrayList<Integer>();

	/**
	 * Display and Position
	 */
	private LinearLayout.LayoutParams defaultLayoutParams;

	/**
	 * Widest title in pixels as measured on measureTextView; it only grows and is not reset when
	 * populateTabs runs again.
	 */
	private float maxMeasuredTextWidth = 0;
	/**
	 * Pager
	 */
	private ViewPager viewPager;
	/**
	 * Page count captured by populateTabs; while it is 0, both scroll-to-tab methods return
	 * without doing anything.
	 */
	private int pageCount;

	/**
	 * Listener
	 */
	public ViewPager.OnPageChangeListener pageChangeListener;

	private TextView measureTextView;
	/**
	 * Index of the selected tab, written by page selection, by setCurrentItem and by the snap
	 * logic in computeTabOffset.
	 */
	private int currentPosition;

	/**
	 * Indicator
	 */
	private ImageView indicatorSelected;
	private ImageView indicatorSelectedArrow;
	/**
	 * Trip
	 */
	private int lastLeft = 0;
	/**
	 * Scroll position seen at the previous poll; two equal readings in a row mean scrolling has
	 * stopped, and the snap is computed from this value.
	 */
	private int lastScrollX = 0;

	private boolean autoScroll = true;
	private int scrollDelay = 50;
	/**
	 * Marks this strip's poll messages; the handler ignores messages with any other what value.
	 */
	private int scrollMessageWhat = 0xff67a8ef;
	/**
	 * Created with no Looper argument, so it runs on the Looper of the thread that constructs the
	 * view.
	 */
	Handler scrollHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			View scrollView = (View) msg.obj;
			if(msg.what == scrollMessageWhat){
				// An unchanged position since the previous poll, scrollDelay ms earlier, means the
				// scroll has stopped: the snap is posted and the listener gets onScrollStopped.
				// Otherwise the new position is saved and another poll is queued.
				if (lastScrollX == scrollView.getScrollX()) {
					PanicbuyPageSlidingTabStrip.this.scrollView.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							scrollToSelectedTab();
						}
					}, scrollDelay);
					if (scrollListener != null) {
						scrollListener.onScrollStopped(scrollView.getScrollX());
					}
					Log.i("scrollview-scrollx", ""+PanicbuyPageSlidingTabStrip.this.scrollView.getScrollX());
				} else {
	                int scrollX = scrollView.getScrollX();
					lastScrollX = scrollView.getScrollX();
	                // Re-queues the same view, so polling continues every scrollDelay ms until two
	                // readings match.
	                scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(scrollMessageWhat, scrollView), scrollDelay);
	                if (scrollListener != null) {
	                    scrollListener.onScrolling(scrollX);
	                }
				}
			}
			Log.i("scrollview-scrollx", ""+PanicbuyPageSlidingTabStrip.this.scrollView.getScrollX());
		}
	};

	public PanicbuyPageSlidingTabStrip(Context context) {
		super(context);
		initView(context, null);
	}

	public PanicbuyPageSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public PanicbuyPageSlidingTabStrip(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public PanicbuyPageSlidingTabStrip(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		// Attributes are read before inflating; the layout is inflated into this view, so the
		// scroll view, title row and indicators are found among its children.
		readAttributes(context, attrs);

		View view;

		this.context = getContext();
		view = LayoutInflater.from(this.context).inflate(
				R.layout.layout_of_panicbuy_tab, this);
		scrollView = (HorizontalScrollView) view
				.findViewById(R.id.scroll_view);
		titleContainer = (LinearLayout) view
				.findViewById(R.id.title_container);

		setBackgroundResource(R.drawable.selector_jkj_tab_bg);
		indicatorSelected = (ImageView)view.findViewById(R.id.indicator_selected);
		indicatorSelectedArrow = (ImageView)view.findViewById(R.id.indicator_selected_arrow);
		// The touch listener goes on the inner scroll view, because finger lifts on that view
		// start the snap polling.
		bindTouchListener();
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		if (context == null || attrs == null) {
			return;
		}
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.PanicbuySlidingTabTrip);
		// Values are read by position in the PanicbuySlidingTabTrip styleable, so reordering its
		// declared attributes changes which value lands in which field; each default is the
		// field's current value.
		selectedTextColor = a.getColor(0, selectedTextColor);
		unselectedTextColor = a.getColor(1, unselectedTextColor);
		selectedTextSize = a.getInt(2, selectedTextSize);
		unselectedTextSize = a.getInt(3, unselectedTextSize);
		indicatorColor = a.getColor(6, indicatorColor);
		backgroundResId = a.getResourceId(4, backgroundResId);
        fixedTabWidth = a.getDimensionPixelSize(5, fixedTabWidth);
		a.recycle();
	}

	private void bindTouchListener() {
		scrollView.setOnTouchListener(this);
	}
	
	public void setOnHorizontalScrollListener(OnHorizontalScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

	/**
	 * HorizontalListener to determine whether the tab is scrolling
	 * 
	 */
	public interface OnHorizontalScrollListener {
		public void onScrollStopped(int currentX);
		public void onScrolling(int currentX);
	}

	/**
	 * Returns the strip width recorded in the last onLayout, which is 0 before the first layout.
	 */
	public int getIndicator_left_padding() {
		return measuredWidth;
	}

	private int measuredWidth;
    private int centerPadding;

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		measuredWidth = getMeasuredWidth();
		// Example: a 1080 px wide strip with 45 px tabs gives a centerPadding of (1080 - 45) / 2 =
		// 517.
		centerPadding = (int)((measuredWidth - getActualTextWidth()) / 2);
		// 左右留出相同的内边距，使首尾标签也能滚动到中间
		titleContainer.setPadding(centerPadding, 0, centerPadding, 0);
		// Scrolls again on every layout so the selection stays centred after size or padding
		// changes; scrollToTab skips the scroll when the target has not moved.
		setCurrentItem(currentPosition);
	}

	public void populateTabs() {
		titleContainer.removeAllViews();
		titles.clear();

		// setViewPager must have set viewPager first. An adapter is required, and each page title
		// must be non-null because toString is called on it.
		if (viewPager.getAdapter() == null) {
			throw new RuntimeException("pager has not a adapter");

		} else {
			pageCount = viewPager.getAdapter().getCount();
		}

		for (int i = 0; i < pageCount; i++) {

			updateMaxTextWidth(viewPager.getAdapter().getPageTitle(i)
					.toString().length());
			
			// The full title goes on the shared measuring view first, so setTabText can record its
			// pixel width before the tab is added.
			setTabText(getTextView4Measure(),viewPager.getAdapter().getPageTitle(i).toString());
			addTab(i, viewPager.getAdapter().getPageTitle(i).toString());
			
			titles.add(viewPager.getAdapter().getPageTitle(i).toString());
		}
		
		// Both indicators take the tab width; the 41 dp height applies only when the selected
		// indicator has no layout params yet.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)indicatorSelected.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new LinearLayout.LayoutParams((int)getActualTextWidth(),DisplayUtils.dipToPx(getContext(),41.0F));
		} 
		layoutParams.width = (int) getActualTextWidth();
		indicatorSelected.setLayoutParams(layoutParams);
		
		LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams)indicatorSelectedArrow.getLayoutParams();
		if (layoutParams2 == null) {
			layoutParams2 =  new LinearLayout.LayoutParams((int)getActualTextWidth(),LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		layoutParams2.width = (int) getActualTextWidth();
		indicatorSelectedArrow.setLayoutParams(layoutParams2);
		
		getViewTreeObserver().addOnGlobalLayoutListener(

		new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}

			}
		});
	}

    private void scrollToTab(int tabIndex, int paddingOffset) {
		if (
				pageCount == 0
		) {
			return;
		}

		// Highlighting happens before the scroll, and also when no scroll is needed.
		setSelectedTabIndex(tabIndex);
		View tabView = titleContainer.getChildAt(tabIndex);

		int l = tabView.getLeft();
		// The offset is subtracted only once the container has padding, which is set in onLayout.
		// Example: with padding 517 and 45 px tabs, tab 3 has its left edge at 517 + 135 = 652,
		// giving a scroll target of 135.
		if (titleContainer.getPaddingLeft() > 0) {
			l -= paddingOffset;
		}

		if (l != lastLeft) {
			lastLeft = l;
			scrollView.smoothScrollTo(l, 0);
		}
	}

    /**
     * Same as scrollToTab, but it jumps without animation and always subtracts paddingOffset.
     */
    private void scrollToTabImmediately(int tabIndex, int paddingOffset) {
        if (
                pageCount == 0
        ) {
            return;
        }

        setSelectedTabIndex(tabIndex);
        View tabView = titleContainer.getChildAt(tabIndex);

        int l = tabView.getLeft() - paddingOffset;

        if (l != lastLeft) {
            lastLeft = l;
            scrollView.scrollTo(l, 0);
        }
    }

	/**
	 * setViewPager takes the pager's own listener slot for this strip, so callers register here to
	 * get onPageSelected forwarded.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	protected void setSelectedTabIndex(int index) {
		updateTabColors(index);
	}

	/***
	 * 当前项高亮
	 * 
	 * @param index
	 */
	private void updateTabColors(int index) {
        // Each child is cast to TextView, so titleContainer may hold only TextView children.
        if (viewPager != null
                && viewPager.getAdapter() != null
                && viewPager.getAdapter().getCount() != 0
                && titleContainer!=null
                && titleContainer.getChildCount()!=0) {
            for (int i = 0; i < titleContainer.getChildCount(); i++) {
                TextView v = (TextView)titleContainer.getChildAt(i);
                if (index == i) {
                    v.setTextColor(selectedTextColor);
                    v.setTextSize(selectedTextSize);
                }else{
                    v.setTextColor(unselectedTextColor);
                    v.setTextSize(unselectedTextSize);
                }
            }

        }
	}

	private void updateMaxTextWidth(int textLength) {
		if(textLength > maxTextWidth) {
			maxTextWidth = textLength;
		}
	}

	/**
	 * The tab shows only the text before the first comma of the title; tapping it selects its page
	 * in the pager.
	 */
	public void addTab(final int index, CharSequence split_title) {

		CustomTextView tab;

		tab = new CustomTextView(getContext());
		tab.setGravity(Gravity.CENTER);
		tab.setTextColor(unselectedTextColor);
		tab.setTextSize(unselectedTextSize);
		// setTabText measures measureTextView rather than this tab, so getTextView4Measure must
		// already have created that view.
		setTabText(tab, getSplitItem(split_title.toString(), 0));
		
		// Every tab added here shares the single defaultLayoutParams object.
		titleContainer.addView(tab, index, getTabLayoutParams(null));
		tab.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						viewPager.setCurrentItem(index);
					}
				});

	}
	/**
	 * Object标题
	 * 
	 * @param title
	 * @param splitPosition
	 * @return
	 */
	private static String getSplitItem(String title, int splitPosition) {
		String splitItem = "";

		// Example: the title "A,B" at position 1 gives "B"; an empty title, a negative position or
		// a position past the last part gives an empty string.
		if (!StringUtils.isEmpty(title) && splitPosition >= 0) {
			String[] objectTitleArr = title.split(",");

			if (splitPosition < objectTitleArr.length) {
				splitItem = objectTitleArr[splitPosition];
			}
		}

		return splitItem;
	}

	/**
	 * With null, returns the one shared default instance, whose width is fixed when it is first
	 * created; with given params, sets their width to the current tab width.
	 */
	public LinearLayout.LayoutParams getTabLayoutParams(LinearLayout.LayoutParams layoutParams) {
		if (layoutParams == null) {
			if (defaultLayoutParams == null) {
				defaultLayoutParams = new LinearLayout.LayoutParams(
						(int) getActualTextWidth(),
						LinearLayout.LayoutParams.MATCH_PARENT);
			}

			layoutParams = defaultLayoutParams;
		} else {
			layoutParams.width = (int)getActualTextWidth(); 
		}

		return layoutParams;
	}

	private float getActualTextWidth() {
		Logger.log("actualWidth-lwx"+(maxMeasuredTextWidth + horizontalPadding * 2));
		// Example: with fixedTabWidth -1, a 60 px widest title and padding 5, the width is 60 + 2
		// * 5 = 70 px.
		return fixedTabWidth != -1 ? fixedTabWidth : maxMeasuredTextWidth + horizontalPadding * 2;
	}

	public TextView getTextView4Measure() {
		if (measureTextView == null) {
			measureTextView = new CustomTextView(getContext());
			// Text is measured at the larger of minTextSize and selectedTextSize.
			measureTextView.setTextSize(Math.max(minTextSize, selectedTextSize));
		}
		return measureTextView;
	}

	private void setTabText(TextView tab, CharSequence text) {

		// Null text leaves both the tab and the recorded width unchanged.
		if (text != null) {
			tab.setText(text);
		} else {
			return;
		}

		float w = measureTextWidth(measureTextView);
		if (w > maxMeasuredTextWidth) {
			maxMeasuredTextWidth = w;
		}
	}

	private static float measureTextWidth(TextView textView) {
		return textView.getPaint().measureText(textView.getText().toString());
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		viewPager.setOnPageChangeListener(this);
		populateTabs();
	}
	
	private void scrollToSelectedTab() {
		if (viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() != 0) {
			// computeTabOffset also sets currentPosition, so the highlight and the pager selection
			// below follow the tab it picks.
			float offset = computeTabOffset(lastScrollX);
			Logger.logWithTag("CenterBrandInfoNavigator", "run: "+lastScrollX+"||"+offset);
			scrollView.smoothScrollTo((int) offset, 0);
			updateTabColors(currentPosition);
			// If this changes the page, onPageSelected runs and scrolls to the same tab again
			// through scrollToTab.
			viewPager.setCurrentItem(currentPosition);
		}
	}

	/**
	 * 根据滚动位置选出最近的标签，并计算其对齐所需的滚动偏移
	 */
	private float computeTabOffset(int scrollX) {
		float offset = 0.0f;

		// Returns 0 and leaves currentPosition unchanged when there are fewer than two tabs or the
		// tab width is 0.
		if (titleContainer == null || titleContainer.getChildCount() < 2 || getActualTextWidth() == 0) {
			return offset;
		}

		// The left padding equals centerPadding and the tabs are equally wide, so tab i is centred
		// at scroll position i times the width; the quotient is the tab at or left of centre, and
		// the remainder is how far past it the scroll is.
		float remainder = scrollX % getActualTextWidth();
		int index = (int)(scrollX / getActualTextWidth());
		if(index < 0 || index > (titleContainer.getChildCount() - 1)) {
			return offset;
		}

		// Past half a tab, the next tab wins. With 45 px tabs and padding 517, scrollX 120 gives
		// index 2 and remainder 30 > 22.5, so tab 3 is selected at offset 652 - 517 = 135; scrollX
		// 100 keeps tab 2 at offset 90.
		if (remainder > getActualTextWidth()/2) {
			currentPosition = Math.min(index+1, titleContainer.getChildCount()-1);
			offset = titleContainer.getChildAt(index).getRight() - centerPadding;
		} else {
			currentPosition = index;
			offset = titleContainer.getChildAt(index).getLeft() - centerPadding;
		}
		return offset;
	}

	/**
	 * Stores the position without scrolling; the next onLayout scrolls to it.
	 */
	public void setCurrentPosition(int position) {
		currentPosition = position;
	}

	public void setCurrentItem(int position) {
		currentPosition = position;
		scrollToTab(currentPosition, centerPadding);
	}

    public void setImmediatelyCurrentItem(int position) {
        currentPosition = position;
        scrollToTabImmediately(currentPosition, centerPadding);
    }

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	/**
	 * The strip scrolls and highlights first, then forwards the selection to the listener set
	 * through setOnPageChangeListener.
	 */
	@Override
	public void onPageSelected(int position) {
		currentPosition = position;
		scrollToTab(currentPosition, centerPadding);
		updateTabColors(currentPosition);
		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(position);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only a finger lift starts polling, after 5 ms, with the touched view as the message
		// object; returning false leaves normal touch handling to the scroll view.
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(scrollMessageWhat, v), 5);
				Log.i("scrollview-scrollx", "motionEvent-up");
				break;
		}
		return false;
	}
	

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
