/*
 * Shows a full-width divider strip whose height and color come from the detail model's
 * dividing-line code. applyDividingLine maps each code from 1 to 17 to one of a fixed set of
 * heights and one of two colors. Codes outside that range match no case and leave the strip as it
 * was.
 */
package com.calravo.purchase.social.feed.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.calravo.purchase.R;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.social.bean.FeedDetailRealModel;

public class DividingLineView extends RelativeLayout {
    public DividingLineView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private Context context;

    public DividingLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * TargetApi only silences the lint API-level check for this three-argument constructor.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public DividingLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private View dividingLine;

    private void initView() {
        // dividing_line must be found here, because applyDividingLine writes to it without a null
        // check.
        inflate(getContext(), R.layout.feed_detail_dividing_line, this);
        dividingLine = findViewById(R.id.dividing_line);
    }


    /**
     * detail must be non-null, since its code is read at once.
     */
    public void applyDividingLine(FeedDetailRealModel detail) {
        // Heights are passed through DensityUtils.dip2px. With no default branch, an unknown code
        // keeps the previous height and color.
        switch (detail.getDividingLine()) {
            // Codes 1, 14 and 15 give the same dip2px(9) strip in color_f3f3f3. Every other code
            // uses color_ffffff.
            case 1:
                RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(9));
                dividingLine.setBackgroundResource(R.color.color_f3f3f3);
                // setLayoutParams installs fresh params that carry no rules or margins, so any set
                // on dividing_line in the inflated layout do not survive this call.
                dividingLine.setLayoutParams(params0);
                break;
            // Codes 2, 3, 4 and 13 all give an identical dip2px(20) white strip. Each case builds
            // its own params, so changing one leaves the others as they are.
            case 2:
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(20));
                dividingLine.setBackgroundResource(R.color.color_ffffff);
                dividingLine.setLayoutParams(params1);
                break;
            case 3:
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(20));
                dividingLine.setBackgroundResource(R.color.color_ffffff);
                dividingLine.setLayoutParams(params2);
                break;
            case 4:
                RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(20));
                dividingLine.setBackgroundResource(R.color.color_ffffff);
                dividingLine.setLayoutParams(params3);
                break;
            // Code 5 gives the shortest strip, dip2px(7).
            case 5:
                RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(7));
                dividingLine.setBackgroundResource(R.color.color_ffffff);
                dividingLine.setLayoutParams(params4);
                break;
            // Codes 6 and 8 share the dip2px(13) height.
            case 6:
                RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(13));
                dividingLine.setBackgroundResource(R.color.color_ffffff);
                dividingLine.setLayoutParams(params5);
                break;
            // Codes 7 and 11 share dip2px(25), one less than code 17.
            case 7:
                RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(25));
                dividingLine.setBackgroundResource(R.color.color_ffffff);
                dividingLine.setLayoutParams(params6);
                break;
            case 8:
                RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(13));
                dividingLine.setBackgroundResource(R.color.color_ffffff);
                dividingLine.setLayoutParams(params7);
                break;
            // Codes 9 and 16 both give dip2px(10).
            case 9:
                RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(10));
                dividingLine.setBackgroundResource(R.color.color_ffffff);
                dividingLine.setLayoutParams(params8);
                break;
            // Codes 10 and 12 give the tallest strip, dip2px(28).
            case 10:
                RelativeLayout.LayoutParams params9 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(28));
                dividingLine.setBackgroundResource(R.color.color_ffffff);
                dividingLine.setLayoutParams(params9);
                break;
            case 11:
                RelativeLayout.LayoutParams params10 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(25));
                dividingLine.setBackgroundResource(R.color.color_ffffff);
                dividingLine.setLayoutParams(params10);
                break;
            case 12:
                RelativeLayout.LayoutParams params11 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(28));
                dividingLine.setBackgroundResource(R.color.color_ffffff);
                dividingLine.setLayoutParams(params11);
                break;
            case 13:
                RelativeLayout.LayoutParams params12 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(20));
                dividingLine.setBackgroundResource(R.color.color_ffffff);
                dividingLine.setLayoutParams(params12);
                break;
            // Codes 14 and 15 repeat code 1 exactly, including the grey color.
            case 14:
                RelativeLayout.LayoutParams params13 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(9));
                dividingLine.setBackgroundResource(R.color.color_f3f3f3);
                dividingLine.setLayoutParams(params13);
                break;
            case 15:
                RelativeLayout.LayoutParams params14 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(9));
                dividingLine.setBackgroundResource(R.color.color_f3f3f3);
                dividingLine.setLayoutParams(params14);
                break;
            case 16:
                RelativeLayout.LayoutParams params15 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(10));
                dividingLine.setBackgroundResource(R.color.color_ffffff);
                dividingLine.setLayoutParams(params15);
                break;
            // Code 17 is the only code with height dip2px(26).
            case 17:
                RelativeLayout.LayoutParams params16 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(26));
                dividingLine.setBackgroundResource(R.color.color_ffffff);
                dividingLine.setLayoutParams(params16);
                break;
        }
    }
}
