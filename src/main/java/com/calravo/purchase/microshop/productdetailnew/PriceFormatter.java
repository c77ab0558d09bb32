/*
 * Builds spannable price text with the currency symbol from resources in front. Every format
 * method returns an empty string for null or empty input, prepends the symbol unless the price
 * already starts with it, and sizes the symbol apart from the digits. formatPrice uses the stored
 * symbolSpan, formatPriceWithSizes sizes symbol and digits from sp values, and formatDecimalPrice
 * sizes integer and decimal parts apart, also for two prices joined by a minus sign.
 * formatDecimalPrice replaces the stored symbolSpan, which changes what formatPrice produces
 * afterwards.
 */
package com.calravo.purchase.microshop.productdetailnew;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

import com.calravo.core.utils.lang.Preconditions;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.DensityUtils;

public class PriceFormatter {
	private AbsoluteSizeSpan symbolSpan;
    private String currencySymbol = "";

    public PriceFormatter(Context context) {
        Preconditions.checkNotNull(context, "context can't be null.");
        // The symbol size comes from the 11sp font dimension.
        this.symbolSpan = new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.font_11_sp));
        this.currencySymbol = context.getResources().getString(R.string.rmb_symbol);
    }

    /**
     * 根据传入值设置货币符号和其字体大小
     * @param context
     * @param size  传入文本大小单位为 sp
     */
    public PriceFormatter(Context context, int size) {
        Preconditions.checkNotNull(context, "context can't be null.");
        // The sp value is converted to pixels for the symbol; the digits keep the text view's own
        // size.
        this.symbolSpan = new AbsoluteSizeSpan(DensityUtils.sp2px(size));
        this.currencySymbol = context.getResources().getString(R.string.rmb_symbol);
    }

    /**
     * Replaces the span used by formatPrice; any later formatDecimalPrice call overwrites it
     * again.
     */
    public void setSymbolSpan(AbsoluteSizeSpan spanSize) {
        this.symbolSpan = spanSize;
    }

    public CharSequence formatPrice(String price){
        CharSequence s = null;
        if (TextUtils.isEmpty(price)) {
            s = "";
        } else {
            SpannableStringBuilder spanPrice = new SpannableStringBuilder();
            // Only the first character is compared with the symbol, so this check assumes a
            // one-character symbol.
            if (!price.subSequence(0, 1).toString().equals(currencySymbol)) {
                spanPrice.append(currencySymbol);
            }
            spanPrice.append(price);
            // Index 0 to the symbol length covers the symbol whether it was prepended here or came
            // with the price.
            spanPrice.setSpan(symbolSpan, 0, currencySymbol.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            s = spanPrice;
        }
        return s;
    }

    /**
     * 根据不同的sp值显示不同大小的文字
     * @param price  价格字符串
     * @param iSpar  货币符号字体大小
     * @param fSpar  价格字体大小
     * @return
     */
    public CharSequence formatPriceWithSizes(String price, int iSpar, int fSpar) {
        CharSequence s = null;
        if (TextUtils.isEmpty(price)) {
            s = "";
        } else {

            // Sizes are converted to pixels here, while formatDecimalPrice passes the values as
            // dip to the span.
            AbsoluteSizeSpan iSpannablePrice = new AbsoluteSizeSpan(DensityUtils.sp2px(iSpar));
            AbsoluteSizeSpan fSpannablePrice = new AbsoluteSizeSpan(DensityUtils.sp2px(fSpar));

            SpannableStringBuilder spanPrice = new SpannableStringBuilder();
            if (!price.subSequence(0, 1).toString().equals(currencySymbol)) {
                spanPrice.append(currencySymbol);
            }
            spanPrice.append(price);
            spanPrice.setSpan(iSpannablePrice, 0, currencySymbol.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // The digit span runs from after the symbol to the end: a one-character symbol plus
            // "12.50" gives a digit span from 1 to 6.
            spanPrice.setSpan(fSpannablePrice, currencySymbol.length(), spanPrice.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            s = spanPrice;
        }

        return s;
    }

    /**
     *
     * 将价格格式化成整数和小数不同的字号
     *
     * @param price
     * @param iSpar  整数最大的字号
     * @param fSpar 小数的字号
     * @return
     */
    public CharSequence formatDecimalPrice(String price, int iSpar, int fSpar) {
        CharSequence s = null;
        if (TextUtils.isEmpty(price)) {
            s = "";
        } else {

            SpannableStringBuilder spanPrice = new SpannableStringBuilder();
            if (!price.subSequence(0, 1).toString().equals(currencySymbol)) {
                spanPrice.append(currencySymbol);
            }
            spanPrice.append(price);
            // 16 with dip true means 16dp for the symbol, and it overwrites the stored field.
            symbolSpan = new AbsoluteSizeSpan(16,true);

            String priceString = spanPrice.toString();
            // Both indexes are taken in the text with the symbol, so they line up with span
            // positions.
            int index = priceString.indexOf(".");
            int negativeIndext=priceString.indexOf("-");

            //覆盖默认的样式
            spanPrice.setSpan(symbolSpan, 0, currencySymbol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A single price: integer part from after the symbol to the dot, dot and decimals in
            // the smaller size. A one-character symbol plus "12.50" gives length 6, dot at 3,
            // spans 1 to 3 and 3 to 6. Text without a dot gets only the symbol span.
            if (priceString.contains(".") && !priceString.contains("-")) {
                spanPrice.setSpan(new AbsoluteSizeSpan(iSpar,true), currencySymbol.length(),index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanPrice.setSpan(new AbsoluteSizeSpan(fSpar,true), index, priceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }else if (priceString.contains(".") && priceString.contains("-")){
                // Searches for a dot at or after the minus, that is, in the second price of a
                // range.
                int index1 = priceString.indexOf(".",negativeIndext);
                // Both prices have decimals: a symbol plus "1.5-2.5" gives dot 2, minus 4, second
                // dot 6, so spans are large 1 to 2, small 2 to 5, covering ".5-", large 5 to 6 and
                // small 6 to 8.
                if(index1>0 && index!=index1){
                    spanPrice.setSpan(new AbsoluteSizeSpan(iSpar,true), currencySymbol.length(), index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanPrice.setSpan(new AbsoluteSizeSpan(fSpar,true), index, negativeIndext+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    spanPrice.setSpan(new AbsoluteSizeSpan(iSpar,true), negativeIndext+1, index1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanPrice.setSpan(new AbsoluteSizeSpan(fSpar,true), index1, priceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                }else if(index1==-1 && index!=index1){
                    // Only the first price has decimals, so everything after the minus takes the
                    // large size.
                    spanPrice.setSpan(new AbsoluteSizeSpan(iSpar,true), currencySymbol.length(), index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanPrice.setSpan(new AbsoluteSizeSpan(fSpar,true), index, negativeIndext+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                    spanPrice.setSpan(new AbsoluteSizeSpan(iSpar,true), negativeIndext+1, priceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                } else if(index1>0 && index==index1){
                    // No dot comes before the minus, as in "-3.5" or "12-20.5", so everything up
                    // to the first dot takes the large size and the rest the small size.
                    spanPrice.setSpan(new AbsoluteSizeSpan(iSpar,true), currencySymbol.length(), index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanPrice.setSpan(new AbsoluteSizeSpan(fSpar,true), index, priceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            }
            s = spanPrice;
        }

        return s;
    }


}
