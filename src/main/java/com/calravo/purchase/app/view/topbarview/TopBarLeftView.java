/*
 * Lays out the left part of a title bar as two 44dp square slots: a centered text button that
 * starts visible and an image slot that starts hidden. Callers switch between the slots with
 * reset, hideAll and setImageViewBgSrc, and style or wire the text button through the setters.
 */
package com.calravo.purchase.app.view.topbarview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravo.purchase.R;

/**
 * 标题栏左侧：返回(文字/图标)按钮，以及按样式显示的图标
 */
public class TopBarLeftView extends LinearLayout {

    private final TextView textView;
    private final ImageView imageView;

    public TopBarLeftView(Context context) {
        this(context, null);
    }

    public TopBarLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = (int) (44 * context.getResources().getDisplayMetrics().density);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(size, size));
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setVisibility(GONE);
        addView(imageView, new LayoutParams(size, size));
    }

    public TextView getmTextView() {
        return textView;
    }

    public void hideAll() {
        textView.setVisibility(GONE);
        imageView.setVisibility(GONE);
    }

    /**
     * 恢复为只显示返回按钮
     */
    public void reset() {
        // hideAll runs first so the image slot ends up gone and only the text button returns. Both
        // alphas go back to fully opaque, so an earlier fade does not carry over.
        hideAll();
        textView.setVisibility(VISIBLE);
        textView.setAlpha(1f);
        imageView.setAlpha(1f);
    }

    public void setLeftTextViewVisible(boolean visible) {
        textView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLeftTextViewBackgroundResource(int resId) {
        textView.setBackgroundResource(resId);
    }

    public void setLeftTextViewBackgroundDrawbale(Drawable drawable) {
        textView.setBackgroundDrawable(drawable);
    }

    public void setOnLeftTextViewClickListener(OnClickListener listener) {
        textView.setOnClickListener(listener);
    }

    /**
     * 显示左侧图标(首页样式的搜索图标)
     */
    public void setImageViewBgSrc() {
        // The text button is hidden here, so only the image slot shows until reset or
        // setLeftTextViewVisible brings the text button back.
        textView.setVisibility(GONE);
        imageView.setVisibility(VISIBLE);
        imageView.setImageResource(R.drawable.topbar_search_2);
    }

    /**
     * @param alpha 0-255
     */
    public void setImageViewAlpha(int alpha) {
        // Maps 0-255 onto the view's 0-1 alpha: 255 gives 1.0 and 128 gives about 0.5. Values
        // outside that range are not clamped here.
        imageView.setAlpha(alpha / 255f);
    }
}
