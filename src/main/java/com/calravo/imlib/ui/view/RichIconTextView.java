/*
 * Lays out, in code, a 56dp square icon above a centred name, both centred horizontally in a
 * vertical LinearLayout; callers fill both through the getters.
 */
package com.calravo.imlib.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravo.core.utils.view.DisplayUtils;

/**
 * An icon above its name: an entry of the chat's attachment panel (photo, camera).
 */
public class RichIconTextView extends LinearLayout {

    private final View iconView;
    private final TextView nameView;

    public RichIconTextView(Context context) {
        this(context, null);
    }

    public RichIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int size = DisplayUtils.dipToPx(context, 56);
        // A plain View, not an ImageView, so an icon can only be shown through its background.
        iconView = new View(context);
        addView(iconView, new LayoutParams(size, size));
        nameView = new TextView(context);
        nameView.setGravity(Gravity.CENTER);
        // Sized to its text, so the parent's horizontal gravity keeps it centred under the icon.
        addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public View getIconView() {
        return iconView;
    }

    public TextView getNameView() {
        return nameView;
    }
}
