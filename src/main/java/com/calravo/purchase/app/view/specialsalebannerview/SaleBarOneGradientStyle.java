/*
 * Draws the sale bar as a left-to-right gradient filling the whole view, with the layout's text
 * views on top. setSaleBarStyle stores the two gradient colors and saleState, colors the text, and
 * shows or hides status views; onDraw reads the stored colors on each pass, so the style call must
 * come before the next draw for its colors to appear. Style type is 1.
 */
package com.calravo.purchase.app.view.specialsalebannerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.utils.color.ColorParser;
import com.calravo.core.utils.device.DensityUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.microshop.bean.ProductTimeLimitedBuyData;

public class SaleBarOneGradientStyle extends SaleBarBasicView {

    private CustomTextView contentDetails;
    private CustomTextView productRemainCount;
    private CustomTextView beforeStartTV;
    private CustomTextView salesStatus;
    private int viewWidth;
    private int viewHeight;
    private Rect bounds;
    private String foregroundColor;
    private String backgroundColor;
    /**
     * Reused across draws; onDraw rewrites both entries each time.
     */
    int[] gradientColors = new int[2];
    float[] gradientPositions = new float[2];

    int saleState = 0;

    public SaleBarOneGradientStyle(Context context) {
        super(context);
        initViews();
    }

    public SaleBarOneGradientStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SaleBarOneGradientStyle(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public void initViews() {
        contentDetails = (CustomTextView) viewHolder
                .findView(R.id.content_details);

        salesStatus = (CustomTextView) viewHolder.findView(R.id.sale_status);

        productRemainCount = (CustomTextView) viewHolder
                .findView(R.id.product_remain_count);
        beforeStartTV = (CustomTextView) viewHolder
                .findView(R.id.tv_before_start);

        // Example: a 360dp-wide screen gets size 10 and a 800dp one gets 11.
        if (DensityUtils.getScreenWidthDp(getContext()) <= 720) {
            countDownTextView.setTextSize(10);
        } else {
            countDownTextView.setTextSize(11);
        }
    }

    @Override
    public void setSaleBarStyle(ProductTimeLimitedBuyData product,
            int saleState) {
        // The two background colors are only stored here; onDraw turns them into the gradient.
        this.saleState = saleState;
        foregroundColor = product.getForeground_color();
        backgroundColor = product.getBackground_color();

        String gradientStartColor = product.getForeground_font_color();
        String gradientEndColor = product.getBackground_font_color();
        // If either font color is empty, both are replaced, so a lone start color is never paired
        // with a default end color.
        if (TextUtils.isEmpty(gradientStartColor)
                || TextUtils.isEmpty(gradientEndColor)) {
            gradientStartColor = "#FFFFFF";
            gradientEndColor = "#FB205E";
        }

        // The start color goes to the price and details text; the end color below goes to the
        // status, remaining count, before-start and countdown text.
        salesPrice.setTextColor(ColorParser.parseColor(gradientStartColor));
        contentDetails.setTextColor(ColorParser
                .parseColor(gradientStartColor));


        salesStatus.setTextColor(ColorParser.parseColor(gradientEndColor));
        productRemainCount.setTextColor(ColorParser
                .parseColor(gradientEndColor));
        beforeStartTV.setTextColor(ColorParser.parseColor(gradientEndColor));
        countDownTextView.setTextColor(ColorParser.parseColor(gradientEndColor));

        // State 1 hides the status view, then shows the before-start text if the product is in its
        // before-buy phase, or else the remaining count if it is buying. State 3 shows the status
        // view. Other states change no visibility, and views not touched keep whatever visibility
        // they had from the layout or an earlier call.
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

    public CustomTextView getProductRemainCount() {
        return productRemainCount;
    }

    public CustomTextView getBeforeStartTV() {
        return beforeStartTV;
    }

    public CustomTextView getContentDetails() {
        return contentDetails;
    }

    public CustomTextView getSalesStatus() {
        return salesStatus;
    }

    @Override
    public View getContentView() {
        return layoutInflater.inflate(R.layout.special_sale_banner_view, this,
                true);
    }


    @Override
    public int getStyleType() {
        return 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Size is read on every draw so the gradient follows the current layout size.
        viewWidth = this.getWidth();
        viewHeight = this.getHeight();
        Paint p = new Paint();
        bounds = new Rect(0, 0, viewWidth, viewHeight);
        gradientPositions[0] = 0;
        gradientPositions[1] = 1;
        // ColorParser is given a fallback color here, which also covers a draw that happens before
        // setSaleBarStyle, when both stored strings are still null.
        gradientColors[0] = ColorParser.parseColor(foregroundColor,
                "#00000000");
        gradientColors[1] = ColorParser.parseColor(backgroundColor,
                "#00000000");

        // The gradient runs horizontally from x 0 to the view width, so the foreground color sits
        // at the left edge and the background color at the right; with the span equal to the
        // width, the mirror mode never repeats inside the view.
        Shader shader = new LinearGradient(
                0,
                0,
                viewWidth,
                0,
                gradientColors,
                gradientPositions, Shader.TileMode.MIRROR);

        p.setShader(shader);
        // Children are drawn after onDraw, so the text views stay above this rectangle.
        canvas.drawRect(bounds, p);
    }

}
