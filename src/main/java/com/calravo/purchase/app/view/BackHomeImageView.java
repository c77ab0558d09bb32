/*
 * An ImageView that makes itself clickable in each constructor, sets its background, and on any
 * tap calls TemplateUtils.goMainPage, whatever image it shows.
 */
package com.calravo.purchase.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.calravo.purchase.R;
import com.calravo.purchase.app.template.TemplateUtils;

public class BackHomeImageView extends ImageView {

    private Context context;

    public BackHomeImageView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public BackHomeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public BackHomeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * The second setBackgroundResource call replaces the first, so the view ends up with the
     * transparent background. Both calls run after super, so any background set in layout XML is
     * replaced too.
     */
    private void init() {
        setClickable(true);
        setBackgroundResource(R.drawable.click_area_bg);
        setBackgroundResource(R.drawable.detail_main_transparent);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TemplateUtils.goMainPage();
            }
        });
    }
}
