/*
 * Shows a search keyword as a removable tag, built by inflating a text view and a close icon into
 * this layout. Every constructor runs init, so both fields are set before setData is called.
 */
package com.calravo.purchase.app.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.purchase.R;

public class KeywordTagView extends LinearLayout {
    private CustomTextView textView;
    private ImageView closeIcon;

    public KeywordTagView(Context context) {
        super(context);
        init();
    }

    public KeywordTagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KeywordTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_search_keyword_tag, this);
        textView = (CustomTextView) findViewById(R.id.text);
        closeIcon = (ImageView) findViewById(R.id.close);
    }


    /**
     * Sets only the text and keeps any listeners attached earlier.
     */
    public void setData(String keyword) {
        setData(keyword, null, null);
    }

    /**
     * An empty or null keyword changes nothing, not even the listeners, and null listeners leave
     * the current ones in place, so calling this again never clears a listener.
     */
    public void setData(String keyword, View.OnClickListener onClickListener, View.OnClickListener onCloseClickListener) {
        if (!TextUtils.isEmpty(keyword)) {
            textView.setText(keyword);

            if (onClickListener != null) {
                textView.setOnClickListener(onClickListener);
            }

            if(onCloseClickListener !=null){
                closeIcon.setOnClickListener(onCloseClickListener);
            }
        }
    }
}
