/*
 * Order summary block showing item count, shipping fee and total price, inflated from
 * order_info_count_view by every constructor. Each value has an int or double setter and a String
 * one. The String setters parse first and fall back to 0 when parsing fails, then share one price
 * formatter that adds the yuan sign. The top line starts hidden.
 */
package com.calravo.purchase.microshop.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.view.ViewFinder;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.CommonUtils;

public class MoneyInfoView extends FrameLayout {

    private View rootView, topLineView, orderDividerView;
    private TextView productCountView, shipFeeLabelView, productShipFeeView,
            totalPriceLabelView, orderTotalPriceView;

    public MoneyInfoView(Context context) {
        super(context);
        initViews(context);
    }

    public MoneyInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MoneyInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        rootView = View.inflate(context, R.layout.order_info_count_view, this)
                .findViewById(R.id.root_layout);
        ViewFinder vf = new ViewFinder(rootView);

        productCountView = (TextView) vf.findView(R.id.productCount);
        shipFeeLabelView = (TextView) vf.findView(R.id.shipFeeLabel);
        productShipFeeView = (TextView) vf.findView(R.id.productShipFee);
        totalPriceLabelView = (TextView) vf.findView(R.id.totalPriceLabel);
        orderTotalPriceView = (TextView) vf.findView(R.id.orderTotalPrice);
        topLineView = vf.findView(R.id.top_line);
        orderDividerView = vf.findView(R.id.orderDivier);
        // Hidden by default; setTopLineVisible shows it and returns this for chaining.
        topLineView.setVisibility(GONE);
    }

    public MoneyInfoView setTopLineVisible(boolean visible) {
        topLineView.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public void setProductCount(int count) {
        productCountView.setText("共" + count + "件商品");
    }

    /**
     * Null or unparsable text gives 0, which is shown as 共0件商品.
     */
    public void setProductCount(String count) {
        setProductCount(parseIntSafe(count));
    }

    public void setProductSelectedCount(int count){
        productCountView.setText("已选" + count + "件商品");
    }

    public void setProductSelectedCount(String count){
        setProductSelectedCount(parseIntSafe(count));
    }

    /**
     * The double overloads skip parsing and add no suffix.
     */
    public void setShipFee(double fee) {
        setPriceText(productShipFeeView, fee);
    }

    /**
     * Unlike the double form, this overload appends ")" after the price.
     */
    public void setShipFee(String fee) {
        setPriceTextWithSuffix(productShipFeeView, parseDoubleSafe(fee), ")");
    }

    public void setTotalPrice(double price) {
        setPriceText(orderTotalPriceView, price);
    }

    public void setTotalPrice(String price) {
        setPriceText(orderTotalPriceView, parseDoubleSafe(price));
    }

    public void setTotalPriceLabel(String label){
        // A null or empty label keeps the text set in the layout.
        if (!TextUtils.isEmpty(label))
            totalPriceLabelView.setText(label);
    }

    private void setPriceText(TextView textView, double price) {
        setPriceTextWithSuffix(textView, price, "");
    }

    private void setPriceTextWithSuffix(TextView textView, double price, String suffix) {
        // The price passes through CommonUtils.formatTwoDecimals, gets a ￥ prefix, and then the
        // suffix is added.
        textView.setText("￥"+ CommonUtils.formatTwoDecimals(price) + suffix);
    }

    /**
     * Returns 0 for null or non-integer text and logs the error; "3" gives 3, but "3.0" gives 0.
     */
    private int parseIntSafe(String s) {
        int ret = 0;
        try {
            ret = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            Logger.error(e.getMessage());
        } catch (NullPointerException e) {
            Logger.error(e.getMessage());
        }
        return ret;
    }

    /**
     * Same fallback as parseIntSafe: "12.5" gives 12.5, while an empty string or null gives 0
     * after logging.
     */
    private double parseDoubleSafe(String s) {
        double ret = 0;
        try {
            ret = Double.parseDouble(s);
        } catch (NumberFormatException e) {
            Logger.error(e.getMessage());
        } catch (NullPointerException e) {
            Logger.error(e.getMessage());
        }
        return ret;
    }

}
