/*
 * An ImageView that marks itself clickable and sets a click-area background in every constructor,
 * whether it is created in code or inflated.
 */
package com.calravo.purchase.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.calravo.purchase.R;

/**
 *可点击的ImageView
 */
public class ClickImageView extends ImageView{
    
    public ClickImageView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public ClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs);

    }

    public ClickImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initAttributes(context, attrs);

    }

    /**
     * Neither context nor attrs is read. Because this runs after super, any background given in
     * XML is replaced.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        
        setClickable(true);
        setBackgroundResource(R.drawable.click_area_bg);

    }
}
