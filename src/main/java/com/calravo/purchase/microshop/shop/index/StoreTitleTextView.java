/*
 * A white-backed container that inflates one layout and passes text to its TextView child through
 * setText. Every constructor runs the same setup.
 */
package com.calravo.purchase.microshop.shop.index;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.purchase.R;

public class StoreTitleTextView extends RelativeLayout {

    TextView textView;

    public StoreTitleTextView(Context context) {
        super(context);
        initView();
    }

    public StoreTitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StoreTitleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.widget_store_title_text_view, this);
        setBackgroundColor(getContext().getResources().getColor(R.color.color_white));
        // The cast assumes the layout's text child is a TextView. setText depends on this lookup
        // having run in the constructor, and it does, through initView.
        textView = (TextView) findViewById(R.id.text);
    }

    public void setText(CharSequence charSequence) {
        textView.setText(charSequence);
    }

}
