/*
 * Draws a vertical strip of index letters, with a star first and "#" last, and turns touches on it
 * into letter-change callbacks. Each letter gets an equal slice of the height, and a touch's y
 * position picks the slice. While a finger moves, an optional hint TextView shows the current
 * letter. Lifting the finger hides the hint after 1.5 seconds, and the selected letter is drawn
 * bold in a highlight colour.
 */
package com.calravo.purchase.search.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calravo.purchase.app.util.DensityUtils;

/**
 * 品牌列表滑动字母控件
 * 
 * 
 */
public class SideBar extends View {
    /**
     * Drawing and touch mapping both split the view's height by the 28 entries of this array.
     */
    public static String[] LETTERS = {
            // 第一个是特殊处理的特殊品牌
            "★", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
            "V", "W", "X", "Y", "Z", "#"
    };

    private OnTouchingLetterChangedListener listener;

    /**
     * -1 means no letter has been selected yet. The last letter stays selected after the finger
     * lifts.
     */
    private int selectedIndex = -1;

    private Paint paint = new Paint();

    private TextView hintView;

    /**
     * Created on the first lift and reused afterwards, so removeCallbacks can cancel a pending
     * hide when a new touch starts.
     */
    private Runnable hideRunnable;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextView(TextView hintView) {
        this.hintView = hintView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Integer division, so any leftover pixels sit below the last letter.
        int singleHeight = height / LETTERS.length;// 获取每一个字母的高度

        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(Color.parseColor("#333333"));
            paint.setAntiAlias(true);
            paint.setTextSize(DensityUtils.sp2px(13));
            // 选中的状态
            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#FF3355"));
                paint.setFakeBoldText(true);
            }
            // x坐标等于中间-字符串宽度的一半.
            float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
            // The baseline of letter i is the bottom of its slice. For example, a 560 px height
            // gives 20 px slices, and letter 1 ("A") is drawn at y = 40.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(LETTERS[i], xPos, yPos, paint);
            // Clears the colour and fake bold so the highlight does not carry over to the next
            // letter.
            paint.reset();// 重置画笔
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();// 点击y坐标
        final int oldSelectedIndex = selectedIndex;
        final OnTouchingLetterChangedListener listener = SideBar.this.listener;
        // This local shadows the field. For example, height 560 and y 100 give 100 / 560 * 28 = 5,
        // the letter "E"; a y at or below the view's bottom gives 28 or more and fails the range
        // check.
        final int selectedIndex = (int)(y / getHeight() * LETTERS.length);// 点击y坐标所占总高度的比例*LETTERS数组的长度就等于点击LETTERS中的个数.

        switch (action) {
            case MotionEvent.ACTION_UP:
                setBackgroundDrawable(new ColorDrawable(0x00000000));
                invalidate();
                if (hintView != null) {
                    if (hideRunnable == null) {
                        hideRunnable = new Runnable() {
                            
                            @Override
                            public void run() {
                                hintView.setVisibility(INVISIBLE);
                            }
                        };
                    }
                    // Each lift schedules the hint to hide after 1500 ms. A following touch
                    // cancels that in the default branch.
                    hintView.postDelayed(hideRunnable, 1500);
                }
                break;

            default:
                // 改变背景颜色
                setBackgroundDrawable(new ColorDrawable(0x00000000));
                if (hintView != null && hideRunnable != null) {
                    hintView.removeCallbacks(hideRunnable);
                }
                // Fires only when the touch reaches a different valid letter, so sliding within
                // one slice calls the listener once.
                if (oldSelectedIndex != selectedIndex && selectedIndex >= 0 && selectedIndex < LETTERS.length) {
                    if (listener != null) {
                        listener.onLetterChanged(LETTERS[selectedIndex]);
                    }
                    if (hintView != null) {
                        hintView.setText(LETTERS[selectedIndex]);
                        hintView.setVisibility(View.VISIBLE);
                    }
                    this.selectedIndex = selectedIndex;
                    invalidate();
                }
                break;
        }
        // Consumes every event so the strip receives the whole gesture.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    /**
     * 接口
     * 
     * 
     */
    public interface OnTouchingLetterChangedListener {
        public void onLetterChanged(String s);
    }

}
