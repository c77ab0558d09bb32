/*
 * Describes a divider row as plain values (height, optional paddings, inner and outer colour) and
 * offers a factory of preset dividers. The factory resolves the colours and the 10 dp size on each
 * call, then builds a bean for the chosen option. The constructors tag every bean with the DIVIDER
 * entity so list code can recognise the row.
 */
package com.calravo.purchase.microshop.viewbean.common;

import com.calravo.purchase.R;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.microshop.viewbean.base.BaseViewBean;
import com.calravo.purchase.microshop.viewbean.base.ViewBeanType;

/**
 * A divider row: its height, paddings (left, top, right, bottom), the colour inside the paddings
 * and the colour of the padding band. DividerView draws it.
 */
public class DividerViewBean extends BaseViewBean {

    /** A one-pixel line. */
    public static final int DEFAULT_HEIGHT = 1;

    private final int height;
    /**
     * Stored as passed, not copied; null means no paddings, and getPaddings returns this same
     * array.
     */
    private final int[] paddings;
    private final int innerColor;
    private final int outerColor;
    private Class layoutParamsClass;

    /** A gap of the given height in the page's background colour. */
    public DividerViewBean(int height) {
        // Inner and outer colour are the same, so the row is a uniform gap.
        this(height, null, getColor(R.color.color_f3f3f3), getColor(R.color.color_f3f3f3));
    }

    public DividerViewBean(int height, int[] paddings, int innerColor, int outerColor) {
        this.height = height;
        this.paddings = paddings;
        this.innerColor = innerColor;
        this.outerColor = outerColor;
        getViewBeanType().setEntity(ViewBeanType.Entity.DIVIDER);
    }

    public int getHeight() {
        return height;
    }

    public int[] getPaddings() {
        return paddings;
    }

    public int getInnerColor() {
        return innerColor;
    }

    public int getOuterColor() {
        return outerColor;
    }

    /** The LayoutParams class DividerView builds; null means AbsListView.LayoutParams. */
    public Class getLayoutParamsClass() {
        return layoutParamsClass;
    }

    public static class Factory {

        public enum Option {
            PLAIN_LINE, PLAN_LINE_WITH_NO_PADDING, LINE_WITH_PADDING_TOP_10_DP,
            GAP_HEIGHT_2_DP, GAP_7_DP, GAP_10_DP, GAP_12_DP
        }

        public static DividerViewBean create(Option option) {
            int line = getColor(R.color.color_eeeeee);
            int white = getColor(R.color.color_white);
            int ten = DensityUtils.dip2px(10.0F);
            // A null option makes the switch throw NullPointerException.
            switch (option) {
                case PLAIN_LINE:
                    // a line indented from the left, on white
                    return new DividerViewBean(DEFAULT_HEIGHT, new int[] {ten, 0, 0, 0}, line, white);
                case PLAN_LINE_WITH_NO_PADDING:
                    return new DividerViewBean(DEFAULT_HEIGHT, null, line, line);
                case LINE_WITH_PADDING_TOP_10_DP:
                    // The height includes the top padding: if dip2px(10) gives 30, the row is 31
                    // px tall, with 30 px of white above a 1 px line that is indented 30 px from
                    // the left.
                    return new DividerViewBean(DEFAULT_HEIGHT + ten, new int[] {ten, ten, 0, 0}, line, white);
                case GAP_HEIGHT_2_DP:
                    return new DividerViewBean(DensityUtils.dip2px(2.0F), null, white, white);
                case GAP_7_DP:
                    return new DividerViewBean(DensityUtils.dip2px(7.0F), null, white, white);
                case GAP_10_DP:
                    return new DividerViewBean(ten, null, white, white);
                case GAP_12_DP:
                // Any option without its own case also lands here, giving a 12 dp gap in the page
                // colour rather than in white.
                default:
                    return new DividerViewBean(DensityUtils.dip2px(12.0F));
            }
        }
    }
}
