/*
 * A framed icon with a small count label at its top-end corner, where setNumber decides what the
 * label shows. With a watched key, the label is filled from that stored long, and the view listens
 * for preference changes only while attached. It registers on attach, or when the key is set on an
 * already attached view, and unregisters on detach. Updates therefore stop while the view is off
 * screen, and the value is read again on reattach.
 */
package com.calravo.purchase.app.view.topbarview;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravo.core.utils.preference.PreferenceUtils;

/**
 * 带数字角标的图标(购物车、消息)。可监听一个偏好设置键，键的数值变化时角标随之更新；
 * 数字为0时不显示角标，超过99显示"99+"。
 */
public class RichImageNumberView extends FrameLayout implements SharedPreferences.OnSharedPreferenceChangeListener {

    private final ImageView iconView;
    private final TextView numberView;
    private String watchKey;

    public RichImageNumberView(Context context) {
        this(context, null);
    }

    public RichImageNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // 24 dp converted to pixels; for example, density 3 gives a 72-pixel square.
        addView(iconView, new LayoutParams((int) (24 * density), (int) (24 * density), Gravity.CENTER));
        numberView = new TextView(context);
        // Size in sp, the default unit.
        numberView.setTextSize(9);
        numberView.setGravity(Gravity.CENTER);
        numberView.setVisibility(GONE);
        addView(numberView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public ImageView getViewIcon() {
        return iconView;
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    /**
     * @param normalRes 图标
     * @param badgeRes  角标背景
     */
    public void setImageViewBgSrc(int normalRes, int badgeRes) {
        iconView.setImageResource(normalRes);
        numberView.setBackgroundResource(badgeRes);
    }

    /**
     * @param alpha 0-255
     */
    public void setImageViewAlpha(int alpha) {
        // Maps 0-255 to 0-1; for example, 128 gives about 0.5.
        iconView.setAlpha(alpha / 255f);
    }

    public void setNumber(long number) {
        // Zero or negative hides the label. 5 shows 5, 99 shows 99, and 100 or more shows 99+.
        if (number <= 0) {
            numberView.setVisibility(GONE);
        } else {
            numberView.setText(number > 99 ? "99+" : String.valueOf(number));
            numberView.setVisibility(VISIBLE);
        }
    }

    public void setNumberBg(Drawable drawable) {
        numberView.setBackgroundDrawable(drawable);
    }

    public void setNumberBg(int resId) {
        numberView.setBackgroundResource(resId);
    }

    public void setNumberTextColor(int color) {
        numberView.setTextColor(color);
    }

    /**
     * 角标显示该偏好设置键(long)的值，并随其变化更新
     */
    public void setWatchSPKey(String key) {
        this.watchKey = key;
        // The value is read at once. Listening starts here only if the view is already attached;
        // otherwise onAttachedToWindow starts it.
        setNumber(PreferenceUtils.getLong(getContext(), key, 0L));
        if (isAttachedToWindow()) {
            PreferenceUtils.getPreferences(getContext()).registerOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (watchKey != null) {
            PreferenceUtils.getPreferences(getContext()).registerOnSharedPreferenceChangeListener(this);
            // Read again because changes made while detached were not heard.
            setNumber(PreferenceUtils.getLong(getContext(), watchKey, 0L));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Runs even when no key was set, so unregistering covers both registration paths.
        PreferenceUtils.getPreferences(getContext()).unregisterOnSharedPreferenceChangeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // The listener hears every key in the preferences, so only the watched key updates the
        // label.
        if (watchKey != null && watchKey.equals(key)) {
            setNumber(PreferenceUtils.getLong(getContext(), watchKey, 0L));
        }
    }
}
