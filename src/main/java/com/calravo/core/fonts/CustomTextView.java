/*
 * A TextView that swaps in the app's bold font for bold styles; the font is loaded once and shared
 * by every font widget.
 */
package com.calravo.core.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 使用应用字体的TextView：粗体文字使用assets中的应用粗体字体 font/font_bold.ttf，
 * 其余使用系统字体。CustomButton等其他字体控件共用这里的字体。
 */
public class CustomTextView extends TextView {

    /**
     * 应用粗体字体在assets中的路径
     */
    static final String BOLD_FONT = "font/font_bold.ttf";

    /**
     * Null until loaded, or when the load failed.
     */
    private static Typeface boldTypeface;

    /**
     * Set before the load, so a failed load is not retried and the original typeface is used from
     * then on.
     */
    private static boolean boldTypefaceLoaded;

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        super.setTypeface(appTypeface(getContext(), tf, style), style);
    }

    /**
     * 粗体样式换成应用粗体字体，字体文件读取失败时保持原字体
     */
    static Typeface appTypeface(Context context, Typeface tf, int style) {
        // Only the bold bit counts: BOLD_ITALIC (3) uses the app font, ITALIC (2) keeps tf.
        if ((style & Typeface.BOLD) == 0 || context == null) {
            return tf;
        }
        // The lock makes concurrent first calls load the asset only once.
        synchronized (CustomTextView.class) {
            if (!boldTypefaceLoaded) {
                boldTypefaceLoaded = true;
                try {
                    boldTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), BOLD_FONT);
                } catch (RuntimeException e) {
                    boldTypeface = null;
                }
            }
        }
        return boldTypeface != null ? boldTypeface : tf;
    }
}
