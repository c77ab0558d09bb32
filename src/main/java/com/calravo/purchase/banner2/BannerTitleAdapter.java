/*
 * Supplies one tab title per Banner for a navigator. getTitleView builds each title either as a
 * plain TextView showing the banner title or by inflating the tab layout from options. options
 * then binds it and sizes it, and the navigator's select, deselect, enter and leave callbacks are
 * forwarded to options with that same content view. A tap reports the tapped index and the last
 * selected index to OnTitleClickListener. Without options, getTitleView returns null and
 * getIndicator returns null.
 */
package com.calravo.purchase.banner2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.frontpage.scrollviewoptions.BaseScrollViewOptions;
import com.calravo.purchase.microshop.util.AppContextHelper;
import com.calravo.tabindicator.magicIndicator.buildins.commonnavigator.CommonNavigator;
import com.calravo.tabindicator.magicIndicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.calravo.tabindicator.magicIndicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.calravo.tabindicator.magicIndicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.calravo.tabindicator.magicIndicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import java.util.ArrayList;

public class BannerTitleAdapter extends CommonNavigatorAdapter {

    /**
     * Read once per adapter from the app resources when the adapter is built; selectedColor colors
     * the default TextView titles.
     */
    private final int selectedColor = AppContextHelper.getResources().getColor(R.color.color_fa2b5c);
    private final int normalColor = AppContextHelper.getResources().getColor(R.color.color_333333);

    private ArrayList<Banner> banners;
    private Context context;
    private final BaseScrollViewOptions options;
    private OnTitleClickListener titleClickListener;
    /**
     * Default TextView titles use selectedSize, in the scaled-pixel units of
     * TextView.setTextSize(float).
     */
    private final float selectedSize = 13;
    private final float normalSize = 13;
    /**
     * Updated by whichever title the navigator last selected; it starts at 0, so a tap before any
     * selection reports 0 as current.
     */
    private int currentIndex = 0;

    public BannerTitleAdapter(ArrayList<Banner> banners
            , BaseScrollViewOptions option) {
        this.banners = banners;
        this.options = option;
    }

    public void setOnTitleClickListener(OnTitleClickListener titleClickListener) {
        this.titleClickListener = titleClickListener;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        // Only the first context passed in is kept; the forwarded callbacks use that stored
        // context, not the one given on later calls.
        if (this.context == null) {
            this.context = context;
        }
        CommonPagerTitleView commonPagerTitleView = null;
        if (options != null) {
            CommonNavigator commonNavigator = new CommonNavigator(context);
            commonNavigator.setAdjustMode(options == null ? true : options.isHeaderEnabled());
            commonPagerTitleView = new CommonPagerTitleView(context);

            final View contentView;
            // A tab layout resource of -1 means no custom layout, so a plain TextView with the
            // banner's title is built instead.
            if (options.getTabLayoutRes() == -1) {
                TextView currentTitleTextView = new TextView(context);
                currentTitleTextView.setText(banners.get(index).getTitle());
                currentTitleTextView.setTextSize(selectedSize);
                currentTitleTextView.setTextColor(selectedColor);
                contentView = currentTitleTextView;
            } else {
                // Inflated without a parent, so its layout params come from createTabLayoutParams
                // when it is set as the content view.
                contentView = LayoutInflater.from(context).inflate(options.getTabLayoutRes(), null);
            }
            // bindTab runs for both kinds of content view, before the view is attached to the
            // title.
            options.bindTab(contentView, context, index, banners);
            // 自定义布局
            commonPagerTitleView.setContentView(contentView, options.createTabLayoutParams(contentView, context, index, banners));
            commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                @Override
                public void onSelected(int index, int totalCount) {
                    // This index parameter hides the outer one and is the index reported by the
                    // navigator.
                    currentIndex = index;
                    if (options != null) {
                        options.onTabSelected(index, totalCount, contentView, BannerTitleAdapter.this.context, banners);
                    }
                }

                @Override
                public void onDeselected(int index, int totalCount) {
                    if (options != null) {
                        options.onTabUnselected(index, totalCount, contentView, BannerTitleAdapter.this.context, banners);
                    }
                }

                @Override
                public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                    if (options != null) {
                        options.onTabScrolled(index, totalCount, enterPercent, leftToRight, contentView, BannerTitleAdapter.this.context, banners);
                    }
                }

                @Override
                public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                    if (options != null) {
                        options.onTabScrollEnd(index, totalCount, leavePercent, leftToRight, contentView, BannerTitleAdapter.this.context, banners);
                    }
                }
            });
            commonPagerTitleView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (titleClickListener != null) {
                                // clickedIndex is the index captured when this title was built;
                                // tapping title 2 while title 0 is selected calls onTitleClick(2,
                                // 0).
                                titleClickListener.onTitleClick(index, currentIndex);
                            }
                        }
                    }
            );
        }
        return commonPagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        // The indicator comes from options.createNavigatorAdapter.
        return options != null ? options.createNavigatorAdapter(context) : null;
    }

    public interface OnTitleClickListener {
        void onTitleClick(final int clickedIndex, final int currentIndex);
    }

}
