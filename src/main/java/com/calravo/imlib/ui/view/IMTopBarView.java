/*
 * Builds a white, vertically centred horizontal bar in code, with two 48dp square icons and the
 * title between them taking all remaining width. The style setter switches the shop icon, and the
 * getters hand out the three children so callers can set listeners and text.
 */
package com.calravo.imlib.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravo.core.utils.view.DisplayUtils;
import com.calravo.imlib.R;

/**
 * Top bar of the IM screens: back button, title, and (in a chat) the shop button.
 */
public class IMTopBarView extends LinearLayout {

    public enum IMTopBarStyle {
        CHAT_STYLE,
        CONVERSATION_STYLE
    }

    private final ImageView leftImageView;
    private final TextView middleTextView;
    private final ImageView rightImageView;

    public IMTopBarView(Context context) {
        this(context, null);
    }

    public IMTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        // 48dp converted to pixels, used for both side icons and the bar height.
        int size = DisplayUtils.dipToPx(context, 48);
        leftImageView = new ImageView(context);
        leftImageView.setScaleType(ImageView.ScaleType.CENTER);
        leftImageView.setImageResource(R.drawable.im_topbar_back);
        addView(leftImageView, new LayoutParams(size, size));
        middleTextView = new TextView(context);
        middleTextView.setGravity(Gravity.CENTER);
        middleTextView.setTextColor(getResources().getColor(R.color.color_333333));
        middleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        // Width 0 with weight 1 gives the title whatever the two fixed icons leave.
        addView(middleTextView, new LayoutParams(0, size, 1f));
        rightImageView = new ImageView(context);
        rightImageView.setScaleType(ImageView.ScaleType.CENTER);
        rightImageView.setImageResource(R.drawable.im_topbar_shop);
        addView(rightImageView, new LayoutParams(size, size));
    }

    /**
     * A conversation list has no shop button; a chat shows it.
     */
    public void setIMTopBarStyle(IMTopBarStyle style) {
        // INVISIBLE keeps the 48dp slot, so the title stays centred between equal side widths;
        // GONE would shift it. Until this is called the shop icon is visible.
        rightImageView.setVisibility(style == IMTopBarStyle.CHAT_STYLE ? VISIBLE : INVISIBLE);
    }

    public ImageView getLeftImageView() {
        return leftImageView;
    }

    public TextView getMiddleTextView() {
        return middleTextView;
    }

    public ImageView getRightImageView() {
        return rightImageView;
    }
}
