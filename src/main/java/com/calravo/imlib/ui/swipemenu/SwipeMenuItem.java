/*
 * A plain holder for one swipe-menu button's look, read by SwipeMenuListView when it builds a
 * row's strip.
 */
package com.calravo.imlib.ui.swipemenu;

import android.content.Context;

/**
 * One button of a swipe menu: background colour resource, width in px, title, its size (sp)
 * and colour.
 */
public class SwipeMenuItem {

    private final Context context;
    /**
     * A colour resource id, not a colour value; 0 means no background is set.
     */
    private int background;
    /**
     * In px; 0 or less makes the button wrap its title.
     */
    private int width;
    private String title;
    /**
     * In sp; 0 or less keeps the TextView's default size.
     */
    private int titleSize;
    /**
     * A colour value passed straight to setTextColor; left at 0 it is fully transparent.
     */
    private int titleColor;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public int getBackground() {
        return background;
    }

    public void setBackground(int colorRes) {
        this.background = colorRes;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }
}
