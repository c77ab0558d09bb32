/*
 * A horizontal row of like buttons in which clicking one toggles it and un-likes any other liked
 * button without reporting that. bind() reuses or creates one LikeButtonItemView per model, tags
 * each with its index and passes this view's own tag as the source string. Clicks go to
 * onItemClicked, which does nothing while any button is animating. Touches with more than one
 * pointer are swallowed at this level.
 */
package com.calravo.purchase.social.feed.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.social.bean.LikeModel;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.List;

public class LikeButtonView extends LinearLayout {


    /**
     * Buttons keyed by position; four are built up front, and createItem adds more when a list is
     * longer.
     */
    private SparseArrayCompat<LikeButtonItemView> itemViews = new SparseArrayCompat<>();

    public LikeButtonView(Context context) {
        super(context);
        init();
    }

    public LikeButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public LikeButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        this.setOrientation(HORIZONTAL);
        createItems();
    }

    /**
     * Every child is hidden first, then only the first models.size() buttons are shown, so buttons
     * left from a longer earlier list stay hidden. This view's tag is cast to String for bind, so
     * it must be a String or null.
     */
    public void bind(final List<LikeModel> models) {
        if (models == null || models.size() == 0) {
            WidgetUtils.setGone(this, true);
        } else {
            WidgetUtils.setGone(this, false);
            showChildren();
            for (int i = 0; i < models.size(); i++) {
                LikeButtonItemView itemView = itemViews.get(i);

                if (itemView == null) {
                    itemView = createItem(i);
                }
                itemView.bind(models.get(i), (String) getTag());
                // This position tag is how onItemClicked tells the clicked button from the others.
                itemView.setTag(i);
                final int position = i;
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClicked(position);

                        // The tag is read at click time to pick the analytics event; any value
                        // other than FROM_FEED_LIST counts as the detail page.
                        if ("FROM_FEED_LIST".equals(getTag())) {
                            UmengStat.trackEvent(getContext(), "social_like_home");
                        } else {
                            UmengStat.trackEvent(getContext(), "social_like_picdet");
                        }
                    }
                });
                WidgetUtils.setGone(itemView, false);
            }
        }
    }

    private void createItems() {
        // Builds four hidden buttons at positions 0 to 3; createItem already stores each one, so
        // the put below stores the same view again.
        for (int i = 0; i < 4; i++) {
            LikeButtonItemView buttonItemView = createItem(i);
            itemViews.put(i, buttonItemView);
        }
    }

    /**
     * Equal weight makes the shown buttons share the row width; each button starts hidden until
     * bind shows it.
     */
    @NonNull
    private LikeButtonItemView createItem(int position) {
        LayoutParams layoutParams = new LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        layoutParams.weight = 1;

        LikeButtonItemView itemView = new LikeButtonItemView(getContext());

        itemView.setLayoutParams(layoutParams);

        addView(itemView);

        itemViews.put(position, itemView);

        WidgetUtils.setGone(itemView, true);
        return itemView;
    }

    /**
     * Hides every child that is not already GONE; bind then shows only the buttons it fills.
     */
    private void showChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view != null && view.getVisibility() != View.GONE) {
                WidgetUtils.setGone(view, true);
            }
        }
    }

    /**
     * Example with three bound buttons where button 0 is liked: clicking button 2 toggles it
     * (liking and reporting it) and quietly un-likes button 0, whose count drops by one. Children
     * with no tag were never bound and are skipped.
     */
    private void onItemClicked(int position) {
        //如果有动画正在进行，就不让用户点击
        if (!hasCheckedItem()) {
            for (int i = 0; i < getChildCount(); i++) {
                LikeButtonItemView button = (LikeButtonItemView) getChildAt(i);
                //如果当前点击的, 就把check状态反转并发包
                if (button.getTag() != null) {
                    if ((int) button.getTag() == position) {
                        button.toggle();
                    }
                    //如果不是当前点击的, 但是是check状态
                    else if (button.isChecked()) {
                        //反转状态, 不发包给服务器
                        button.setCheckedWithoutReportServer(!button.isChecked());
                    }
                }

            }
        }
    }

    /**
     * True when any child is still animating, whatever its checked state; every child must be a
     * LikeButtonItemView for the cast.
     */
    private boolean hasCheckedItem() {
        boolean flag = false;
        for (int i = 0; i < getChildCount(); i++) {
            LikeButtonItemView button = (LikeButtonItemView) getChildAt(i);
            if (button.isAnimating()) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Events with two or more pointers are consumed here and never reach the buttons;
     * single-pointer events are dispatched normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean consume = false;
        if (MotionEventCompat.getPointerCount(ev) > 1) {
            consume = true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
        return consume;
    }
}
