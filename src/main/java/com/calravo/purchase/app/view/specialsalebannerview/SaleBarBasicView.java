/*
 * Defines the common base for the sale bar views: a RelativeLayout that inflates a subclass-chosen
 * layout into itself during construction and looks up the shared price and countdown text views in
 * it. Subclasses supply the layout through getContentView, apply product colors and visibility in
 * setSaleBarStyle, and report a numeric style type.
 */
package com.calravo.purchase.app.view.specialsalebannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.utils.view.ViewFinder;
import com.calravo.purchase.R;
import com.calravo.purchase.app.view.CountDownTextView;
import com.calravo.purchase.microshop.bean.ProductTimeLimitedBuyData;

public abstract class SaleBarBasicView extends RelativeLayout {

    protected Context context;
    protected LayoutInflater layoutInflater;
    protected ViewFinder viewHolder;
    protected View contentView;
    public CustomTextView salesPrice;
    public CountDownTextView countDownTextView;


    public SaleBarBasicView(Context context) {
        super(context);
        // ViewGroups skip onDraw by default, so clearing this flag is what lets the subclasses'
        // onDraw overrides paint behind the child views.
        setWillNotDraw(false);
        this.context = context;
        initViews();
    }

    public SaleBarBasicView(Context context, AttributeSet attr) {
        super(context, attr);
        setWillNotDraw(false);
        this.context = context;
        initViews();
    }

    public SaleBarBasicView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        setWillNotDraw(false);
        this.context = context;
        initViews();
    }

    private void initViews() {
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This runs inside the superclass constructor, before any subclass field initializers, so
        // getContentView may rely only on state set here, such as layoutInflater. The subclasses
        // inflate with attachToRoot true, which returns this view itself.
        contentView = getContentView();
        if (viewHolder == null)
            viewHolder = new ViewFinder(contentView);

        // Both ids must exist in the inflated layout; the lookups feed the public fields the
        // subclasses color and resize.
        salesPrice = (CustomTextView) viewHolder.findView(R.id.sales_price);
        countDownTextView = (CountDownTextView) viewHolder.findView(R.id.countdown_textview);
    }

    public CountDownTextView getCountDownTextView() {
        return countDownTextView;
    }

    /**
     * Only swaps the stored reference; the view already in the layout is left in place.
     */
    public void setCountDownTextView(CountDownTextView countDownTextView) {
        this.countDownTextView = countDownTextView;
    }

    public CustomTextView getSalesPrice() {
        return salesPrice;
    }

    public abstract View getContentView();


    public abstract void setSaleBarStyle(ProductTimeLimitedBuyData product, int saleState);

    public abstract int getStyleType();
}
