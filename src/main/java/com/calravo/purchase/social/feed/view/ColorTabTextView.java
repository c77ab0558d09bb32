/*
 * A pager tab title that keeps the ColorTransitionPagerTitleView color behavior but shows a single
 * line, ending in an ellipsis when the text is too long.
 */
package com.calravo.purchase.social.feed.view;

import android.content.Context;
import android.text.TextUtils;

import com.calravo.tabindicator.magicIndicator.buildins.UIUtil;
import com.calravo.tabindicator.magicIndicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class ColorTabTextView extends ColorTransitionPagerTitleView {


    public ColorTabTextView(Context context) {
        super(context);

        int padding = UIUtil.dip2px(context, 10);
        // The horizontal padding goes through dip2px, but the top value of 22 is passed as raw
        // pixels.
        setPadding(padding, 22, padding, 0);

        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);

    }
}
