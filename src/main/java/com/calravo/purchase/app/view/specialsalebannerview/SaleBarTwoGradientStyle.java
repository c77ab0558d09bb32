/*
 * Renders the sale bar as two side-by-side gradient panels with colored text and optional outlined
 * tags. setSaleBarStyle reads up to eight color strings from the product, turns them into two
 * left-to-right background drawables and the text and border colors, and fills in each tag only
 * when its description is present. The panels are view backgrounds, so onDraw adds no drawing of
 * its own. Style type is 3.
 */
package com.calravo.purchase.app.view.specialsalebannerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.utils.color.ColorParser;
import com.calravo.core.utils.device.DensityUtils;
import com.calravo.core.utils.view.DisplayUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.microshop.bean.ProductTimeLimitedBuyData;

public class SaleBarTwoGradientStyle extends SaleBarBasicView {
    private CustomTextView salesStatus;
    private RelativeLayout leftBgLayout;
    private RelativeLayout rightBgLayout;
    private CustomTextView firstContentTag;
    private CustomTextView secondContentTag;

    public SaleBarTwoGradientStyle(Context context) {
        super(context);
        initViews();
    }

    public SaleBarTwoGradientStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SaleBarTwoGradientStyle(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    @Override
    public View getContentView() {
        return layoutInflater.inflate(R.layout.special_sale_banner_view_gradient_style, this,
                true);
    }

    public CustomTextView getSalesStatus() {
        return salesStatus;
    }

    @Override
    public int getStyleType() {
        return 3;
    }
    
    @Override
    public void setSaleBarStyle(ProductTimeLimitedBuyData product, int saleState) {
        // Pairing of product colors: the left panel blends foreground_color into
        // foreground_sec_color and the right panel blends background_color into
        // background_sec_color; the font colors and limit color go to text.
        String gradient1Start = product.getForeground_color();
        String gradient1End = product.getBackground_color();
        String gradient2Start = product.getForeground_font_color();
        String gradient2End = product.getBackground_font_color();
        String gradient3Start = product.getForeground_sec_color();
        String gradient3End = product.getBackground_sec_color();
        String gradient4End = product.getBackground_sec_limit_color();
        String gradient5Color = product.getForeground_sec_font_color();
        int[] colors = new int[2];
        int[] secColors = new int[2];
        // Every ColorParser call here carries its own fallback color, so an empty product field
        // still yields a defined color for that slot.
        colors[0] = ColorParser.parseColor(gradient1Start, "#fa2b5c");
        colors[1] = ColorParser.parseColor(gradient3Start, "#fc7b4c");
        secColors[0] = ColorParser.parseColor(gradient1End, "#ffac4c");
        secColors[1] = ColorParser.parseColor(gradient3End, "#ffe47c");

        // A fresh drawable is built per panel on each call, so repeated calls replace earlier
        // backgrounds instead of mutating a shared one.
        GradientDrawable gd = new GradientDrawable();
        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gd.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gd.setColors(colors);
        leftBgLayout.setBackground(gd);

        GradientDrawable gd2 = new GradientDrawable();
        gd2.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gd2.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gd2.setColors(secColors);
        rightBgLayout.setBackground(gd2);

        // saleState is not used by this style; only colors are applied.
        salesPrice.setTextColor(ColorParser.parseColor(gradient2Start, "#EFEFEF"));
        salesStatus.setTextColor(ColorParser.parseColor(gradient2End, "#8e3c10"));
        countDownTextView.setTextColor(ColorParser.parseColor(gradient4End, "#ffea63"));

        // When a description is empty the tag is left untouched, keeping any text and border from
        // the layout or an earlier call.
        if (!TextUtils.isEmpty(product.getForeground_desc())) {
            firstContentTag.setText(product.getForeground_desc());
            firstContentTag.setTextColor(ColorParser.parseColor(gradient2Start, "#EFEFEF"));
            firstContentTag.setSingleLine();
            GradientDrawable gd3 = new GradientDrawable();
            // The border is a 0.5dp stroke in the same color as the tag text over a transparent
            // fill; the corner radius of 5 is in pixels, not dp.
            gd3.setStroke(DisplayUtils.dipToPx(context, 0.5f), ColorParser.parseColor(gradient2Start, "#EFEFEF"));
            gd3.setColor(Color.TRANSPARENT);
            gd3.setCornerRadius(5);
            firstContentTag.setBackground(gd3);
        }
        // The second tag uses foreground_sec_font_color for both its text and its border.
        if (!TextUtils.isEmpty(product.getForeground_sec_desc())) {
            secondContentTag.setText(product.getForeground_sec_desc());
            secondContentTag.setTextColor(ColorParser.parseColor(gradient5Color, "#ffe47c"));
            secondContentTag.setSingleLine();
            GradientDrawable gd4 = new GradientDrawable();
            gd4.setStroke(DisplayUtils.dipToPx(context, 0.5f), ColorParser.parseColor(gradient5Color, "#ffe47c"));
            gd4.setColor(Color.TRANSPARENT);
            gd4.setCornerRadius(5);
            secondContentTag.setBackground(gd4);
        }
    }

    public void initViews() {
        salesStatus = (CustomTextView) viewHolder.findView(R.id.sale_status);
        leftBgLayout = (RelativeLayout) viewHolder.findView(R.id.bg_left_rl);
        rightBgLayout = (RelativeLayout) viewHolder.findView(R.id.bg_right_rl);
        firstContentTag = (CustomTextView) viewHolder.findView(R.id.first_content_tag);
        secondContentTag = (CustomTextView) viewHolder.findView(R.id.second_content_tag);
        // Same rule as the other styles: screens up to 720dp wide get countdown text size 10,
        // wider ones 11.
        if (DensityUtils.getScreenWidthDp(getContext()) <= 720) {
            countDownTextView.setTextSize(10);
        } else {
            countDownTextView.setTextSize(11);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the superclass drawing runs; the panel backgrounds set in setSaleBarStyle supply
        // the visuals.
        super.onDraw(canvas);
    }

}
