/*
 * Shows one in-progress flash-sale row: a TextProgressBar with a sold-percentage label on the left
 * and a clickable label on the right. Callers pass the row position and product through setData
 * and pick the right label with setSelectedState. They then drive the bar with animateProgress or
 * showSnappedUp. Tapping the right label opens the product's template and reports analytics
 * events, with two extra events when the label reads the shop text set by setSelectedState.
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
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Product;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

public class DuringView extends LinearLayout implements View.OnClickListener {

    private TextProgressBar progressBar;

    private CustomTextView rightView;

    private int position;

    private Product product;

    private DuringProgressHandler progressHandler = new DuringProgressHandler();

    private final int interval = 1000;
    private Context context;

    public DuringView(Context context) {
        super(context);
        this.context = context;
        initViews();
        bindListeners();
    }

    public DuringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        bindListeners();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public DuringView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
        bindListeners();
    }

    private void initViews() {
        View view = View.inflate(context, R.layout.item_duringview, this);

        progressBar = (TextProgressBar) view.findViewById(R.id.left_view);
        rightView = (CustomTextView) view.findViewById(R.id.right_view);
    }

    /**
     * Runs a one-second animator on alpha from 1.0 to 1.0, so nothing visible changes and the
     * animator serves only as a frame clock. On each frame, flag true shows the copyWriter text on
     * a full bar. Otherwise the label is set to val percent and progress climbs linearly toward
     * val. For example, val 60 at 500 ms of play gives 30, and progress is capped at val once the
     * play time passes the duration.
     */
    public void animateProgress(final int val, final boolean flag, final String copyWriter) {
        ObjectAnimator progressAnimator = ObjectAnimator.ofFloat(progressBar, "alpha", 1.0f, 1.0f).setDuration(interval);
        // cost = 1000
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (flag) {
                    showSnappedUp(copyWriter);
                } else {
                    progressBar.setText(val);
                    int progress = (int) (val * valueAnimator.getCurrentPlayTime() / interval);
                    progressBar.setProgress(val > progress ? progress : val);
                }
            }
        });
        progressAnimator.start();
    }

    private void bindListeners() {
        rightView.setOnClickListener(this);
    }

    /**
     * Only the right label has this listener. With a product set, a tap opens the product's
     * template via TemplateUtils and then sends every event in the product's analytics list. The
     * shop label adds a general event and a tab event numbered from 1, so position 0 reports
     * tab_1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                Logger.debug("left_view");
                break;
            case R.id.right_view:
                if (product != null) {
                    Logger.debug("right_view,position-->" + position);
                    product.getUmengList();
                    if (isShopButton()) {
                        UmengStat.trackEvent(context, "flashsale_all_moresale");
                        UmengStat.trackEvent(context, "flashsale_moresale_tab_" + (position + 1));
                    }
                    TemplateUtils.startTemplate(product);


                    for (String item : product.getUmengList()) {
                        UmengStat.trackEvent(v.getContext(), item);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Decides the button role by its visible text, so the label strings here and in
     * setSelectedState must stay identical.
     */
    private boolean isShopButton() {
        return (rightView.getText().toString().trim().equals("逛逛店铺"));
    }

    private void updateRightText(final String text, final int color) {
        rightView.setText(text);
        rightView.setTextColor(color);
    }

    public void setData(int position, Product product) {
        this.position = position;
        this.product = product;
        Logger.debug("position-->" + position);
    }

    /**
     * Selected shows the shop label in red; unselected shows the buy-now label in white.
     */
    public void setSelectedState(boolean selected) {
        if (rightView != null) {
            rightView.setSelected(selected);
            if (!rightView.isSelected()) {
                updateRightText("马上抢", getResources().getColor(R.color.color_white));
            } else {
                updateRightText("逛逛店铺", getResources().getColor(R.color.color_red));
            }
        }
    }

    /**
     * Replaces the bar's progress drawable and recolors its border paint, then invalidates so the
     * border redraws with the new color.
     */
    public void setLeftBackGroundDrawable(int bgId, int bgColorId) {
        if (progressBar != null && progressBar.getBgPaint() != null) {
            progressBar.setProgressDrawable(getResources().getDrawable(bgId));
            progressBar.getBgPaint().setColor(getResources().getColor(bgColorId));
            progressBar.invalidate();
        }
    }

    public void showSnappedUp(String copyWriter) {
        if (progressBar != null) {
            progressBar.setProgress(100);
            progressBar.setText(copyWriter);
        }
    }

    public void setTextPaintColor(int color) {
        if (progressBar != null && progressBar.getTextPaint() != null) {
            progressBar.getTextPaint().setColor(getResources().getColor(color));
        }
    }

    class DuringProgressHandler extends Handler {

        /**
         * A message code of 101 marks the bar full with a fixed label; any other code is taken
         * directly as the progress value.
         */
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 101) {
                progressBar.setProgress(100);
                progressBar.setText("已抢光");
            } else {
                progressBar.setProgress(msg.what);
            }
        }
    }
}
