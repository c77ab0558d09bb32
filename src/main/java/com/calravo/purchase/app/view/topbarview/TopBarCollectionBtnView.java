/*
 * Builds a horizontal pair of text buttons in a LinearLayout and marks exactly one of them
 * selected once a side has been chosen. Each click first updates the selection and colors, then
 * forwards the click to that side's optional listener. The listener field is read at click time,
 * so it can be set after construction. Until setCurrentSelectStatus runs or a button is clicked,
 * neither button is selected and both keep the default text color.
 */
package com.calravo.purchase.app.view.topbarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravo.purchase.R;

/**
 * 收藏页标题栏中间的切换按钮：左“宝贝”，右“店铺”，选中的一侧高亮
 */
public class TopBarCollectionBtnView extends LinearLayout {

    private final TextView leftBtn;
    private final TextView rightBtn;
    private OnClickListener leftListener;
    private OnClickListener rightListener;

    public TopBarCollectionBtnView(Context context) {
        this(context, null);
    }

    public TopBarCollectionBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        leftBtn = addButton(context, "宝贝");
        rightBtn = addButton(context, "店铺");
        leftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is updated before the listener runs, so the listener already sees the
                // new state.
                setCurrentSelectStatus(true);
                if (leftListener != null) {
                    leftListener.onClick(v);
                }
            }
        });
        rightBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentSelectStatus(false);
                if (rightListener != null) {
                    rightListener.onClick(v);
                }
            }
        });
    }

    private TextView addButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(15);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundResource(R.drawable.bg_favorite_tab_item);
        // Padding is 12dp at the sides and a third of that above and below, using integer
        // division: at density 3 that gives 36px and 12px.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding / 3, padding, padding / 3);
        addView(button);
        return button;
    }

    /**
     * @param leftSelected true: 选中左侧(宝贝)
     */
    public void setCurrentSelectStatus(boolean leftSelected) {
        // The selected flag goes into each button's drawable state. The text color is set
        // separately: red for the chosen side and dark gray for the other.
        leftBtn.setSelected(leftSelected);
        rightBtn.setSelected(!leftSelected);
        leftBtn.setTextColor(leftSelected ? Color.RED : Color.DKGRAY);
        rightBtn.setTextColor(leftSelected ? Color.DKGRAY : Color.RED);
    }

    public void setOnLeftBtnClickListener(OnClickListener listener) {
        this.leftListener = listener;
    }

    public void setOnRightBtnClickListener(OnClickListener listener) {
        this.rightListener = listener;
    }
}
