package com.calravo.core.utils.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

/** Small view chores: visibility, background, sizes of drawables and text. Null views are skipped. */
public final class WidgetUtils {

    private WidgetUtils() {
    }

    /** GONE when gone is true, else VISIBLE. */
    public static void setGone(View view, boolean gone) {
        if (view != null) {
            view.setVisibility(gone ? View.GONE : View.VISIBLE);
        }
    }

    /** INVISIBLE when invisible is true, else VISIBLE. */
    public static void setInvisible(View view, boolean invisible) {
        if (view != null) {
            view.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static void setBackground(View view, Drawable background) {
        if (view != null) {
            view.setBackground(background);
        }
    }

    @SuppressWarnings("deprecation")
    public static Drawable getDrawable(Context context, int resId) {
        return context.getResources().getDrawable(resId);
    }

    /** The drawable's own width in pixels (0 for none). */
    public static int getDrawableWidth(Context context, Drawable drawable) {
        return drawable == null ? 0 : Math.max(0, drawable.getIntrinsicWidth());
    }

    /** The width in pixels of the text view's text in its own paint. */
    public static int getTextWidth(TextView textView) {
        if (textView == null || textView.getText() == null) {
            return 0;
        }
        Paint paint = textView.getPaint();
        return (int) Math.ceil(paint.measureText(textView.getText().toString()));
    }
}
