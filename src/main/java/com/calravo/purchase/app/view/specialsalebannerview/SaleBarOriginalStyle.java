/*
 * Draws the original sale bar: a solid background with a foreground-colored slanted shape on the
 * left, and the shared text views on top. setSaleBarStyle stores the two shape colors and
 * saleState, colors the text, and toggles status views; onDraw reads those fields on every pass,
 * and saleState decides where the slanted edge falls. Style type is 0.
 */
package com.calravo.purchase.app.view.specialsalebannerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.utils.color.ColorParser;
import com.calravo.core.utils.device.DensityUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.microshop.bean.ProductTimeLimitedBuyData;

public class SaleBarOriginalStyle extends SaleBarBasicView {

    private CustomTextView contentDetails;
    private CustomTextView productRemainCount;
    private CustomTextView beforeStartTV;
    private CustomTextView salesStatus;

    private String foregroundColor;
    private String backgroundColor;

    /**
     * Read by onDraw to position the slanted edge; 0 until setSaleBarStyle is called.
     */
    int saleState = 0;

    public SaleBarOriginalStyle(Context context) {
        super(context);
        initViews();
    }

    public SaleBarOriginalStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SaleBarOriginalStyle(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public CustomTextView getSalesStatus() {
        return salesStatus;
    }

    public CustomTextView getProductRemainCount() {
        return productRemainCount;
    }

    public CustomTextView getBeforeStartTV() {
        return beforeStartTV;
    }

    public CustomTextView getContentDetails() {
        return contentDetails;
    }

    public void initViews() {
        contentDetails = (CustomTextView) viewHolder
                .findView(R.id.content_details);

        salesStatus = (CustomTextView) viewHolder.findView(R.id.sale_status);

        productRemainCount = (CustomTextView) viewHolder
                .findView(R.id.product_remain_count);
        beforeStartTV = (CustomTextView) viewHolder
                .findView(R.id.tv_before_start);

        if (DensityUtils.getScreenWidthDp(getContext()) <= 720) {
            countDownTextView.setTextSize(10);
        } else {
            countDownTextView.setTextSize(11);
        }
    }

    @Override
    public View getContentView() {
        return layoutInflater.inflate(R.layout.special_sale_banner_view, this,
                true);
    }


    @Override
    public int getStyleType() {
        return 0;
    }

    @Override
    public void setSaleBarStyle(ProductTimeLimitedBuyData product,
            int saleState) {
        this.saleState = saleState;
        // Only stored here; onDraw paints the background and the shape with them.
        foregroundColor = product.getForeground_color();
        backgroundColor = product.getBackground_color();

        String gradientStartColor = product.getForeground_font_color();
        String gradientEndColor = product.getBackground_font_color();
        // Either font color empty replaces both, keeping the pair consistent.
        if (TextUtils.isEmpty(gradientStartColor)
                || TextUtils.isEmpty(gradientEndColor)) {
            gradientStartColor = "#FFFFFF";
            gradientEndColor = "#FB205E";
        }

        salesPrice.setTextColor(ColorParser.parseColor(gradientStartColor));
        contentDetails.setTextColor(ColorParser
                .parseColor(gradientStartColor));

        salesStatus.setTextColor(ColorParser.parseColor(gradientEndColor));
        productRemainCount.setTextColor(ColorParser
                .parseColor(gradientEndColor));
        beforeStartTV.setTextColor(ColorParser.parseColor(gradientEndColor));
        countDownTextView.setTextColor(ColorParser.parseColor(gradientEndColor));

        // State 1 hides the status view and shows the before-start text, or the remaining count
        // when buying; state 3 shows the status view; other states change no visibility.
        if (saleState == 1) {
            WidgetUtils.setGone(salesStatus, true);
            if (product.isBuyBefore()) {
                WidgetUtils.setGone(beforeStartTV, false);
            } else {
                if (product.isBuying()) {
                    WidgetUtils.setGone(productRemainCount, false);
                }
            }
        } else if (saleState == 3) {
            WidgetUtils.setGone(salesStatus, false);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int[] location1 = new int[2];
        // Index 0 of the window location is the horizontal position; that value is used as the
        // vertical offset of the shape drawn below.
        getLocationInWindow(location1);
        int startY = location1[0];
        Paint p = new Paint();
        // The fallback is written into the fields, so it also holds for later draws until
        // setSaleBarStyle sets new colors.
        if (TextUtils.isEmpty(foregroundColor)
                || TextUtils.isEmpty(backgroundColor)) {
            backgroundColor = "#FFEF5E";
            foregroundColor = "#FB205E";
        }

        // Fills the whole canvas first so the shape drawn next sits on the background color.
        canvas.drawColor(ColorParser.parseColor(backgroundColor));

        p.setColor(ColorParser.parseColor(foregroundColor));

        int startX = 0;
        int endX = 0;

        // The edge positions are fractions of the screen width in 1/360 steps, multiplied before
        // dividing to keep integer precision. Example with a 1080 px screen: state 1 gives 660 and
        // 720; every other state gives 720 and 783.
        int screenWidth = CommonUtils.getScreenWidth();
        if (saleState == 1) {
            startX = screenWidth * 220 / 360;
            endX = screenWidth * 240 / 360;
        }
        else if (saleState == 3) {
            startX = screenWidth * 240 / 360;
            endX = screenWidth * 261 / 360;
        }
        else {
            startX = screenWidth * 240 / 360;
            endX = screenWidth * 261 / 360;
        }

        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL);

        Path path = new Path();
        // Traces a four-sided shape from the top-left down 90dp, across the bottom to startX, up
        // to endX at the top, then closes back; because endX is larger than startX the right edge
        // leans to the right going up.
        path.moveTo(0, startY);
        path.lineTo(0, startY + DensityUtils.dip2px(90));
        path.lineTo(startX, startY + DensityUtils.dip2px(90));
        path.lineTo(endX, startY);
        path.close();
        canvas.drawPath(path, p);

    }

}
