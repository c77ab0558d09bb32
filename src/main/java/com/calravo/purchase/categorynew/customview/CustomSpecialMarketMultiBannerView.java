/*
 * A generic LinearLayout subclass whose only constructor passes a null context to LinearLayout.
 */
package com.calravo.purchase.categorynew.customview;

import android.widget.LinearLayout;

public class CustomSpecialMarketMultiBannerView<T> extends LinearLayout {

  protected CustomSpecialMarketMultiBannerView(){super(null);}
        
}
