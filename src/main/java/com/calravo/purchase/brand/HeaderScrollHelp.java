/*
 * Slides a MagicHeaderViewPager up to hide its tabs area, and back down again, as an inner list
 * scrolls. It also shows a promotion strip for a brand's first style tag once the list has
 * scrolled far enough. setData builds the strip and records whether a tag exists.
 * onInnerListScroll attaches the strip to the pager's header when needed and decides from the
 * distance scrolled since the last turn point whether to animate. Two reusable ValueAnimators
 * share one currentAnimator slot, and handleEvent reports whether that slot is idle so that move
 * events can be refused during an animation.
 */
package com.calravo.purchase.brand;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Brand;
import com.calravo.purchase.app.model.StyleTag;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.view.mhvp.MagicHeaderViewPager;
import com.nineoldandroids.animation.IntEvaluator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.io.Serializable;
import java.util.ArrayList;

public class HeaderScrollHelp implements Serializable {
    private static final long serialVersionUID = -6628598796872971335L;
    /**
     * This is the scroll offset at the last turn point. It moves only after the offset has
     * travelled more than 41 dp from it.
     */
    private int lastScrollY = 0;
    private ViewGroup tabsArea;
    /**
     * Starts true, so the tabs count as visible until the first hide.
     */
    private boolean headerShown = true;
    private ValueAnimator currentAnimator;
    /**
     * 0 marks a move that slides the tabs out, 1 marks a move that brings them back, and -1 means
     * no move has happened yet.
     */
    private int scrollDirection = -1;

    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    /**
     * Set once the promotion view has been added to the header, so it is added only once per
     * helper.
     */
    private boolean attached = false;
    private final Context context;

    public HeaderScrollHelp(Context context){
        this.context = context;
    }

    public void onInnerListScroll(int scrollState,final MagicHeaderViewPager magicHeaderViewPager) {
        if (magicHeaderViewPager != null) {
            // 获取headerview
            if (tabsArea == null) {
                // The tabs area is cached on the first call. Pagers passed in on later calls are
                // not asked again.
                tabsArea = magicHeaderViewPager.getmTabsArea();
            }

            // The strip is attached only after setData has created it and found a tag. If setData
            // runs later, the next scroll event attaches it.
            if (promotionView != null && !attached && hasTag) {
                ViewGroup head = magicHeaderViewPager.getmHeader();
                head.addView(promotionView);
                attached = true;
            }

            // Beyond 150 dp of scroll, and only with a tag, the strip is shown; otherwise it is
            // set gone. scrollState is compared in pixels.
            if(scrollState>DensityUtils.dip2px(150) && hasTag){
                WidgetUtils.setGone(promotionView, false);
            } else {
                WidgetUtils.setGone(promotionView, true);
            }

            // Moves of 41 dp or less in either direction change nothing. Example, where 41 dp is
            // 123 px: from lastScrollY 0, reaching 130 hides the tabs and sets lastScrollY to 130,
            // and the offset must then drop below 7 to show them again.
            if ((scrollState - lastScrollY) > DensityUtils.dip2px(41)) {
                scrollDirection = 0;
                if (headerShown) {
                    animateTabs(scrollDirection,magicHeaderViewPager);
                    headerShown = !headerShown;
                }
                // This is updated even when the tabs were already hidden, so the turn point
                // follows continued scrolling in the same direction.
                lastScrollY = scrollState;
            }
            else if ((lastScrollY - scrollState) > DensityUtils.dip2px(41)) {
                scrollDirection = 1;
                if (!headerShown) {
                    animateTabs(scrollDirection,magicHeaderViewPager);
                    headerShown = !headerShown;
                }

                lastScrollY = scrollState;
            }
        }
    }

    private void animateTabs(final int scrollDirection,final MagicHeaderViewPager mmhvp) {
        // 动画没有执行完毕移动到另外一个地方，则停掉前面的
        if (currentAnimator != null && currentAnimator.isRunning()) {
            currentAnimator.cancel();
        }

        // 向下滑动
        if (scrollDirection == 0) {
            if (showAnimator == null) {
                // The animated value runs from 1 to 100 and is used as a fraction from 0.01 to 1.
                // It moves the pager from 0 to minus the tabs height, sliding the tabs out of
                // view. The height is read again on every frame.
                showAnimator = ValueAnimator.ofInt(1, 100);
                showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    IntEvaluator evaluator = new IntEvaluator();
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        int postion = ((Integer) animator.getAnimatedValue());
                        ViewHelper.setTranslationY(
                                mmhvp,
                                evaluator.evaluate(postion / 100f, 0, -tabsArea.getHeight()));
                    }
                });
            }
            currentAnimator = showAnimator;
        }
        // 向上滑动
        else if (scrollDirection == 1) {
            if (hideAnimator == null) {
                // This is the reverse of the hide animator: it moves from minus the tabs height
                // back to 0, built once and reused.
                hideAnimator = ValueAnimator.ofInt(1, 100);
                hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    IntEvaluator evaluator = new IntEvaluator();
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        int postion = ((Integer) animator.getAnimatedValue());
                        ViewHelper.setTranslationY(mmhvp,
                                evaluator.evaluate(postion / 100f, -tabsArea.getHeight(), 0));
                    }
                });
            }
            currentAnimator = hideAnimator;
        }
        // Each start replays the chosen animator from its beginning over 200 ms.
        currentAnimator.setDuration(200L)
                .start();
    }

    /**
     * @Description: 动画进行中返回false，否则返回true
     */
    public Boolean handleEvent() {
        if (currentAnimator == null) {
            // It also returns true before any animation has ever run.
            return true;
        }

        if (currentAnimator.isRunning()) {
            return false;
        }
        return true;
    }

    /**
     * True when the brand given to the latest setData has a non-null first style tag. It decides
     * both whether the strip is attached and whether it is shown.
     */
    private boolean hasTag;
    private View promotionView;
    private CustomTextView descView;
    private ImageView iconView;
    public void setData(Brand brand) {
        // The strip and its child views are inflated once per helper and reused for later brands.
        // Its arrow is always hidden.
        if (promotionView == null) {
            LayoutInflater flater = LayoutInflater.from(context);
            // The strip spans the full width, is 27 dp tall and is centered by its layout gravity.
            LinearLayout.LayoutParams layoutParams =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtils.dip2px(27));
            promotionView = flater.inflate(R.layout.view_sales_promotion, null, false);
            promotionView.findViewById(R.id.arrow_right).setVisibility(View.GONE);

            descView = (CustomTextView)promotionView.findViewById(R.id.tv_desc);
            iconView = (ImageView) promotionView.findViewById(R.id.iv_icon_image);
            layoutParams.gravity = Gravity.CENTER;
            promotionView.setLayoutParams(layoutParams);
        }

        ArrayList<StyleTag> tags = brand.getStyleTagList();
        // A null first tag is treated the same as an empty tag list. Only the first tag is ever
        // shown, and hasTag reflects whether the current brand has one.
        if(CommonUtils.isListEmpty(tags)
                ||tags.get(0)==null){
            hasTag = false;
            promotionView.setVisibility(View.GONE);
        }
        else {
            hasTag = true;
            iconView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params =  (LinearLayout.LayoutParams)iconView.getLayoutParams();
            // The icon gets a 10 dp left margin and a 5 dp right margin and is vertically centered
            // next to the text.
            params.setMargins(DensityUtils.dip2px(10), 0, DensityUtils.dip2px(5), 0);
            params.gravity = Gravity.CENTER_VERTICAL;
            iconView.setLayoutParams(params);

            LinearLayout.LayoutParams textParams =   (LinearLayout.LayoutParams)descView.getLayoutParams();

            textParams.gravity = Gravity.CENTER_VERTICAL;
            descView.setLayoutParams(textParams);
            descView.setTextColor(context.getResources().getColor(R.color.text_light_gray));

            StyleTag styleTag = tags.get(0);
            descView.setText(styleTag.getTag());

        }
    }
}
