/*
 * A radio button for a tab bar that hides its check graphic and can draw a small popup bitmap near
 * its top right. The popup starts visible or hidden from an XML attribute and is switched by
 * showPopup and hidePopup. Its horizontal place depends on the tab count. The
 * setCustomButtonDrawable overloads put an icon above the text, either sized from the bar height
 * with no text, or at its own size with a label.
 */
package com.calravo.purchase.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import com.calravo.core.fonts.CustomRadioButton;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.R;

/**
 * 顶部显示弹窗的RadioButton
 */
public class PopupRadioButton extends CustomRadioButton {


    private Bitmap popupBitmap = null;
    /**
     * Defaults used when the bitmap can't be decoded; otherwise they are replaced by the bitmap's
     * own size.
     */
    private int popupWidth = 10;
    private int popupHeight = 10;
    private int popupVisibility = View.GONE;
    private int tabCount = 4;
    private Bitmap dividerBitmap;

    public PopupRadioButton(Context context) {
        super(context);
        init(context, null);

    }

    public PopupRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);

    }

    public PopupRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);

    }

    private void init(Context context, AttributeSet attrs) {
        // 隐藏背景图标
        setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Throwable also catches out-of-memory errors while decoding, so a failed bitmap only
        // means no popup is drawn.
        try {
            popupBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.icon_popup);
            if (popupBitmap != null) {
                popupWidth = popupBitmap.getWidth();
                popupHeight = popupBitmap.getHeight();
            }
            dividerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.top_divider);
        } catch (Throwable e) {
            Logger.error(e.getMessage() + "");
        }

        if (attrs != null) {
            TypedArray t = context.obtainStyledAttributes(attrs,
                    R.styleable.PopupRadioButton);
            // Index 0 of the PopupRadioButton styleable gives the initial popup state, which is
            // off by default.
            boolean showPopup = t.getBoolean(0, false);
            if (showPopup) {
                popupVisibility = View.VISIBLE;
            } else {
                popupVisibility = View.GONE;
            }
            t.recycle();
        }

        setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (popupVisibility == View.VISIBLE) {
            int offsetx;
            // The bitmap is drawn half its own height below the top edge.
            int offsety = popupHeight / 2;

            switch (tabCount) {
                case 2:
                    // The fraction depends on the tab count: a 340 px wide button with 2 tabs puts
                    // the bitmap at x = 200, and any count other than 2 or 3 uses 120 / 180.
                    offsetx = (int) (getWidth() * 200.0 / 340.0);
                    break;
                case 3:
                    offsetx = (int) (getWidth() * 140.0 / 240.0);
                    break;
                default:
                    offsetx = (int) (getWidth() * 120.0 / 180.0);
                    break;
            }
            // A zero offset skips drawing, for example on a very narrow button or with a bitmap
            // under 2 px tall.
            if (offsetx > 0 && offsety > 0) {
                if (popupBitmap != null) {
                    canvas.drawBitmap(popupBitmap, offsetx, offsety, null);
                }
            }
        }
    }

    /**
     * 显示Popup
     */
    public void showPopup() {
        popupVisibility = View.VISIBLE;
        // invalidate schedules onDraw so the change shows.
        invalidate();
    }

    /**
     * 隐藏Popup
     */
    public void hidePopup() {
        popupVisibility = View.GONE;
        invalidate();
    }


    /**
     * 设置按钮的选择器
     *
     * @param resId 按钮的选择器资源id
     */
    public void setButtonDrawableSelector(int resId) {
        setCustomButtonDrawable(getResources().getDrawable(resId));
    }

    /**
     * 设置上边的drawable，并清空文字
     *
     * @param drawable 上边的选择器
     */
    public void setCustomButtonDrawable(Drawable drawable) {
        float height = getResources().getDimension(R.dimen.bottom_bar_height);
        // The width is 1.3636364 times the bar height, and the box is shifted up by the top
        // padding: a height of 44 px and padding of 4 px give bounds 0, -4, 60, 40.
        drawable.setBounds(0, 0 - getTopPadding(), (int) (height * 1.3636364f), (int)height - getTopPadding());
        setCompoundDrawables(null, drawable, null, null);
        setText(null);
    }


    private int getTopPadding() {
        return (int) getContext().getResources().getDimension(R.dimen.main_radio_button_padding_top);
    }

    public void setCustomButtonDrawable(Drawable drawable, String tagName) {
        setTopDrawable(drawable);
        setText(tagName);
    }

    private void setTopDrawable(Drawable d) {
        setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
    }


    public int getTabCount() {
        return tabCount;
    }

    public void setTabCount(int tabCount) {
        // Takes effect at the next onDraw; no redraw is requested here.
        this.tabCount = tabCount;
    }
}
