/*
 * Turns percent strings from the app namespace into per-child size info and lets a host ViewGroup
 * apply that info around its own measure pass. The host calls adjustChildren before measuring to
 * overwrite each percent child's width and height from the parent size, can check needsRemeasure
 * while those values are in place, and calls restoreOriginalParams afterwards. Each
 * PercentLayoutInfo keeps the saved sizes and an adjusted flag shared by these steps. Restore must
 * run before the next adjust, because adjusting saves whatever sizes the params hold at that
 * moment.
 */
package com.calravo.purchase.app.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 百分比布局：子视图的 app:layout_widthPercent / app:layout_heightPercent(如"50%")按父视图的尺寸
 * 换算成宽高；测量前改写子视图的LayoutParams，布局后恢复原值。
 */
public class PercentLayoutHelper {

    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    private final ViewGroup host;

    public PercentLayoutHelper(ViewGroup host) {
        this.host = host;
    }

    /**
     * 宽高写了百分比时，XML中可以不写layout_width/layout_height
     */
    public static void fetchWidthAndHeight(ViewGroup.LayoutParams params, TypedArray array, int widthAttr,
                                           int heightAttr) {
        // A default of 0 lets a child leave out layout_width or layout_height without the
        // TypedArray lookup failing.
        params.width = array.getLayoutDimension(widthAttr, 0);
        params.height = array.getLayoutDimension(heightAttr, 0);
    }

    public static PercentLayoutInfo getPercentLayoutInfo(Context context, AttributeSet attrs) {
        float width = parsePercent(attrs.getAttributeValue(APP_NS, "layout_widthPercent"));
        float height = parsePercent(attrs.getAttributeValue(APP_NS, "layout_heightPercent"));
        // Null means neither attribute gave a usable percent, so the child is treated as a plain
        // one.
        if (width < 0 && height < 0) {
            return null;
        }
        PercentLayoutInfo info = new PercentLayoutInfo();
        info.widthPercent = width;
        info.heightPercent = height;
        return info;
    }

    private static float parsePercent(String value) {
        if (value == null || !value.endsWith("%")) {
            return -1f;
        }
        try {
            // The trailing % is dropped and the number is divided by 100: 50% gives 0.5 and 12.5%
            // gives 0.125. Non-numeric text before the % gives -1.
            return Float.parseFloat(value.substring(0, value.length() - 1)) / 100f;
        } catch (NumberFormatException e) {
            return -1f;
        }
    }

    public void adjustChildren(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes come from the specs' sizes minus the host's padding, whatever the spec mode is: a
        // width of 400 with 20px padding on each side leaves 360, so a 0.5 child gets 180.
        int width = View.MeasureSpec.getSize(widthMeasureSpec) - host.getPaddingLeft() - host.getPaddingRight();
        int height = View.MeasureSpec.getSize(heightMeasureSpec) - host.getPaddingTop() - host.getPaddingBottom();
        for (int i = 0; i < host.getChildCount(); i++) {
            ViewGroup.LayoutParams params = host.getChildAt(i).getLayoutParams();
            if (params instanceof PercentLayoutParams) {
                PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentInfo();
                if (info != null) {
                    info.fillLayoutParams(params, width, height);
                }
            }
        }
    }

    /**
     * 百分比宽高的子视图在父视图为wrap_content时需要再测量一次
     */
    public boolean needsRemeasure() {
        for (int i = 0; i < host.getChildCount(); i++) {
            ViewGroup.LayoutParams params = host.getChildAt(i).getLayoutParams();
            if (params instanceof PercentLayoutParams && ((PercentLayoutParams) params).getPercentInfo() != null
                    && ((PercentLayoutParams) params).getPercentInfo().adjusted) {
                return true;
            }
        }
        return false;
    }

    public void restoreOriginalParams() {
        for (int i = 0; i < host.getChildCount(); i++) {
            ViewGroup.LayoutParams params = host.getChildAt(i).getLayoutParams();
            if (params instanceof PercentLayoutParams) {
                PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentInfo();
                if (info != null) {
                    info.restoreLayoutParams(params);
                }
            }
        }
    }

    public interface PercentLayoutParams {
        PercentLayoutInfo getPercentInfo();
    }

    /**
     * 一个子视图的百分比宽高(小于0表示未设置)
     */
    public static class PercentLayoutInfo {
        public float widthPercent = -1f;
        public float heightPercent = -1f;
        private int originalWidth;
        private int originalHeight;
        private boolean adjusted;

        void fillLayoutParams(ViewGroup.LayoutParams params, int width, int height) {
            originalWidth = params.width;
            originalHeight = params.height;
            if (widthPercent >= 0) {
                // The cast truncates: 360px at 0.333 gives 119.
                params.width = (int) (width * widthPercent);
            }
            if (heightPercent >= 0) {
                params.height = (int) (height * heightPercent);
            }
            // The flag is set even when only one dimension is a percent, so restore puts both
            // saved sizes back.
            adjusted = true;
        }

        void restoreLayoutParams(ViewGroup.LayoutParams params) {
            // Without an earlier adjust nothing has been saved, so the params are left as they
            // are.
            if (adjusted) {
                params.width = originalWidth;
                params.height = originalHeight;
                adjusted = false;
            }
        }
    }
}
