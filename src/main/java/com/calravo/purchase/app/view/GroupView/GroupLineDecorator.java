/*
 * Wraps a group view in a FrameLayout whose child margins depend on the group's line flags. The
 * top margin is 9 dp when hasAboveLine is set, and the bottom margin is 9 dp when hasBottomLine is
 * set. A null view, or a group with neither flag, is returned as it is without wrapping.
 */
package com.calravo.purchase.app.view.GroupView;

import android.view.View;
import android.widget.FrameLayout;

import com.calravo.purchase.app.model.BannerGroup;
import com.calravo.purchase.app.util.DensityUtils;

/**
 * 添加分组的 线条
 */
public class GroupLineDecorator {

    /**
     * 根据配置决定 wrap上下两条线
     *
     * @param group 根据这个group来判断是否 添加线
     * @param groupView 需要加线的View
     * @return
     */
    public static View wrapWithLines(BannerGroup group, View groupView){

        if(groupView == null){
            return groupView;
        }

        if (!group.isHasAboveLine() && !group.isHasBottomLine()) {
            return groupView;
        }

        // Margins start at 0, so with only one flag set only that side gets the 9 dp, converted to
        // pixels by DensityUtils.dip2px.
        FrameLayout.LayoutParams lineParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        if (group.isHasAboveLine()) {
            lineParams.topMargin = DensityUtils.dip2px(9);
        }

        if (group.isHasBottomLine()) {
            lineParams.bottomMargin = DensityUtils.dip2px(9);
        }

        // groupView must not already have a parent, because addView would then throw
        // IllegalStateException.
        FrameLayout frameLayout = new FrameLayout(groupView.getContext());
        frameLayout.addView(groupView, lineParams);


        return frameLayout;

    }

}
