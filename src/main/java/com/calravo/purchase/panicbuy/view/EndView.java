/*
 * Shows the progress bar and right label of a flash sale that has ended, inflated from its own
 * layout. Callers set the bar's value with setProgress and restyle it with
 * setLeftBackGroundDrawable. The right label gets no listener here.
 */
package com.calravo.purchase.panicbuy.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.purchase.R;

/**
 * @Descripiton : 已经结束抢购
 */
public class EndView extends LinearLayout {

    private TextProgressBar progressBar;

    private CustomTextView rightView;

    private EndProgressHandler progressHandler = new EndProgressHandler();
    private Context context;

    public EndView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public EndView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public EndView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View view = View.inflate(context, R.layout.item_endview, this);

        progressBar = (TextProgressBar) view.findViewById(R.id.left_view);
        rightView = (CustomTextView) view.findViewById(R.id.right_view);
    }

    /**
     * No clamping happens here; the value goes straight to the bar, and ProgressBar itself limits
     * it to its maximum.
     */
    public void setProgress(final int val) {
        progressBar.setProgress(val);
    }

    /**
     * Performs the same restyling as DuringView: a new drawable, a new border color, then a
     * redraw.
     */
    public void setLeftBackGroundDrawable(int bgId, int bgColorId) {
        if (progressBar != null && progressBar.getBgPaint() != null) {
            progressBar.setProgressDrawable(getResources().getDrawable(bgId));
            progressBar.getBgPaint().setColor(getResources().getColor(bgColorId));
            progressBar.invalidate();
        }
    }
    class EndProgressHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Treats the message code itself as the progress value.
            progressBar.setProgress(msg.what);
        }
    }
}
